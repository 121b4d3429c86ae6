/*
 * Runs the order confirmation screen. It takes a ConfirmOrderInfo from the launching intent and
 * renders address, identity, goods, discounts and coupon from it, then recomputes the payable
 * total whenever one of its price inputs changes. Those inputs live in fields that only
 * refreshTotal combines, so each path that changes freight, the coupon or the points switch ends
 * by calling it. Submitting checks the address, real name, region and protocol flag, then passes
 * every collected field to PreviewOrderPresenter.createOrder. The presenter answers through the
 * PreviewOrderView callbacks, which open the pay dialog or the result screen. Child screens and
 * the photo picker report back through onActivityResult.
 */
package com.cyvoza.app.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.CountDownTimer
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.AddressInfo
import com.cyvoza.app.modle.bean.AliPayInfo
import com.cyvoza.app.modle.bean.AreaInfo
import com.cyvoza.app.modle.bean.ConfirmOrderInfo
import com.cyvoza.app.modle.bean.CreateOrderInfo
import com.cyvoza.app.modle.bean.IdentityListInfo
import com.cyvoza.app.modle.bean.PayInfo
import com.cyvoza.app.presenter.impl.PreviewOrderPresenter
import com.cyvoza.app.ui.adapter.CouponAdapter
import com.cyvoza.app.ui.view.PreviewOrderView
import com.cyvoza.app.ui.widget.BottomDialog
import com.cyvoza.app.ui.widget.MidDialog
import com.cyvoza.app.ui.widget.MyToolBar
import com.cyvoza.app.utils.LogUtil
import com.cyvoza.app.utils.PayUtils
import com.cyvoza.app.utils.TimeUtils
import com.drabetor.bimuyu.utils.KeyBoardUtils
import com.cyvoza.app.utils.Utils
import java.io.File
import kotlinx.android.synthetic.main.activity_preview_order.*
import me.iwf.photopicker.PhotoPicker
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * Each presenter callback below first hides the delay dialog, which is shown before the matching
 * request is sent.
 */
class PreviewOrderActivity : BaseActivity(), PreviewOrderView {
    /**
     * Answers the area fetch started by initOptionData or the region row. On success only the
     * picker lists are built; the picker is not opened, so the user taps the region row again.
     */
    override fun onAreaInfoResponse(isSuccess: Boolean) {
        hideDelayDialog()
        if (isSuccess) {
            initOptionData()
        }
    }

    private val inflater: LayoutInflater by lazy { LayoutInflater.from(this) }
    /**
     * Server id of this preview, copied from every ConfirmOrderInfo in refreshPage and sent with
     * createOrder and getFreight.
     */
    private var previewId = ""
    private val mPresenter: PreviewOrderPresenter by lazy { PreviewOrderPresenter(this) }
    /**
     * The price inputs below are copied from the preview data (freight also from
     * onFreightResponse) and are combined only in refreshTotal.
     */
    private var freight: Double = 0.00
    /**
     * Points deduction amount; it is subtracted from the total only while isIntegral is true.
     */
    private var deductPrice: Double = 0.00
    private var totalTax: Double = 0.00
    private var goodPrice: Double = 0.00
    private var subtractAmount: Double = 0.00
    private val mInflater: LayoutInflater by lazy { LayoutInflater.from(this) }
    /**
     * One adapter instance serves every opening of the coupon dialog; showCouponDialog swaps its
     * data and enable flag for each tab.
     */
    private val mCouponAdapter: CouponAdapter by lazy { CouponAdapter(R.layout.item_preview_coupon, null) }
    private var mEnableCoupon: List<ConfirmOrderInfo.CouponInfo>? = null
    private var mDisableCoupon: List<ConfirmOrderInfo.CouponInfo>? = null
    /**
     * -1 means no coupon is applied, and it is sent that way to createOrder.
     */
    private var mCouponId: Int = -1
    /**
     * Amount of the applied coupon; 0.00 when none is applied.
     */
    private var couponSubtract: Double = 0.00
    /**
     * Countdown of the pay dialog, kept here so onDestroy can cancel it.
     */
    private var mTimer: CountDownTimer? = null
    /**
     * Consignee and region values sent with createOrder. They are filled from the preview's
     * address, the address screen result, the region picker or, in real-name mode, the name input.
     */
    private var mRealName: String = ""
    private var mPhone: String = ""
    private var mCity: String = ""
    private var mProvince: String = ""
    private var mDistrict: String = ""
    private var mAddress: String = ""
    /**
     * ID photo fields hold the paths returned by uploadImage, or the ones already on the user's
     * identity, not local files.
     */
    private var mIdCardPositive: String = ""
    private var mIdCardOpposite: String = ""
    private var mIdName: String = ""
    private var mIdCard: String = ""
    /**
     * Set from the created order just before the pay request is sent.
     */
    private var mOrderId: Int = -1
    private var mPayPrice: Double = 0.00
    /**
     * Request codes for the address and identity screens. A result is only accepted when the child
     * returns the matching FROM_ code as its result code.
     */
    private val TO_ADDRESS = 1
    private val FROM_ADDRESS = 2
    private val TO_ID = 3
    private val FROM_ID = 4
    /**
     * Local path of the last picked photo; it is displayed once the upload succeeds.
     */
    private var picPath = ""
    /**
     * Read by onUploadSuccess to decide which field and which image receive the uploaded path.
     */
    private var type = 0//0 反面 1正面
    /**
     * Starts true and is cleared only by refreshPage when the preview has no usable address; in
     * isfl mode it is never cleared.
     */
    private var hasAddress = true
    private var mMessage: String = ""
    /**
     * The protocol starts accepted; submit is refused while it is off.
     */
    private var isSelectProtocol = true
    private var isIntegral = true
    /**
     * Three parallel picker columns: options2Items[i] and options3Items[i] belong to province
     * options1Items[i], and options3Items[i][j] lists the districts of city j in that province.
     */
    private var options1Items: List<AreaInfo> = ArrayList()
    private val options2Items = java.util.ArrayList<java.util.ArrayList<String>>()
    private val options3Items = java.util.ArrayList<java.util.ArrayList<java.util.ArrayList<String>>>()
    private var isfl=false
    /**
     * True only for isfl previews that also require real name and area; then submit checks the
     * typed name and the picked province.
     */
    var realName=false

    /**
     * "DATA" is preferred over "INFO"; whichever extra is used must hold a ConfirmOrderInfo, or
     * the cast fails.
     */
    override fun initData() {
        if (intent.getSerializableExtra("DATA") != null) {
            refreshPage(intent.getSerializableExtra("DATA") as ConfirmOrderInfo)
        } else {
            val info = intent.getSerializableExtra("INFO") as ConfirmOrderInfo
            refreshPage(info)
        }
        initOptionData()
    }

    /**
     * Flattens the area tree into the picker columns. Example: a province with cities A (districts
     * a1, a2) and B (no districts) adds ["A","B"] to options2Items and [["a1","a2"],[]] to
     * options3Items. When no area data is cached yet, it asks the presenter, and
     * onAreaInfoResponse comes back here.
     */
    private fun initOptionData() {
        if (Global.sAreainfos != null) {
            options1Items = Global.sAreainfos!!
            for (aOption in options1Items) {
                val options2Items_01: java.util.ArrayList<String> = java.util.ArrayList()
                val options3Items_01: java.util.ArrayList<java.util.ArrayList<String>> = java.util.ArrayList()
                if (aOption.children.size > 0) {
                    for (aOptionTwo in aOption.children) {
                        val options3Items_02: java.util.ArrayList<String> = java.util.ArrayList()
                        if (aOptionTwo.children.size > 0) {
                            for (aTwoTree in aOptionTwo.children) {
                                options3Items_02.add(aTwoTree.value)
                            }
                        }
                        options2Items_01.add(aOptionTwo.value)
                        options3Items_01.add(options3Items_02)
                    }
                } else {
                    // A province with no cities still gets one empty entry in each column, so the
                    // column indices stay aligned with options1Items.
                    options2Items_01.add("")
                    options3Items_01.add(java.util.ArrayList<String>())
                }

                options2Items.add(options2Items_01)
                options3Items.add(options3Items_01)
            }
        } else {
            mPresenter.getAreaInfo()
        }
    }

    /**
     * Sets up the status bar and title, and sends the toolbar back button to the same leave dialog
     * as the system back key.
     */
    override fun initView() {
        mImmersionBar
                .statusBarView(top_view)
                .statusBarDarkFont(false, 0.2f)
                .init()
        toolbar.setTitle("确认订单")
        toolbar.setOnBackClickListener {
            showOutDialog()
        }
    }

    /**
     * Back never closes the screen directly; the user confirms in showOutDialog.
     */
    override fun onBackPressed() {
        showOutDialog()
    }

    /**
     * Finishing happens only from tv_finish; tv_stay just closes the dialog.
     */
    private fun showOutDialog() {
        val dialog = MidDialog(this@PreviewOrderActivity, R.layout.dialog_preview_out)
        dialog.show()
        val tvFinish = dialog.findViewById<TextView>(R.id.tv_finish)
        tvFinish.onClick {
            dialog.dismiss()
            finish()
        }
        val tvStay = dialog.findViewById<TextView>(R.id.tv_stay)
        tvStay.onClick {
            dialog.dismiss()
        }
    }


    override fun initListener() {
        // The if-expression applies its side effects first (discount text and total) and then
        // yields the icon, so the text, the total and the icon stay in step with isIntegral.
        iv_integral.onClick {
            isIntegral = !isIntegral
            iv_integral.setImageResource(
                    if (isIntegral) {
                        tv_code_discount.setText("-¥" + Utils.doubleFromat(deductPrice))
                        refreshTotal()
                        R.mipmap.icon_switch_open
                    } else {
                        tv_code_discount.setText("-¥" + Utils.doubleFromat(0.00))
                        refreshTotal()
                        R.mipmap.icon_switch_close
                    })
        }

        iv_protocol.onClick {
            isSelectProtocol = !isSelectProtocol
            iv_protocol.setImageResource(if (isSelectProtocol) R.mipmap.cyc_gray_selected else R.mipmap.cyc_red_normal)
        }

        tv_protocol.onClick {
            AnkoInternals.internalStartActivity(this@PreviewOrderActivity, ProtocolActivity::class.java, arrayOf(Pair("PROTOCOL", "购物协议")))
        }

        // Checks run in this order: address, then the real-name fields when required, then the
        // protocol. The first failing check shows its toast and stops the submit before any
        // request is sent.
        tv_submit.onClick {
            if (!hasAddress) {
                showToast("请选择收货人地址")
                return@onClick
            }
            if(realName){
                // In real-name mode the typed name replaces any name taken from an address.
                mRealName=et_name.text.toString()
                if(TextUtils.isEmpty(mRealName)){
                    showToast("请输入真实姓名")
                    return@onClick

                }
                if(TextUtils.isEmpty(mProvince)){
                    showToast("请选择省市区")
                    return@onClick

                }

            }

            if (!isSelectProtocol) {
                showToast("同意并接受《代言甄选用户服务协议》")
                return@onClick
            }
            mMessage = et_message.text.toString()
            // The delay dialog stays up until onOrderCreated hides it.
            showDelayDialog()
            mPresenter.createOrder(previewId, mCouponId, isIntegral,mRealName, mPhone, mProvince, mCity, mDistrict, mAddress, mIdCard, mIdCardOpposite,mIdCardPositive, mMessage, mIdName)
        }

        // The chosen address comes back in onActivityResult under TO_ADDRESS.
        rl_address.onClick {
            AnkoInternals.internalStartActivityForResult(this@PreviewOrderActivity, AddressManageActivity::class.java, TO_ADDRESS, arrayOf(Pair("REQUEST_CODE", TO_ADDRESS)))
        }

        // type must be set before the picker opens, because the shared PhotoPicker request code
        // does not tell the two sides apart.
        iv_add_card_positive.onClick {
            type = 1
            PhotoPicker.builder()
                    .setPhotoCount(1)
                    .setPreviewEnabled(true)
                    .setShowCamera(true)
                    .start(this@PreviewOrderActivity, PhotoPicker.REQUEST_CODE)
        }
        iv_add_card_reverse.onClick {
            type = 0
            PhotoPicker.builder()
                    .setPhotoCount(1)
                    .setPreviewEnabled(true)
                    .setShowCamera(true)
                    .start(this@PreviewOrderActivity, PhotoPicker.REQUEST_CODE)
        }

        // The chosen identity comes back in onActivityResult under TO_ID.
        rl_identity.onClick {
            AnkoInternals.internalStartActivityForResult(this@PreviewOrderActivity, RealInfoActivity::class.java, TO_ID, arrayOf(Pair("FROM", TO_ID)))
        }

        // The picker needs the area lists. Without cached data it starts a fetch and the user has
        // to tap again once it finishes.
        rl_region.onClick {
            KeyBoardUtils.closeKeyboard(this@PreviewOrderActivity,et_name)
            if (Global.sAreainfos != null) {
                showAddressPicker()
            } else {
                showToast("正在加载省市区信息，请稍后重试")
                showDelayDialog()
                mPresenter.getAreaInfo()
            }
        }

    }


    /**
     * Resolves the three picked indices to names, leaving a level empty when the tree stops early.
     * Example: picking a province with no cities gives mCity = "" and mDistrict = "". The first
     * column wraps around; the other two do not.
     */
    private fun showAddressPicker() {
        val pvOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, _ ->
            //返回的分别是三个级别的选中位置
            if (options1Items[options1].children.isNotEmpty()) {
                if (options1Items[options1].children[option2].children.isNotEmpty()) {
                    mProvince = options1Items[options1].value
                    mCity = options1Items[options1].children[option2].value
                    mDistrict = options1Items[options1].children[option2].children[options3].value
                } else {

                    mProvince = options1Items[options1].value
                    mCity = options1Items[options1].children[option2].value
                    mDistrict = ""
                }
            } else {
                mProvince = options1Items[options1].value
                mCity = ""
                mDistrict = ""
            }
            // Html.fromHtml turns the &nbsp; separators into spaces, so empty levels leave only
            // extra spacing.
            tv_region.setText(Html.fromHtml(mProvince + "&nbsp;" + mCity + "&nbsp;" + mDistrict))

        }).setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项的颜色
                .setContentTextSize(20)
                .setOutSideCancelable(false)
                .setCyclic(true, false, false)
                .build<Any>()
        // The three lists must be the parallel structure built by initOptionData, or the columns
        // will not match their parents.
        pvOptions.setPicker(options1Items, options2Items, options3Items)
        pvOptions.show()
    }


    /**
     * The pay dialog opens only for a non-zero payPrice. A zero price goes straight to the pay
     * result screen.
     */
    override fun onOrderCreated(isSuccess: Boolean, data: CreateOrderInfo?) {
        hideDelayDialog()
        if (isSuccess) {
            // A successful response without data only hides the delay dialog and leaves the user
            // on this screen.
            if (data != null) {
                if (data.payPrice != 0.00) {
                    showPayDialog(data)
                } else {
                    // The pay-success flag is set before the result screen opens with the order id
                    // and a zero price, and this screen then finishes.
                    Global.sIsPaySuccess = true
                    val intent = Intent(this@PreviewOrderActivity, PayResultActivity::class.java)
                    intent.putExtra("ORDER_ID", data.orderId)
                    intent.putExtra("PRICE", data.payPrice)
                    startActivity(intent)
                    finish()
                }
            }
        }
    }

    /**
     * Shows the pay sheet for an order that already exists, so closing it sends the user to the
     * order list instead of back to editing.
     */
    private fun showPayDialog(data: CreateOrderInfo) {
        // Defaults to 2; rlAli and rlWeChat switch the value and swap the two check icons.
        var payWay = 2//1aliPay  2wechatPay
        val dialog = BottomDialog(this@PreviewOrderActivity, R.layout.dialog_pay_way)
        dialog.show()
        val ivClose = dialog.findViewById<ImageView>(R.id.iv_close)
        ivClose.onClick {
            // Opens the order list with INDEX 1 and finishes, because the created order can no
            // longer be edited here.
            AnkoInternals.internalStartActivity(this@PreviewOrderActivity, OrderListActivity::class.java, arrayOf(Pair("INDEX", 1)))
            finish()
            dialog.dismiss()
        }

        val tvMoney = dialog.findViewById<TextView>(R.id.tv_money)
        tvMoney.setText("¥" + Utils.doubleFromat(data.payPrice))
        val rlAli = dialog.findViewById<RelativeLayout>(R.id.rl_ali)
        val rlWeChat = dialog.findViewById<RelativeLayout>(R.id.rl_wechat)
        val ivAli = dialog.findViewById<ImageView>(R.id.iv_ali)
        val ivWeChat = dialog.findViewById<ImageView>(R.id.iv_wechat)
        rlAli.onClick {
            payWay = 1
            ivAli.setImageResource(R.mipmap.cyc_gray_selected)
            ivWeChat.setImageResource(R.mipmap.cyc_gray_normal_two)
        }
        rlWeChat.onClick {
            payWay = 2
            ivAli.setImageResource(R.mipmap.cyc_gray_normal_two)
            ivWeChat.setImageResource(R.mipmap.cyc_gray_selected)
        }
        val tvConfirm = dialog.findViewById<TextView>(R.id.tv_pay)
        // A zero price is treated as paid straight away. Any other price records the order id and
        // price, closes the sheet and sends the pay request with the chosen way and the order's
        // handselStatus.
        tvConfirm.onClick {
            if (data.payPrice == 0.00) {
                LogUtil.e("支付成功")
                Global.showToast("支付成功")
                Global.sIsPaySuccess = true
                val intent = Intent(this@PreviewOrderActivity, PayResultActivity::class.java)
                intent.putExtra("ORDER_ID", data.orderId)
                intent.putExtra("PRICE", data.payPrice)
                startActivity(intent)
                dialog.dismiss()
            } else {
                showDelayDialog()
                mOrderId = data.orderId
                mPayPrice = data.payPrice
                dialog.dismiss()
                mPresenter.pay(mOrderId, payWay, data.handselStatus)
            }
        }

        val tvTime = dialog.findViewById<TextView>(R.id.tv_time)
        // seconds is taken as the remaining pay window. Example: 900 gives 900000 ms, counted down
        // in 1000 ms ticks; zero or less shows the timeout text at once.
        if (!TextUtils.isEmpty(data.seconds.toString())) {
            val time = data.seconds.toLong() * 1000
            if (time > 0) {
                mTimer = object : CountDownTimer(time, 1000) {
                    override fun onFinish() {
                        tvTime.setText("支付已超时" + " 金额")
                    }

                    override fun onTick(p0: Long) {
                        val timeStr = TimeUtils.getHourMinSec(p0)
                        tvTime.setText("支付剩余时间 " + timeStr)
                    }
                }.start()
            } else {
                tvTime.setText("支付已超时" + " 金额")
            }

        }
    }

    /**
     * Both buttons do the same thing: close the dialog, open the order list and finish this
     * screen.
     */
    private fun showTipDialog() {
        AlertDialog.Builder(this)
                .setMessage("系统升级中，当前暂时不能支付，请留意商城公告。")
                .setNegativeButton("取消") { dialog, _ ->
                    dialog.dismiss()
                    AnkoInternals.internalStartActivity(this, OrderListActivity::class.java, arrayOf<Pair<String, Any?>>())
                    finish()
                }
                .setPositiveButton("确认") { dialog, _ ->
                    dialog.dismiss()
                    AnkoInternals.internalStartActivity(this, OrderListActivity::class.java, arrayOf<Pair<String, Any?>>())
                    finish()
                }
                .show()
    }

    /**
     * Handles the WeChat path. The order id and price go into Global before the SDK call, and
     * sIsConfirmPay is set only when pay parameters are present.
     */
    override fun onPayResponse(isSuccess: Boolean, code: String, payInfo: PayInfo?) {
        hideDelayDialog()
        if (isSuccess) {
            if (payInfo != null) {
                val payParam = payInfo.payinfo
                Global.sPayOrderId = payInfo.orderId
                Global.sPayPrice = payInfo.payPrice
                if (payParam != null) {
                    Global.sIsConfirmPay = true
                    PayUtils.getInstance(this)
                            .weChatPay(payParam.appid, payParam.partnerid, payParam.prepayid, payParam.packageX
                                    , payParam.noncestr, payParam.timestamp, payParam.sign)
                }
            }
        }
    }

    /**
     * Handles the Alipay path, storing the same Global values as the WeChat path before handing
     * payinfo to PayUtils.
     */
    override fun onPayAliResponse(isSuccess: Boolean, errorCode: String, payInfo: AliPayInfo?) {
        hideDelayDialog()
        if (isSuccess && payInfo != null) {
            Global.sPayOrderId = payInfo.orderId
            Global.sPayPrice = payInfo.payPrice
            Global.sIsConfirmPay = true
            PayUtils(this).aliPay(this, payInfo.payinfo)
        }
    }

    /**
     * A failure with code "501" closes the screen; other failures keep the current page.
     */
    override fun onPreviewOrderResponse(isSuccess: Boolean, data: ConfirmOrderInfo?, code: String) {
        hideDelayDialog()
        if (isSuccess) {
            if (data != null) {
                refreshPage(data)
            }
        }else if("501"==code){
            finish()
        }
    }

    /**
     * Renders the whole page from one preview and copies every price and id it needs into the
     * fields. Any later change to those fields must go through the same fields and refreshTotal to
     * stay consistent.
     */
    private fun refreshPage(data: ConfirmOrderInfo) {
        isfl=data.isIsfl
        if (data.isIsfl) {
            // Needs both isRealName and isArea; either one alone hides the name input and skips
            // the real-name checks.
            realName=data.isRealName&&data.isArea
            rl_address.visibility=View.GONE
            if(data.isRealName&&data.isArea){
                ll_name_input.visibility=View.VISIBLE
            }else{
                ll_name_input.visibility=View.GONE
            }
        }else{
            ll_name_input.visibility=View.GONE
            rl_address.visibility=View.VISIBLE
            if (data.userAddress != null) {
                mRealName = data.userAddress.realName
                mPhone = data.userAddress.phone
                mProvince = data.userAddress.province
                mCity = data.userAddress.city
                mDistrict = data.userAddress.district
                mAddress = data.userAddress.address
                // An address without a phone number counts as no address, and submit is blocked
                // until one is picked.
                if (TextUtils.isEmpty(mPhone)) {
                    tv_address_name.setText("请选择收货人")
                    tv_address_phone.setText("")
                    tv_address.setText("")
                    tv_default.visibility = View.GONE
                    hasAddress = false
                } else {
                    tv_address_name.setText(mRealName)
                    tv_address_phone.setText(mPhone)
                    tv_address.setText(Html.fromHtml(data.userAddress.province + "&nbsp;" + data.userAddress.city + "&nbsp;" + data.userAddress.district + "&nbsp;" + data.userAddress.address + "&nbsp;"))
                    tv_default.visibility = if (data.userAddress.defaults) View.VISIBLE else View.GONE
                }
            } else {
                tv_address_name.setText("请选择收货人")
                hasAddress = false
            }
        }

        // The identity block shows when the preview asks for an ID card or has any non-zero
        // tripleDoubl mode.
        if (data.isIdcard || data.tripleDoubl != 0) {
            rl_new_identity.visibility = View.VISIBLE
            tv_identify_tip.visibility = View.VISIBLE
        } else {
            rl_new_identity.visibility = View.GONE
            tv_identify_tip.visibility = View.GONE
        }

        previewId = data.previewId
        deductPrice = data.deductPrice
        totalTax = data.totalDutyFee
        freight = data.freight
        goodPrice = data.totalPrice
        subtractAmount = data.subtractAmount

        // The points rows show only for a positive deduction; the points switch can still be
        // toggled when they are hidden.
        if (data.deductPrice <= 0) {
            rl_discount.visibility = View.GONE
        } else {
            rl_discount.visibility = View.VISIBLE
        }
        // The deduction amount and the usable points are shown inline, with the amount highlighted
        // in red.
        tv_integral.text = Html.fromHtml("积分抵用 <font color='#FE3E4B'>¥" + Utils.doubleFromat(deductPrice) + "</font>（可用" + data.deductIntegral + "分）")

        if (data.subtractAmount <= 0) {
            rl_subtract_amount.visibility = View.GONE
        } else {
            tv_subtract_amount.text = "-¥" + Utils.doubleFromat(subtractAmount)
            rl_subtract_amount.visibility = View.VISIBLE
        }

        if (data.deductPrice <= 0) {
            ll_code_discount.visibility = View.GONE
        } else {
            tv_code_discount.text = "-¥" + Utils.doubleFromat(deductPrice)
            ll_code_discount.visibility = View.VISIBLE
        }

        if (totalTax <= 0) {
            rl_tax.visibility = View.GONE
        } else {
            tv_tax.text = "¥" + Utils.doubleFromat(totalTax)
            rl_tax.visibility = View.VISIBLE
        }

        if (freight <= 0) {
            rl_freight.visibility = View.GONE
        } else {
            tv_freight.text = "¥" + Utils.doubleFromat(freight)
            rl_freight.visibility = View.VISIBLE
        }

        tv_good_price.text = "¥" + Utils.doubleFromat(goodPrice)
        refreshTotal()

        // Cleared first so a repeated refresh does not duplicate the goods list.
        ll_store_container.removeAllViews()
        data.list.forEach { info ->
            val storeName = TextView(this)
            storeName.text = info.warehouseName
            storeName.textSize = 16f
            storeName.setTextColor(Global.getColor(R.color.color_333333)!!)
            ll_store_container.addView(storeName)
            // The layout params can be cast only after addView, because the LinearLayout parent
            // supplies LinearLayout.LayoutParams when the view is added.
            val nameLayoutParams = storeName.layoutParams as LinearLayout.LayoutParams
            nameLayoutParams.leftMargin = Global.dp2px(14)
            nameLayoutParams.topMargin = Global.dp2px(10)
            nameLayoutParams.bottomMargin = Global.dp2px(5)

            val layout = LinearLayout(this)
            ll_store_container.addView(layout)
            val rootLayoutParams = layout.layoutParams as LinearLayout.LayoutParams
            rootLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            rootLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layout.orientation = LinearLayout.VERTICAL
            info.detailList.forEach { detail ->
                val itemView = mInflater.inflate(R.layout.item_preview_order_good, layout, false)
                layout.addView(itemView)
                val good = itemView.findViewById<ImageView>(R.id.iv_good)
                val goodName = itemView.findViewById<TextView>(R.id.tv_good_name)
                val goodPrice = itemView.findViewById<TextView>(R.id.tv_good_price)
                val goodSpec = itemView.findViewById<TextView>(R.id.tv_spec)
                val goodCount = itemView.findViewById<TextView>(R.id.tv_count)
                Global.displayImage(detail.logoPath, good)
                goodName.text = detail.commodityName
                goodPrice.text = "¥" + Utils.doubleFromat(detail.price)
                goodSpec.text = detail.propertyValue
                goodCount.text = "x" + detail.quantity
            }
        }

        // Registered again on every refresh so the dialog always uses the latest preview's coupon
        // lists.
        rl_coupon.onClick {
            mEnableCoupon = data.useList
            mDisableCoupon = data.notuseList
            showCouponDialog(mEnableCoupon!!, mDisableCoupon!!)
        }

        // Applies the usable coupon with the largest subtractAmount by default. On a tie the
        // earlier coupon is kept, because of >=. Example: 5, 10, 10 selects the first 10.
        if (data.useList.size > 0) {
            //获取金额最大的优惠卷
            val max: ConfirmOrderInfo.CouponInfo? = data.useList.reduce { coupon1, coupon2 ->
                if (coupon1.subtractAmount >= coupon2.subtractAmount) coupon1 else coupon2
            }
            if (max != null) {
                LogUtil.e("max = " + max.couponName)
                tv_coupon.text = max.couponName
                mCouponId = max.userCouponId
                tv_coupon.text = max.couponName
                couponSubtract = max.subtractAmount
                rl_coupon_money.visibility = View.VISIBLE
                tv_coupon_price.text = "-¥" + couponSubtract
                // Marking it selected makes the coupon dialog open with this coupon checked.
                max.isSellected = true
                refreshTotal()
            }
        }

        // Missing identity fields become empty strings, so createOrder never receives null for
        // them.
        val userIdentity = data.userIdentity
        if (userIdentity != null) {
            tv_id_name.text = if (userIdentity.realName == null) "填写实名认证信息" else userIdentity.realName
            mIdCardOpposite = if (userIdentity.idCardOpposite == null) "" else userIdentity.idCardOpposite
            mIdCardPositive = if (userIdentity.idCardPositive == null) "" else userIdentity.idCardPositive
            mIdCard = if (userIdentity.idCard == null) "" else userIdentity.idCard
            mIdName = if (userIdentity.realName == null) "" else userIdentity.realName
        }
        // tripleDoubl 1 labels the consignee's info, 2 the payer's, and 3 says the two must match.
        // Other values fall back to a label that only tells whether ID photos are included.
        if (data.tripleDoubl == 1) {
            if (data.isIdcardPositive) {
                tv_id_tip.text = "收货人信息(含身份证照片)"
            } else {
                tv_id_tip.text = "收货人信息(不含身份证照片)"
            }
        } else if (data.tripleDoubl == 2) {
            if (data.isIdcardPositive) {
                tv_id_tip.text = "支付人信息(含身份证照片)"
            } else {
                tv_id_tip.text = "支付人信息(不含身份证照片)"
            }
        } else if (data.tripleDoubl == 3) {
            tv_id_tip.text = "收货人与支付人需一致"
        } else if (data.isIdcardPositive) {
            tv_id_tip.text = "含身份证照片"
        } else {
            tv_id_tip.text = "不含身份证照片"
        }
    }

    /**
     * The item flags set in the dialog take effect only through the confirm button; fl_close just
     * dismisses.
     */
    private fun showCouponDialog(enableCoupon: List<ConfirmOrderInfo.CouponInfo>, disableCoupon: List<ConfirmOrderInfo.CouponInfo>) {
        val dialog = BottomDialog(this@PreviewOrderActivity, R.layout.dialog_preview_coupon)
        dialog.show()
        val flClose = dialog.findViewById<FrameLayout>(R.id.fl_close)
        flClose.onClick {
            dialog.dismiss()
        }
        val tvEnable = dialog.findViewById<TextView>(R.id.tv_enable)
        val tvDisable = dialog.findViewById<TextView>(R.id.tv_disable)
        tvEnable.text = "可用优惠券(" + enableCoupon.size + ")"
        tvDisable.text = "不可用优惠券(" + disableCoupon.size + ")"
        val viewEnable = dialog.findViewById<View>(R.id.view_enable)
        val viewDisable: View = dialog.findViewById(R.id.view_disable)

        val rlEnable: RelativeLayout = dialog.findViewById(R.id.rl_enable)
        // Each tab swaps the shared adapter's data and enable flag together, so a disabled tab's
        // items are shown with enable false.
        rlEnable.onClick {
            tvEnable.setTextColor(Global.getColor(R.color.color_FF3C45)!!)
            tvDisable.setTextColor(Global.getColor(R.color.color_999999)!!)
            viewEnable.visibility = View.VISIBLE
            viewDisable.visibility = View.GONE
            mCouponAdapter.setNewData(enableCoupon)
            mCouponAdapter.enable = true
        }

        val rlDisable = dialog.findViewById<RelativeLayout>(R.id.rl_disable)
        rlDisable.onClick {
            tvEnable.setTextColor(Global.getColor(R.color.color_999999)!!)
            tvDisable.setTextColor(Global.getColor(R.color.color_FF3C45)!!)
            viewEnable.visibility = View.GONE
            viewDisable.visibility = View.VISIBLE
            mCouponAdapter.setNewData(disableCoupon)
            mCouponAdapter.enable = false
        }

        val rvContent = dialog.findViewById<RecyclerView>(R.id.rv_content)
        rvContent.layoutManager = LinearLayoutManager(this@PreviewOrderActivity)
        rvContent.adapter = mCouponAdapter
        // The dialog opens on the usable tab, and the shared adapter's enable flag is reset to
        // match it.
        mCouponAdapter.setNewData(enableCoupon)
        mCouponAdapter.enable = true
        // The adapter's selectedPosition receives its own data list and the tapped position.
        mCouponAdapter.setOnItemClickListener { adapter, _, position ->
            val couponAdapter = adapter as CouponAdapter
            couponAdapter.selectedPosition(couponAdapter, couponAdapter.data, position)
        }

        val ivSure = dialog.findViewById<TextView>(R.id.tv_total)
        // Applies the coupon flagged isSellected in mEnableCoupon. If several are flagged, the
        // last one in the list wins, because each match overwrites the previous one.
        ivSure.onClick {
            dialog.dismiss()
            var isSelect = false
            mEnableCoupon?.forEach { coupon ->
                if (coupon.isSellected) {
                    isSelect = true
                    mCouponId = coupon.userCouponId
                    tv_coupon.text = coupon.couponName
                    couponSubtract = coupon.subtractAmount
                    rl_coupon_money.visibility = View.VISIBLE
                    tv_coupon_price.text = "-¥" + couponSubtract
                    refreshTotal()
                }
            }
            // No flagged coupon clears the coupon state and hides its row.
            if (!isSelect) {
                mCouponId = -1
                couponSubtract = 0.00
                tv_coupon.text = ""
                rl_coupon_money.visibility = View.GONE
                tv_coupon_price.text = "-¥" + couponSubtract
                refreshTotal()
            }
        }
    }

    /**
     * Failures show nothing here.
     */
    override fun onGetCouponResponse(isSuccess: Boolean, msg: String) {
        hideDelayDialog()
        if (isSuccess) {
            showToast(msg)
        }
    }

    /**
     * Example: goods 100, reduction 10, tax 5, freight 8, coupon 20, points 3 with the switch on
     * gives 100 - 10 + 5 + 8 - 20 - 3 = 80.
     */
    private fun refreshTotal() {
        var totalPrice = goodPrice - subtractAmount + totalTax + freight - couponSubtract
        if (isIntegral) {
            totalPrice -= deductPrice
        }
        // The total is clamped at zero. Example: a coupon of 150 on the order above gives 0.00,
        // not a negative amount.
        totalPrice = if (totalPrice < 0) 0.00 else totalPrice
        tv_total.text = Html.fromHtml("实付款:<font color='#FE3E4B'>¥" + Utils.doubleFromat(totalPrice) + "</font>")
    }

    /**
     * The address and identity results are matched on both request code and result code. The photo
     * picker is matched on its own request code and RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == TO_ADDRESS) {
            if (resultCode == FROM_ADDRESS) {
                val address = data?.getSerializableExtra("ADDRESS") as AddressInfo
                hasAddress = true
                tv_address_name.text = address.realName
                tv_address_phone.text = address.phone
                tv_address.text = Html.fromHtml(address.province + "&nbsp;" + address.city + "&nbsp;" + address.district + "&nbsp;" + address.address + "&nbsp;")

                tv_default.visibility = if (address.defaults) View.VISIBLE else View.GONE
                mRealName = address.realName
                mPhone = address.phone
                mCity = address.city
                mProvince = address.province
                mDistrict = address.district
                mAddress = address.address
                showDelayDialog()
                // Freight is fetched again for the new province; onFreightResponse updates the
                // total.
                mPresenter.getFreight(previewId, mProvince)
            }
        } else if (requestCode == TO_ID) {
            if (resultCode == FROM_ID) {
                // Replaces all four identity values with those of the picked entry.
                val idCard = data?.getSerializableExtra("INFO") as IdentityListInfo
                tv_id_name.text = idCard.realName
                mIdName = idCard.realName
                mIdCard = idCard.idCard
                mIdCardPositive = idCard.idCardPositive
                mIdCardOpposite = idCard.idCardOpposite
            }
        }
        if (requestCode == PhotoPicker.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    val photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS)
                    // Only the first photo is used, because the picker is limited to one.
                    picPath = photos[0]
                    showDelayDialog()
                    val file = File(picPath)
                    showDelayDialog()
                    mPresenter.uploadImage(file)
                }
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_preview_order
    }

    /**
     * Replaces the freight from the preview and updates its row and the total in the same way as
     * refreshPage.
     */
    override fun onFreightResponse(isSuccess: Boolean, freight: Double) {
        hideDelayDialog()
        if (isSuccess) {
            this.freight = freight
            if (this.freight <= 0) {
                rl_freight.visibility = View.GONE
            } else {
                tv_freight.text = "¥" + Utils.doubleFromat(this.freight)
                rl_freight.visibility = View.VISIBLE
            }
            refreshTotal()
        }
    }

    /**
     * The returned path is stored for createOrder, while the image shows the local file just
     * picked.
     */
    override fun onUploadSuccess(path: String) {
        hideDelayDialog()
        if (type == 0) {
            mIdCardOpposite = path
            Global.displayImage(picPath, iv_add_card_reverse)
        } else {
            mIdCardPositive = path
            Global.displayImage(picPath, iv_add_card_positive)
        }
    }

    /**
     * A failed upload leaves the previous ID path and image unchanged.
     */
    override fun onUploadError() {
        hideDelayDialog()
    }

    /**
     * Detaches the presenter and cancels the countdown so no tick updates the pay dialog's text
     * after the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.destroyView()
        mTimer?.cancel()
        mTimer = null
    }

    /**
     * Any new intent delivered to this instance closes the screen instead of loading it again.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        finish()
    }

}
