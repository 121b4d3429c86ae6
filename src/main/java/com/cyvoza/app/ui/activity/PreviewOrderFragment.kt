/*
 * Builds an order-confirmation screen from a ConfirmOrderInfo passed in the arguments and keeps a
 * running payable total as discounts, balance and freight change. refreshPage stores the fixed
 * amounts, seeds the default discounts, builds the RecyclerView rows (address, identity, goods,
 * discount, optional pre-sale, amount, protocol) with their delegates, and then observes the
 * shared PreviewDiscountOptionInfo so that each change re-runs refresh. On submit,
 * refreshRequestParams copies row state into the shared CreateOrderRequestParam, the checks run,
 * and the presenter creates the order. Its callbacks either open a pay dialog with a countdown or
 * go to the pay result page. Picker results arrive in onFragmentResult, and an address change
 * refetches freight, which calls refresh again.
 */
package com.cyvoza.app.ui.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.widget.TextView

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.base.adapter.recyclerview.MultiItemTypeAdapter
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.AddressInfo
import com.cyvoza.app.modle.bean.AliPayInfo
import com.cyvoza.app.modle.bean.ConfirmOrderInfo
import com.cyvoza.app.modle.bean.CreateOrderInfo
import com.cyvoza.app.modle.bean.CreateOrderRequestParam
import com.cyvoza.app.modle.bean.IdentityListInfo
import com.cyvoza.app.modle.bean.PayInfo
import com.cyvoza.app.modle.bean.PreviewDiscountOptionInfo
import com.cyvoza.app.modle.recycler.BaseRecyclerItem
import com.cyvoza.app.modle.recycler.orderdetail.AddressLayoutItem
import com.cyvoza.app.modle.recycler.preview.PreviewAmountItem
import com.cyvoza.app.modle.recycler.preview.PreviewDiscountItem
import com.cyvoza.app.modle.recycler.preview.PreviewGoodsItem
import com.cyvoza.app.modle.recycler.preview.PreviewInputAddressItem
import com.cyvoza.app.modle.recycler.preview.PreviewNewIdcardItem
import com.cyvoza.app.modle.recycler.preview.PreviewPreSaleItem
import com.cyvoza.app.modle.recycler.preview.PreviewProtocolItem
import com.cyvoza.app.presenter.impl.PreviewOrderPresenter
import com.cyvoza.app.ui.view.PreviewOrderView
import com.cyvoza.app.ui.widget.FixLinearLayoutManager
import com.cyvoza.app.ui.widget.MidDialog
import com.cyvoza.app.ui.widget.MyToolBar
import com.cyvoza.app.ui.widget.common.ItemAddressLayout
import com.cyvoza.app.ui.widget.preview.ItemPreviewAmount
import com.cyvoza.app.ui.widget.preview.ItemPreviewDiscount
import com.cyvoza.app.ui.widget.preview.ItemPreviewGoods
import com.cyvoza.app.ui.widget.preview.ItemPreviewInputAddress
import com.cyvoza.app.ui.widget.preview.ItemPreviewNewIdcard
import com.cyvoza.app.ui.widget.preview.ItemPreviewPreSale
import com.cyvoza.app.ui.widget.preview.ItemPreviewProtocol
import com.cyvoza.app.utils.PayUtils
import com.cyvoza.app.utils.Utils
import com.cyvoza.app.utils.Utils.setOnSingleClickListener
import com.umeng.analytics.MobclickAgent

import java.math.BigDecimal
import java.util.Observable

class PreviewOrderFragment : BaseFragment(), PreviewOrderView {

    companion object {
        /**
         * A null args value is replaced with an empty Bundle, so initData always sees non-null
         * arguments. Without a "DATA" entry no rows are built.
         */
        fun newInstance(args: Bundle? = null): PreviewOrderFragment {
            val fragment = PreviewOrderFragment()
            fragment.arguments = args ?: Bundle()
            return fragment
        }
    }

    /**
     * True when the order's handselStatus is non-zero; set in initStickParams before any rows are
     * built.
     */
    var isPreSale = false
    /**
     * Starts true, so when neither address row is shown (see refreshPage) the submit check on it
     * never fails.
     */
    private var hasAddress = true
    /**
     * Amount left to pay after every deduction, clamped at zero. In pre-sale it is the tail
     * amount, not the deposit shown in the bottom bar.
     */
    var totalPay = 0.0
    private var isInputActivity = false
    var userBalance = 0.0
    /**
     * Protocol agreement defaults to accepted; only the ItemPreviewProtocol callback changes it.
     */
    private var isSelectProtocol = true
    private var countDownTimer: CountDownTimer? = null
    /**
     * Recomputed on each submit in refreshRequestParams; it is true whenever the order is not
     * pre-sale.
     */
    var isSelectSaleProtocol: Boolean = false

    var linearLayoutManager: FixLinearLayoutManager? = null
    var multiItemTypeAdapter: MultiItemTypeAdapter<BaseRecyclerItem>? = null
    val baseRecyclerItems = arrayListOf<BaseRecyclerItem>()

    private var totalTax = 0.0
    private var freight = 0.0
    private var goodPrice = 0.0
    var handsel = 0.0
    private var goodIds = ""
    private var subtractAmount = 0.0
    private var handselDeductPrice = 0.0
    var balanceDeductRatio = 0.0

    var itemAddressLayout: ItemAddressLayout<BaseRecyclerItem>? = null
    var addressLayoutItem: AddressLayoutItem? = null

    var itemPreviewAmount: ItemPreviewAmount<BaseRecyclerItem>? = null
    var previewAmountItem: PreviewAmountItem? = null

    var itemPreviewDiscount: ItemPreviewDiscount<BaseRecyclerItem>? = null
    var previewDiscountItem: PreviewDiscountItem? = null

    var itemPreviewNewIdcard: ItemPreviewNewIdcard<BaseRecyclerItem>? = null
    var previewNewIdcardItem: PreviewNewIdcardItem? = null

    var itemPreviewInputAddress: ItemPreviewInputAddress<BaseRecyclerItem>? = null

    var itemPreviewPreSale: ItemPreviewPreSale<BaseRecyclerItem>? = null
    var previewPreSaleItem: PreviewPreSaleItem? = null
    /**
     * The presenter reports back through the PreviewOrderView callbacks on this fragment.
     */
    private val mPresenter: PreviewOrderPresenter by lazy { PreviewOrderPresenter(this) }
    /**
     * One request object is shared by the submit flow, the input-address callback and the freight
     * lookup, and is filled in piece by piece before createOrder.
     */
    private val createOrderRequestParam by lazy { CreateOrderRequestParam() }

    /**
     * Shared, observable discount state: the discount row edits it, and refresh reads it to
     * compute totalPay and writes realBalance back into it.
     */
    private val previewDiscountOptionInfo: PreviewDiscountOptionInfo by lazy { PreviewDiscountOptionInfo() }

    /**
     * Request and result codes matched in onFragmentResult for the address picker; 3 and 4 serve
     * the same role for the identity picker.
     */
    private val TO_ADDRESS = 1
    private val FROM_ADDRESS = 2

    private val TO_ID = 3
    private val FROM_ID = 4

    private val payUtils: PayUtils by lazy {
        PayUtils(baseActivity)
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_preview_order
    }

    /**
     * Only a ConfirmOrderInfo under "DATA" builds the page. This runs refresh, which calls
     * requireView, so it needs the view to exist already.
     */
    override fun initData() {
        if (arguments != null) {
            val serializable = arguments!!.getSerializable("DATA")
            if (serializable != null && serializable is ConfirmOrderInfo) {
                refreshPage(serializable)
            }
        }
    }

    override fun initView() {
        super.initView()
        requireView().findViewById<MyToolBar>(R.id.toolbar).setTitle("确认订单")
        requireView().findViewById<MyToolBar>(R.id.toolbar).setOnBackClickListener {
            showBackDialog()
        }
    }

    fun showBackDialog() {
        // The first button logs the return event and leaves the page; the second only closes the
        // dialog.
        baseActivity.showBackDialog("优惠不等人，小主要不要再考虑下？", "稍后再说", "我再想想", { v, dialog ->
            dialog.dismiss()
            MobclickAgent.onEvent(baseActivity, "order_confirm_return", getPerviewCpMap1())
            pop()
        }, { v, dialog -> dialog.dismiss() })
    }

    /**
     * Same as getPerviewCpMap1 plus the preview id as order_code. It is used when the pay dialog
     * is closed.
     */
    private fun getPerviewCpMap2(): HashMap<String, String> {
        val hashMap = Utils.getBaseCpParams(baseActivity)
        hashMap["Commodity_package"] = goodIds
        hashMap["order_code"] = createOrderRequestParam.previewId
        return hashMap
    }

    private fun getPerviewCpMap1(): HashMap<String, String> {
        val hashMap = Utils.getBaseCpParams(baseActivity)
        hashMap["Commodity_package"] = goodIds
        return hashMap
    }

    override fun getCpPageName(): String {
        return "order_confirm"
    }

    /**
     * Returning true consumes the back press, so leaving always goes through the confirm dialog.
     */
    override fun onBackPressedSupport(): Boolean {
        showBackDialog()
        return true
    }

    override fun initListener() {
        // Checks run in a fixed order and stop at the first failure: address (typed name and
        // province in input mode, otherwise a picked address), identity name, service protocol,
        // then pre-sale protocol. The last one shows a dialog instead of a toast.
        requireView().findViewById<TextView>(R.id.tv_submit).setOnSingleClickListener {
            // The request is refreshed before any check, because the checks read its fields rather
            // than the rows.
            refreshRequestParams()
            if (isInputActivity) {
                if (createOrderRequestParam.mRealName.isBlank()) {
                    showToast("请输入真实姓名")
                    return@setOnSingleClickListener
                }
                if (createOrderRequestParam.mProvince.isBlank()) {
                    showToast("请选择省市区")
                    return@setOnSingleClickListener
                }
            } else if (!hasAddress) {
                showToast("请选择收货人地址")
                return@setOnSingleClickListener
            }
            if (createOrderRequestParam.mIdName.isEmpty()) {
                showToast("请填写实名认证信息")
                return@setOnSingleClickListener
            }
            if (!isSelectProtocol) {
                showToast("同意并接受《代言甄选用户服务协议》")
                return@setOnSingleClickListener
            }

            if (!isSelectSaleProtocol) {
                showPreSaleProtocolDialog()
                return@setOnSingleClickListener
            }

            showDelayDialog()
            MobclickAgent.onEvent(baseActivity, "order_confirm_submit", getPerviewCpMap1())
            mPresenter.createOrder(createOrderRequestParam)
        }
    }

    /**
     * The pay dialog opens only when the created order has a non-zero payPrice. On failure only
     * the progress dialog is dismissed.
     */
    override fun onOrderCreated(isSuccess: Boolean, data: CreateOrderInfo?) {
        dismissDelayDialog()
        if (isSuccess && data != null && data.payPrice != 0.0) {
            // Counts down data.seconds seconds in 1000 ms ticks and forwards each remaining time
            // to payUtils. For example, 900 seconds gives a 900000 ms timer, and onFinish sends 0.
            countDownTimer = object: CountDownTimer(data.seconds * 1000L, 1000) {
                override fun onFinish() {
                    payUtils.timeTick(0)
                    countDownTimer!!.cancel()
                    countDownTimer = null
                }

                override fun onTick(l: Long) {
                    payUtils.timeTick(l)
                }

            }.start()
            // Choosing a pay type asks the presenter to pay with the order id and handselStatus.
            // Closing the dialog replaces this page with the order list, opened with INDEX 1.
            payUtils.showPayDialog(data.payPrice, data.orderId, { type ->
                mPresenter.pay(data.orderId,type,data.handselStatus)
            }, {
                var bundle =  Bundle()
                bundle.putInt("INDEX", 1)
                baseActivity.startWithPop(OrderListFragment.newInstance(bundle))
                MobclickAgent.onEvent(baseActivity, "order_pay_close", getPerviewCpMap2())
            })
        } else if (isSuccess && data != null) {
            // Nothing is left to pay: as in PayUtils' zero-price path, the order counts as paid
            // and the pay result replaces this page.
            Global.showToast("支付成功")
            Global.sIsPaySuccess = true
            val bundle = Bundle()
            bundle.putInt("ORDER_ID", data.orderId)
            bundle.putDouble("PRICE", data.payPrice)
            baseActivity.startWithPop(PayResultFragment.newInstance(bundle))
        }
    }

    /**
     * Order, price and group-buying details go into Global before the Alipay call starts. On
     * failure the returned code is shown as the toast text.
     */
    override fun onPayAliResponse(isSuccess: Boolean, code: String, payInfo: AliPayInfo?) {
        dismissDelayDialog()
        if (isSuccess) {
            if (payInfo != null) {
                Global.sPayOrderId = payInfo.orderId
                Global.sPayPrice = payInfo.payPrice
                Global.activityType = payInfo.activityType
                Global.groupBuyingId = payInfo.groupBuyingId
                Global.groupListId = payInfo.groupListId
                Global.sIsConfirmPay = true
                payUtils.aliPay(baseActivity,payInfo.payinfo)
            }
        } else {
            showToast(code)
        }
    }

    /**
     * Works like onPayAliResponse, except that sIsConfirmPay is set and WeChat pay is started only
     * when the nested payinfo is present.
     */
    override fun onPayResponse(isSuccess: Boolean, code: String, payInfo: PayInfo?) {
        dismissDelayDialog()
        if(isSuccess) {
            if (payInfo != null) {
                val payinfo = payInfo.payinfo
                Global.sPayOrderId = payInfo.orderId
                Global.sPayPrice = payInfo.payPrice
                Global.activityType = payInfo.activityType
                Global.groupBuyingId = payInfo.groupBuyingId
                Global.groupListId = payInfo.groupListId
                if(payinfo != null) {
                    Global.sIsConfirmPay = true
                    payUtils.weChatPay(baseActivity, payinfo.appid, payinfo.partnerid, payinfo.prepayid, payinfo.packageX,
                            payinfo.noncestr, payinfo.timestamp, payinfo.sign)
                }
            }
        } else {
            showToast(code)
        }
    }

    /**
     * Copies the current row state into createOrderRequestParam just before submit. The identity
     * is copied only when one is set. In input mode the province arrives separately through the
     * ItemPreviewInputAddress callback.
     */
    private fun refreshRequestParams() {
        //刷新地址
        if (isInputActivity) {
            createOrderRequestParam.mRealName = itemPreviewInputAddress?.getName() ?: ""
        } else {
            addressLayoutItem?.let {
                createOrderRequestParam.getValue(it)
            }
        }
        previewNewIdcardItem?.userIdentity?.let {
            createOrderRequestParam.getValue(it)
        }

        // Outside pre-sale this is always true, so the pre-sale protocol check passes at once.
        isSelectSaleProtocol = !isPreSale || previewPreSaleItem?.isSelectSaleProtocol == true

        //刷新支付信息
        createOrderRequestParam.getValue(previewDiscountOptionInfo)
        createOrderRequestParam.mMessage = itemPreviewDiscount?.getMessage() ?: ""
    }

    /**
     * The order of steps matters. Amounts and isPreSale must be set first, because initTotalPay
     * and the row list read them. The first refresh runs before the adapter exists, so its row
     * updates are skipped.
     */
    private fun refreshPage(data: ConfirmOrderInfo) {
        initStickParams(data)
        initTotalPay(data)
        baseRecyclerItems.clear()
        //地址信息
        if (data.isIsfl) {
            if (data.isRealName && data.isArea) {
                isInputActivity = true
                val previewInputAddressItem = PreviewInputAddressItem()
                baseRecyclerItems.add(previewInputAddressItem)
            }
        } else {
            val userAddressInfo = data.userAddress
            val addressItem = AddressLayoutItem.adapter(userAddressInfo ?: AddressInfo())
            // hasAddress follows whether the address has a name, so a missing address or one with
            // an empty name (the row then asks "请选择收货人") fails the submit check until the
            // address picker returns one.
            hasAddress = !addressItem.name.isNullOrEmpty()
            baseRecyclerItems.add(addressItem)
            addressLayoutItem = addressItem
        }
        //身份信息
        val tripleDoubl = data.tripleDoubl
        val idcardPositive = data.isIdcardPositive
        previewNewIdcardItem = PreviewNewIdcardItem(data.userIdentity, tripleDoubl, idcardPositive)
        baseRecyclerItems.add(previewNewIdcardItem ?: throw NullPointerException())

        //商品
        baseRecyclerItems.add(PreviewGoodsItem(data.list))
        previewDiscountItem = PreviewDiscountItem(previewDiscountOptionInfo, data.useList,
                data.notuseList, data.deductIntegral, data.balanceDeductDesc)
        baseRecyclerItems.add(previewDiscountItem ?: throw NullPointerException())
        if (isPreSale) {
            // The pre-sale row is given the totalPay that initTotalPay has already computed, which
            // already has handselDeductPrice taken off.
            previewPreSaleItem = PreviewPreSaleItem(data.handsel, data.handselDeductPrice, data.tailPayTime, totalPay, data.handselStatus)
            baseRecyclerItems.add(previewPreSaleItem ?: throw NullPointerException())
        }
        previewAmountItem = PreviewAmountItem(data.totalPrice, previewDiscountOptionInfo, totalTax, freight, subtractAmount,handselDeductPrice)
        baseRecyclerItems.add(previewAmountItem ?: throw NullPointerException())
        baseRecyclerItems.add(PreviewProtocolItem())

        //初始化adapter
        itemPreviewAmount = ItemPreviewAmount<BaseRecyclerItem>()
        itemPreviewDiscount = ItemPreviewDiscount<BaseRecyclerItem>()
        itemAddressLayout = ItemAddressLayout<BaseRecyclerItem>()
        itemPreviewNewIdcard = ItemPreviewNewIdcard<BaseRecyclerItem>()
        // The input-address delegate pushes its values straight into the shared request through
        // this callback.
        itemPreviewInputAddress = ItemPreviewInputAddress { createOrderRequestParam.getValue(it) }
        itemPreviewPreSale = ItemPreviewPreSale()
        multiItemTypeAdapter = MultiItemTypeAdapter(baseActivity, baseRecyclerItems).apply {
            addItemViewDelegate(itemPreviewInputAddress ?: throw NullPointerException())
            addItemViewDelegate(itemAddressLayout ?: throw NullPointerException())
            addItemViewDelegate(itemPreviewNewIdcard ?: throw NullPointerException())
            addItemViewDelegate(ItemPreviewGoods())
            addItemViewDelegate(itemPreviewDiscount)
            addItemViewDelegate(itemPreviewAmount ?: throw NullPointerException())
            // Each protocol checkbox change updates isSelectProtocol, which the submit handler
            // checks.
            addItemViewDelegate(ItemPreviewProtocol {
                isSelectProtocol = it
            })
            addItemViewDelegate(itemPreviewPreSale)
        }
        linearLayoutManager = FixLinearLayoutManager(baseActivity)
        requireView().findViewById<RecyclerView>(R.id.rv_preview_detail).apply {
            layoutManager = linearLayoutManager
        }
        // The view cache size equals the row count, so RecyclerView can keep every row's view
        // cached rather than recycling it.
        requireView().findViewById<RecyclerView>(R.id.rv_preview_detail).setItemViewCacheSize(baseRecyclerItems.size)
        requireView().findViewById<RecyclerView>(R.id.rv_preview_detail).adapter = multiItemTypeAdapter
        // Any notification from the discount state recomputes the total. refresh runs only when an
        // Observable is passed in.
        previewDiscountOptionInfo.addObserver { observable: Observable?, any: Any? ->
            if (observable != null) {
                refresh()
            }
        }
    }

    /**
     * Fixed amounts come from the server response. handsel and handselDeductPrice are stored only
     * for pre-sale orders and otherwise stay 0.0, so refresh subtracts nothing for them.
     */
    private fun initStickParams(data: ConfirmOrderInfo) {
        createOrderRequestParam.previewId = data.previewId
        totalTax = data.totalDutyFee
        freight = data.freight
        goodPrice = data.totalPrice
        subtractAmount = data.subtractAmount
        balanceDeductRatio = data.balanceDeductRatio.toDouble()
        userBalance = data.userBalance.toDouble()
        isPreSale = data.handselStatus != 0
        if (isPreSale) {
            handsel = data.handsel
            handselDeductPrice = data.handselDeductPrice
        }
        // Every commodity name is appended with a trailing comma, for example names A and B give
        // "A,B,". The result is sent with analytics events.
        data.list.forEach {
            it.detailList.forEach {
                goodIds += (it.commodityName + ",")
            }
        }
    }

    /**
     * Pre-selects the usable coupon with the largest subtractAmount; on a tie maxByOrNull keeps
     * the first. A null or empty useList leaves no coupon. Deduction is switched on only when
     * deductPrice is above zero.
     */
    private fun initTotalPay(confirmOrderInfo: ConfirmOrderInfo) {
        confirmOrderInfo.useList?.maxByOrNull { it.subtractAmount }?.run {
            setSellected(true)
            previewDiscountOptionInfo.isUseCoupon = true
            previewDiscountOptionInfo.couponSubtract = subtractAmount.toDouble()
            previewDiscountOptionInfo.userCouponId = userCouponId
        }
        previewDiscountOptionInfo.deductPrice = confirmOrderInfo.deductPrice
        previewDiscountOptionInfo.isUseDeduct = previewDiscountOptionInfo.deductPrice > 0

        refresh()
    }

    /**
     * Returns the balance that may be applied: tempTotalPay times balanceDeductRatio, rounded
     * half-up to two places, capped at userBalance. For example, 80 at ratio 0.5 allows 40.00, so
     * a balance of 25 gives 25 and a balance of 60 gives 40.00.
     */
    private fun getRealBalance(tempTotalPay: Double): Double {
        val shouldRealBalance = BigDecimal(tempTotalPay).multiply(BigDecimal(balanceDeductRatio)).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
        return if (userBalance < shouldRealBalance) userBalance else shouldRealBalance
    }

    /**
     * The total is computed in this order: goods minus subtractAmount plus tax and freight, then
     * coupon, deduction, the pre-sale deduction, and the balance if used, clamped at 0. Example:
     * 100 - 10 + 5 + 8 = 103, minus a 20 coupon and a 3 deduction gives 80. With realBalance 25 in
     * use, that leaves 55.00.
     */
    private fun refresh() {
        totalPay = (goodPrice - subtractAmount + totalTax + freight)
        if (previewDiscountOptionInfo.isUseCoupon) {
            totalPay -= previewDiscountOptionInfo.couponSubtract
        }
        if (previewDiscountOptionInfo.isUseDeduct) {
            totalPay -= previewDiscountOptionInfo.deductPrice
        }
        if (isPreSale) {
            totalPay -= handselDeductPrice
        }

        // The balance cap is worked out from the total before the balance is taken off, and is
        // stored even when the balance is not in use, so the discount row can show it.
        val realBalance = getRealBalance(totalPay)
        previewDiscountOptionInfo.realBalance = realBalance
        itemPreviewDiscount?.setBalanceText(realBalance)
        if (previewDiscountOptionInfo.isUseBalance) {
            totalPay = BigDecimal(totalPay).subtract(BigDecimal(realBalance)).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
        }
        totalPay = if (totalPay < 0) 0.0 else totalPay
        // For pre-sale the bottom bar shows the deposit, and the computed total goes to the
        // pre-sale row as the tail price.
        if (isPreSale) {
            requireView().findViewById<TextView>(R.id.tv_total).text = Html.fromHtml("应付定金:<font color='#FF3C45'>¥" + Utils.doubleFromat(handsel) + "</font>")
            itemPreviewPreSale?.setTailPrice(totalPay)
        } else {
            requireView().findViewById<TextView>(R.id.tv_total).text = Html.fromHtml("待付款:<font color='#FF3C45'>¥" + Utils.doubleFromat(totalPay) + "</font>")
        }
        // On the first call the adapter is still null, so the safe call skips the whole statement,
        // including the position lookup that would throw.
        multiItemTypeAdapter?.notifyItemChanged(itemPreviewAmount?.position ?: throw NullPointerException())
    }


    /**
     * Picker results are handled only for the matching request and result code pairs; other codes
     * are ignored.
     */
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        if (requestCode == TO_ADDRESS) {
            when (resultCode) {
                FROM_ADDRESS -> {
                    var address = data?.getSerializable("ADDRESS")
                    // A null address marks the address as missing and clears the row, so submit is
                    // blocked until a new address is picked.
                    if (address == null) {
                        hasAddress = false
                        addressLayoutItem?.refresh(null)
                    } else {
                        hasAddress = true
                        addressLayoutItem?.refresh(address as AddressInfo)
                    }
                    multiItemTypeAdapter?.notifyItemChanged(itemAddressLayout?.position ?: throw NullPointerException())
                    //刷新运费
                    showDelayDialog()
                    // The address is copied into the request before the freight lookup, because
                    // getFreight reads mProvince from it. The progress dialog is dismissed in
                    // onFreightResponse.
                    addressLayoutItem?.let { createOrderRequestParam.getValue(it) }
                    mPresenter.getFreight(createOrderRequestParam.previewId, createOrderRequestParam.mProvince)
                }
            }
        } else if (requestCode == TO_ID) {
            when (resultCode) {
                FROM_ID -> {
                    var info = data?.getSerializable("INFO")
                    // A null result clears the identity. refreshRequestParams then skips copying
                    // it, so the request keeps whatever identity it was last given.
                    if (info == null) {
                        previewNewIdcardItem?.userIdentity = null
                    } else {
                        previewNewIdcardItem?.userIdentity = info as IdentityListInfo
                    }
                    multiItemTypeAdapter?.notifyItemChanged(itemPreviewNewIdcard?.position ?: throw NullPointerException())
                }
            }
        }

    }

    /**
     * On failure the old freight is kept and the total is not recomputed. On success both the
     * local freight and the amount row's freight are updated before refresh.
     */
    override fun onFreightResponse(isSuccess: Boolean, freight: Double) {
        dismissDelayDialog()
        if (isSuccess) {
            this@PreviewOrderFragment.freight = freight
            previewAmountItem?.freight = freight
            refresh()
        }

    }

    override fun onDestroy() {
        // The timer is cancelled and cleared before super.onDestroy so that no tick reaches
        // payUtils after the page is gone; the presenter is then detached from the view.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
        mPresenter.destroyView()
    }


    private fun showPreSaleProtocolDialog(){
        val dialog = MidDialog(baseActivity, R.layout.dialog_presale_protocol)
        dialog.show()
        dialog.findViewById<TextView>(R.id.no).setOnSingleClickListener {
            dialog.dismiss()
        }

        dialog.findViewById<TextView>(R.id.title).text = "您需要先勾选《代言增预定协议》再进行下一步操作哦"
        // Confirming ticks the row's pre-sale protocol and rebinds it. The order is not submitted:
        // the user has to tap submit again, which then passes this check.
        dialog.findViewById<TextView>(R.id.yes).setOnSingleClickListener {
            previewPreSaleItem?.isSelectSaleProtocol = true
            multiItemTypeAdapter?.notifyItemChanged(itemPreviewPreSale?.position ?: throw NullPointerException())
            dialog.dismiss()
        }
    }
}
