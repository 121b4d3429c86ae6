/*
 * Shows the shopping cart as a list of stores with their items, plus an invalid-goods footer,
 * recommended products, a freight tip banner, a coupon dialog and a settle button. It acts as the
 * view for ShopCarFPresenter. loadData asks for the cart and the recommendations, and
 * onShopCarResponse rebuilds totals, selection state and the countdown beans. Every selection
 * change is first sent to the presenter as discountCount with the ids and price the new selection
 * would have. Deletes, quantity changes and discount results all end in another getShopCarList, so
 * the UI only reflects server state after that reload. The loading dialog is shown before each
 * request and is usually dismissed by whichever response closes the chain, often
 * onShopCarResponse.
 */
package com.cyvoza.app.ui.fragment

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.ConfirmOrderInfo
import com.cyvoza.app.modle.bean.CountDownBean
import com.cyvoza.app.modle.bean.CouponDialogInfo
import com.cyvoza.app.modle.bean.GoodInfo
import com.cyvoza.app.modle.bean.GoodSpecInfo
import com.cyvoza.app.modle.bean.ShopCarInfo
import com.cyvoza.app.presenter.impl.ShopCarFPresenter
import com.cyvoza.app.ui.activity.PreviewOrderFragment
import com.cyvoza.app.ui.adapter.GoodListAdapter
import com.cyvoza.app.ui.adapter.ShopCarAdapter
import com.cyvoza.app.ui.view.ShopCarFView
import com.cyvoza.app.ui.widget.BottomDialog
import com.cyvoza.app.ui.widget.BuyBottomDialog
import com.cyvoza.app.utils.CommodityCountDownUtil
import com.cyvoza.app.utils.PreferenceUtils
import com.cyvoza.app.utils.Utils
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.fragment_shop_car.*

class ShopCarFragment : BaseFragment(), ShopCarFView {

    // Read from the "isSecondPage" argument; when true the toolbar gets a back button and initData
    // reloads the cart.
    private var isSecondPage = false
    // Set by onAddCarResponse and cleared by initData, so it triggers exactly one reload.
    private var isAddCartResponse = false  //是否从添加购物车返回的
    // Decides which branch onEditResponse takes, so it must be set before each editCarState call.
    private var isCollect = false   //是否是收藏
    private var isEdit = false   //是否是管理
    // Both totals are taken from the server in refreshPage, but selectAll overwrites them with a
    // local sum before its request.
    private var totalTax: Double = 0.toDouble() //总的商品税金
    private var totalPrice: Double = 0.toDouble() //商品总价
    // Counted from checked items in refreshPage; settlement is blocked while it is 0.
    private var mSelectCount: Int = 0 //选中的商品数量
    // Rebuilt from scratch on every cart response, with one bean per activity item.
    val countDownBeans by lazy { arrayListOf<CountDownBean>() }
    // The clicked item's raw spec string, handed to the buy dialog in onSpecResponse.
    private var defaultProperty = ""
    // Created on first use; its callback redraws the list on each tick. It is started in
    // onShopCarResponse, stopped in onPause and told about edit mode by the toolbar toggle.
    private val shopCarCountDownUtil by lazy {
        CommodityCountDownUtil {
            nofityDataSetChanged()
        }
    }
    // Used as the toolbar title.
    private val TAG = "购物车"

    // A null list leaves both recommendation sections untouched, and an empty list hides them. A
    // non-empty list is bound into two grids, one inside the empty-cart view and one below the
    // cart content, so it shows whichever of the two is visible.
    override fun onRecommendCommodity(isSuccess: Boolean, data: List<GoodInfo>?) {
        data?.let {
            if (!data.isNullOrEmpty()) {
                val emptyProductList = nsv_empty.findViewById<View>(R.id.rv_product_list) as RecyclerView
                emptyProductList.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                val adapter = GoodListAdapter(R.layout.item_good_grid, data)
                emptyProductList.adapter = adapter
                adapter.setOnItemClickListener { _, _, position ->
                    val bundle = Bundle()
                    // position indexes this adapter's own data; the commodityId is passed under
                    // "ID" to the detail page.
                    bundle.putInt("ID", (adapter.data[position] as GoodInfo).commodityId)
                    baseActivity.start(GoodDetailFragment.newInstance(bundle))
                }

                val contentProductList = ll_content_view.findViewById<View>(R.id.rv_product_list) as RecyclerView
                contentProductList.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                val adapter1 = GoodListAdapter(R.layout.item_good_grid, data)
                contentProductList.adapter = adapter1
                adapter1.setOnItemClickListener { _, _, position ->
                    val bundle = Bundle()
                    bundle.putInt("ID", (adapter1.data[position] as GoodInfo).commodityId)
                    baseActivity.start(GoodDetailFragment.newInstance(bundle))
                }
            } else {
                ll_empty_recommed.visibility = View.GONE
                ll_content_recommed.visibility = View.GONE

            }
        }
    }

    // isSecondPage must be read before initToolbar, because the toolbar decides from it whether to
    // show the back button.
    override fun initView() {
        super.initView()
        whiteBar()
        isSecondPage = this.arguments?.getBoolean("isSecondPage", false) ?: false
        initToolbar()
        initList()
        tv_submit.text = "结算($mSelectCount)"

    }

    // Reloads only on a second page or after an add-to-cart. The flag is cleared before loading so
    // a later initData does not reload again.
    override fun initData() {
        if (isSecondPage || isAddCartResponse) {
            isAddCartResponse = false
            loadData()
        }
    }


    // First load of the cart; onSupportVisible skips its first call for this reason.
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        loadData()

    }

    // Does nothing unless the "HAS_LOGIN" preference is true. Otherwise both requests run under
    // one loading dialog, which onShopCarResponse dismisses.
    private fun loadData() {
        if (!PreferenceUtils.getBoolean(activity, "HAS_LOGIN"))
            return

        showDelayDialog()
        mPresenter.getShopCarList()
        mPresenter.recommendCommodity()
    }

    // Lets onSupportVisible skip the initial visibility, which onLazyInitView already covers.
    private var isFristTime = true


    private fun initList() {
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = mAdapter
        Utils.setOnSingleClickListener(ll_find) {
            val bundle = Bundle()
            bundle.putInt("KIND_ID", 1)
            baseActivity.start(GoodListFragment.newInstance(bundle))
        }
    }

    // Returns null when the parent is not a MainFragment, so callers use a safe call.
    fun getMainFragment(): MainFragment? {
        return parentFragment as? MainFragment
    }

    // The builders below each start from Utils.getBaseCpParams and add one key for a MobclickAgent
    // event.
    private fun getShopCarCpMap(): HashMap<String, String> {
        val params = Utils.getBaseCpParams(activity as Context)
        // commodityIds holds the list built by setShopCarCp, trailing comma included.
        params["Commodity_package"] = commodityIds
        return params
    }

    private fun getCouponCpMap(couponId: String): HashMap<String, String> {
        val params = Utils.getBaseCpParams(activity as Context)
        params["coupon_id"] = couponId
        return params
    }

    private fun getCollectCpMap(commodId: String): HashMap<String, String> {
        val params = Utils.getBaseCpParams(activity as Context)
        params["commodity_id"] = commodId
        return params
    }

    private fun getSubmitCpMap(commodId: String): HashMap<String, String> {
        val params = Utils.getBaseCpParams(activity as Context)
        params["Commodity_package"] = commodId
        return params
    }

    private fun getDeleteCpMap(commodId: String): HashMap<String, String> {
        val params = Utils.getBaseCpParams(activity as Context)
        params["commodity_id"] = commodId
        return params
    }

    private fun initToolbar() {
        toolbar.setColor(resources.getColor(R.color.colorWhite))
        toolbar.setTitle(TAG)
        toolbar.setTitleColor(R.color.color_333333)
        toolbar.setRightText("编辑")
        toolbar.setBackArrow(R.mipmap.icon_detail_back)
        toolbar.setRightTextColor(Global.getColor(R.color.color_333333)!!)
        // The back button is only made visible and wired on a second page.
        if (isSecondPage) {
            toolbar.findViewById<LinearLayout>(R.id.ll_back).visibility = View.VISIBLE
            Utils.setOnSingleClickListener(toolbar.findViewById<LinearLayout>(R.id.ll_back)) {
                pop()
            }
        }

        // Toggles edit mode. It swaps the bottom bars (rl_edit for delete/collect, ll_sum for
        // totals), flips the label and passes the mode on to the countdown helper and the adapter.
        toolbar.setRightTextOnClickListener {
            MobclickAgent.onEvent(activity, "cart_edit", getShopCarCpMap())
            isEdit = !isEdit
            if (isEdit) {
                toolbar.setRightText("完成")
                rl_edit.visibility = View.VISIBLE
                ll_sum.visibility = View.GONE
            } else {
                toolbar.setRightText("编辑")
                rl_edit.visibility = View.GONE
                ll_sum.visibility = View.VISIBLE
            }
            shopCarCountDownUtil.isEditMode = isEdit
            mAdapter.setIsEdit(isEdit)
        }
    }

    // Reloads every time the page becomes visible, except on the first visibility.
    override fun onSupportVisible() {
        super.onSupportVisible()
        if (!isFristTime) {
            loadData()
        }
        isFristTime = false
    }

    // Stops the countdown when the page pauses; it is only restarted by the next cart response.
    override fun onPause() {
        super.onPause()
        shopCarCountDownUtil.endDown()
    }

    // Joins every item's commodityDetailId with a comma after each; details 11 and 12 give
    // "11,12,".
    private fun setShopCarCp(data: ShopCarInfo?) {
        if (data == null) {
            return
        }
        commodityIds = ""
        data.getList().forEach {
            it.detailList.forEach { detail ->
                commodityIds += (detail.commodityDetailId)
                commodityIds += ","
            }
        }
    }

    // The order matters: refreshPage refills mData before the countdown beans are built from it. A
    // successful response must carry data, since serverTime is read with !!.
    override fun onShopCarResponse(isSuccess: Boolean, data: ShopCarInfo?) {
        dismissDelayDialog()
        if (isSuccess) {
            setShopCarCp(data)
            refreshPage(data)
            countDownBeans.clear()

            this.mData.forEach {

                // Only items flagged isActivity get a countdown bean, carrying their spike state
                // and start and end times.
                val activityList = it.detailList.filter { it.isActivity }
                activityList.forEach {
                    countDownBeans.add(CountDownBean(it.commodityDetailId, it.isActivity, it.isSpiking, it.spikeStartTime, it.spikeEndTime))
                }
            }
            shopCarCountDownUtil.startDown(countDownBeans, data!!.serverTime)

            nofityDataSetChanged()
            // Coupon availability is requested only for a non-empty cart; the answer arrives in
            // onCouponInit.
            if (!mData.isNullOrEmpty()) {
                mPresenter.coupon(mPresenter.TYPE_INIT)
            }
        }
    }

    // Public so the countdown callback can redraw the list on each tick.
    fun nofityDataSetChanged() {
        mAdapter.notifyDataSetChanged()
    }

    // Tells the adapter whether to show the coupon entry, then redraws the list.
    override fun onCouponInit(isShow: Boolean) {
        mAdapter.isShowCoupon(isShow)
        mAdapter.notifyDataSetChanged()
    }

    // Recomputed in refreshPage; selectAll reads it to choose between selecting all and clearing.
    private var mIsSelectAll = true   //是否全选
    private fun refreshPage(data: ShopCarInfo?) {
        if (null == data) return
        // Select-all needs every store's isCheck, while the count sums checked items. Example:
        // store A checked with 2 checked items and store B unchecked with 1 checked item give a
        // count of 3 and no select-all. An empty cart leaves select-all true.
        mSelectCount = 0
        mIsSelectAll = true
        data.list.forEach {
            if (!it.isCheck) {
                mIsSelectAll = false
            }
            it.detailList.forEach {
                if (it.isCheck) {
                    mSelectCount++
                }
            }
        }
        mData.clear()

        // discount is shown as received, while price and tax go through Utils.doubleFromat.
        discount = data.subtractAmount
        totalPrice = data.totalPrice
        totalTax = data.totalDutyFee
        val freightTips = data.freightTips
        // The banner shows only when freightTips is non-empty. Only when isFreightTipsIsClick is
        // set does it show tv_coudan and open the goods list with KIND_ID 1.
        if (!freightTips.isNullOrEmpty()) {
            rl_ad.visibility = View.VISIBLE
            tv_ad.text = data.freightTips
            if (data.isFreightTipsIsClick) {
                tv_coudan.visibility = View.VISIBLE
                Utils.setOnSingleClickListener(rl_ad) {
                    val bundle = Bundle()
                    bundle.putInt("KIND_ID", 1)
                    baseActivity.start(GoodListFragment.newInstance(bundle))
                }
            } else {
                tv_coudan.visibility = View.GONE
            }
        } else {
            rl_ad.visibility = View.GONE
        }
        // The price part is wrapped in a font tag so Html.fromHtml colors it.
        val text = "总计(不含税): <font color=\"#FE3E4B\">¥${Utils.doubleFromat(totalPrice)}</font>"
        val result: Spanned = Html.fromHtml(text)

        tv_total.text = result
        tv_discount.text = "活动已减:¥$discount 商品税费:¥${Utils.doubleFromat(totalTax)}"
        tv_submit.text = "结算($mSelectCount)"
        // INVISIBLE rather than GONE keeps the bottom bar layout steady when nothing is selected.
        if (mSelectCount == 0) {
            tv_total.visibility = View.INVISIBLE
            tv_discount.visibility = View.INVISIBLE
        } else {
            tv_total.visibility = View.VISIBLE
            tv_discount.visibility = View.VISIBLE
        }


        mData.addAll(data.list)
        // An empty cart swaps to the empty view and hides the toolbar's edit text.
        if (mData.size == 0) {
            ll_content_view.visibility = View.GONE
            nsv_empty.visibility = View.VISIBLE
            toolbar.isShowRightText(false)
        } else {
            toolbar.isShowRightText(true)
            ll_content_view.visibility = View.VISIBLE
            nsv_empty.visibility = View.GONE
        }
        // Both select-all icons, in the normal bar and in the edit bar, are kept in the same
        // state.
        if (mIsSelectAll) {
            iv_all_selector.setImageResource(R.mipmap.cart_checked)
            iv_edit_all_selector.setImageResource(R.mipmap.cart_checked)
        } else {
            iv_all_selector.setImageResource(R.mipmap.cart_normal)
            iv_edit_all_selector.setImageResource(R.mipmap.cart_normal)
        }

        val invalidList = data.invalidList
        if (invalidList != null && !invalidList.isEmpty()) {
            createFooterLayout(invalidList)
        }
    }

    // Collects the invalid goods' shopcarIds with a trailing comma. createFooterLayout fills it
    // and clearinvalidgoods reads it.
    var builder = StringBuilder()

    // Removes any existing footer first so repeated responses do not stack footers. It then
    // inflates a header with the invalid count and one row per invalid item.
    fun createFooterLayout(invalidList: List<ShopCarInfo.ListBean.DetailListBean>) {
        if (mAdapter.footerLayout != null) {
            mAdapter.removeAllFooterView()
        }
        val rootView = LayoutInflater.from(activity)
                .inflate(R.layout.cart_invalid_goods_layout, null)
        val tvStore = rootView.findViewById<View>(R.id.tv_store) as TextView
        val tvClearAll = rootView.findViewById<View>(R.id.tv_clear_all) as TextView
        tvStore.text = "失效商品" + invalidList.size + "件"
        Utils.setOnSingleClickListener(tvClearAll) {
            clearinvalidgoods()
        }
        val llRoot = rootView.findViewById<View>(R.id.ll_root) as LinearLayout
        // Replaced on each call so ids from an earlier response do not carry over.
        builder = StringBuilder()
        invalidList.forEachIndexed { i, bean ->
            builder.append(bean.shopcarId).append(",")
            val view = mInflater.inflate(R.layout.item_shop_car_invalid_goods, llRoot, false)

            val ivGoodsIcon = view.findViewById<View>(R.id.iv_goods_icon) as ImageView
            val tvName = view.findViewById<View>(R.id.tv_name) as TextView
            val llSpec = view.findViewById<View>(R.id.ll_spec) as LinearLayout
            val tvPrice = view.findViewById<View>(R.id.tv_price) as TextView

            // The spec row is shown only when propertyValue is not blank; otherwise the row keeps
            // the layout's own visibility.
            if (!bean.propertyValue.isNullOrBlank()) {
                llSpec.visibility = View.VISIBLE
                (view.findViewById<View>(R.id.tv_spec_str) as TextView).text = bean.propertyValue
            }
            tvPrice.text = "¥${bean.price}"
            Global.displayImage(bean.logoPath, ivGoodsIcon)
            tvName.text = bean.commodityName
            llRoot.addView(view)
        }

        mAdapter.addFooterView(rootView)
    }

    // Runs only if at least one id was collected and strips the trailing comma, so "5,9," becomes
    // "5,9". It calls HttpService.editCarState directly with false. On success it refreshes the
    // main fragment's cart count and drops the footer.
    fun clearinvalidgoods() {
        val sb = builder.toString()
        if (sb.length > 0 && sb.contains(",")) {
            showDelayDialog()
            val strShopcar = sb.substring(0, sb.length - 1)  //失效商品shopcarID 拼接字符串
            HttpService.editCarState(strShopcar, false, object : HoCallback<String>(true) {
                override fun handleSuccess(json: String?, response: HoBaseResponse<String>) {
                    dismissDelayDialog()
                    getMainFragment()?.refreshCarNum()
                    if (mAdapter.footerLayout != null) {
                        mAdapter.removeAllFooterView()
                        mAdapter.notifyDataSetChanged()
                    }
                }

                override fun onRequestError(code: String) {
                    dismissDelayDialog()
                }
            })
        }
    }

    // The adapter is built through ShopCarAdapterProvider on first use, and the presenter is also
    // created lazily.
    private val mAdapter: ShopCarAdapter by lazy(ShopCarAdapterProvider(this))
    private val mPresenter by lazy { ShopCarFPresenter(this) }

    private val mInflater by lazy {
        LayoutInflater.from(activity)
    }

    internal var mData = mutableListOf<ShopCarInfo.ListBean>()
    // Delete and collect act on every checked item through getSelectId, and set isCollect before
    // the request so onEditResponse can tell them apart.
    override fun initListener() {
        Utils.setOnSingleClickListener(ll_select_all) {
            selectAll()
        }

        Utils.setOnSingleClickListener(ll_edit_select_all) {
            selectAll()
        }

        Utils.setOnSingleClickListener(tv_delete) {
            val selectId = getSelectId()
            if (selectId != null) {
                MobclickAgent.onEvent(activity, "cart_delete", getDeleteCpMap(selectId))
                showDelayDialog()
                isCollect = false
                mPresenter.editCarState(selectId, isCollect)
            }
        }

        Utils.setOnSingleClickListener(tv_collect_all) {
            val selectId = getSelectId()
            if (selectId != null) {
                MobclickAgent.onEvent(activity, "cart_collect", getCollectCpMap(selectId))
                showDelayDialog()
                isCollect = true
                mPresenter.editCarState(selectId, isCollect)
            }
        }

        mAdapter.setOnModifyNumListener(object : ShopCarAdapter.OnModifyListener {
            // Saves the quantity and shopcarId for the buy dialog and splits comma-separated spec
            // values and names, so "红色,XL" gives ["红色","XL"]. The spec is then fetched and
            // onSpecResponse opens the dialog.
            override fun onSpecClick(commodityId: Int, index: Int, adapterPosition: Int, quantity: Int, shopcarId: Int,
                                     specValue: String, specName: String) {
                showDelayDialog()
                mNum = quantity
                mShopCarId = shopcarId

                mSpecValues.clear()
                mSpecKeys.clear()
                if (specValue.contains(",")) {
                    mSpecValues.addAll(specValue.split(","))
                } else {
                    mSpecValues.add(specValue)
                }
                if (specName.contains(",")) {
                    mSpecKeys.addAll(specName.split(","))
                } else {
                    mSpecKeys.add(specName)
                }
                defaultProperty = specValue
                mPresenter.getGoodSpec(commodityId)

            }

            override fun onCollect(ids: String) {
                showDelayDialog()
                isCollect = true
                mPresenter.editCarState(ids, isCollect)
            }

            override fun onDelete(ids: String) {
                showDelayDialog()
                isCollect = false
                mPresenter.editCarState(ids, isCollect)
            }

            // Computes the selection as it will be after toggling the clicked item. The clicked
            // item counts only if it is now unchecked; every other item counts if it is checked.
            // Example: A checked at 10×2 and B unchecked at 5×1, click on B, give "A,B" and a
            // price of 25. An empty result is sent as "" and 0.0.
            override fun onItemSelectChange(position: Pair<Int, Int>) {
                // The clicked item is matched by shopcarId across all stores, not by position.
                val item = mAdapter.getItem(position.first)
                val shopcarId = (item as ShopCarInfo.ListBean).detailList.get(position.second).shopcarId
                mSelectItemIndex = position
                val list = mAdapter.data
                var ids = ""
                var price = 0.0 //店铺商品价格总和
                list.forEach {
                    it.detailList.forEach {
                        if (it.shopcarId == shopcarId) {
                            if (!it.isCheck) {
                                ids += "${it.shopcarId},"
                                price += it.price * it.quantity.toDouble()
                            }
                        } else {
                            if (it.isCheck) {
                                ids += "${it.shopcarId},"
                                price += it.price * it.quantity.toDouble()
                            }
                        }

                    }
                }

                if (!TextUtils.isEmpty(ids)) {
                    showDelayDialog()
                    mPresenter.discountCount(ids.substring(0, ids.length - 1), price)
                } else {
                    showDelayDialog()
                    mPresenter.discountCount("", 0.0)

                }
            }

            // Sends the change and requests the list at once; onModifyResponse requests the list
            // again.
            override fun onModifyNum(commodityDetailId: Int, num: Int, shopcarId: Int, position: Pair<Int, Int>) {
                showDelayDialog()
                mPresenter.modifyNum(commodityDetailId, num, shopcarId, position)
                mPresenter.getShopCarList()
            }

        })

        // Store checkbox: the same preview logic at store level. If the clicked store is
        // unchecked, all its items are included whatever their state; if it is checked, it adds
        // nothing and so gets deselected. Other stores add only their checked items.
        mAdapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.fl_selector) {
                var ids = ""
                var price = 0.0 //店铺商品价格总和
                adapter.data.forEachIndexed { i, any ->

                    any as ShopCarInfo.ListBean
                    if (i == position) {
                        if (!any.isCheck) {

                            any.detailList.forEach {
                                ids += "${it.shopcarId},"
                                price += it.price * it.quantity.toDouble()
                            }

                        }

                    } else {
                        any.detailList.forEach {
                            if (it.isCheck) {
                                ids += "${it.shopcarId},"
                                price += it.price * it.quantity.toDouble()
                            }
                        }
                    }
                }
                if (!TextUtils.isEmpty(ids)) {
                    mSelectStoreIndex = position
                    showDelayDialog()
                    mPresenter.discountCount(ids.substring(0, ids.length - 1), price)
                } else {
                    showDelayDialog()
                    mPresenter.discountCount("", 0.0)

                }
            } else if (view.id == R.id.tv_coupon) {
                val list = adapter.getData()
                val data = list.get(position) as ShopCarInfo.ListBean
                if (data.warehouseType == 2) {
                    val bundle = Bundle()
                    bundle.putInt("FULL_ACTIVITY_ID", data.fullActivityId)
                    bundle.putBoolean("IS_FULL", data.isFull)
                    baseActivity.start(GoodListFragment.newInstance(bundle))
                } else {
                    showDelayDialog()
                    mPresenter.coupon(mPresenter.TYPE_SHOW_COUPON)
                }
            }
        }

        // Runs only while mSelectCount is nonzero. It gathers checked shopcarIds from the adapter
        // data, strips the trailing comma and asks for an order preview.
        Utils.setOnSingleClickListener(tv_submit) {
            if (mSelectCount != 0) {
                val list = mAdapter.data

                var ids = ""
                list.forEach {
                    it.detailList.forEach {
                        if (it.isCheck) {
                            ids += "${it.shopcarId},"
                        }
                    }
                }
                val shopCarIds = ids.substring(0, ids.length - 1)
                showDelayDialog()
                MobclickAgent.onEvent(activity, "cart_settlement", getSubmitCpMap(shopCarIds))
                mPresenter.getConfirmOrder(shopCarIds)
            }
        }
    }

    private var mSelectItemIndex: Pair<Int, Int>? = null

    // The dialog opens only on success with data; either way the loading dialog is dismissed
    // first.
    override fun showCouponDialog(isSuccess: Boolean, data: CouponDialogInfo?) {
        dismissDelayDialog()
        if (isSuccess && data != null) {
            var couponids = ""
            data.mayObtainList.forEach {
                couponids += ("${it.couponId}")
                couponids += ","
            }

            MobclickAgent.onEvent(activity, "cart_coupon", getCouponCpMap(""))
            couponDialog(data)

        }
    }

    // Builds a new bottom dialog with two sections. mayObtainList rows go into ll_coupon_disable
    // with a claim button that calls getCoupon, whose result is a toast. hasObtainList rows go
    // into ll_coupon_enable with a use button that closes the dialog and opens the goods list
    // under COUPON_ID. A section is hidden when its list is null or empty.
    private fun couponDialog(couponInfo: CouponDialogInfo) {
        val dialog = BottomDialog(activity, R.layout.dialog_coupon)
        dialog.show()
        val ivClose = dialog.findViewById<View>(R.id.iv_close) as ImageView
        Utils.setOnSingleClickListener(ivClose) {
            dialog.dismiss()
        }
        val llCouponDisable = dialog.findViewById<View>(R.id.ll_coupon_disable) as LinearLayout
        val llCouponEnable = dialog.findViewById<View>(R.id.ll_coupon_enable) as LinearLayout
        val tvDisable = dialog.findViewById<View>(R.id.tv_disable) as TextView
        val tvEnable = dialog.findViewById<View>(R.id.tv_enable) as TextView
        llCouponDisable.removeAllViews()
        llCouponEnable.removeAllViews()


        if (couponInfo.mayObtainList != null && couponInfo.mayObtainList.size > 0) {
            couponInfo.mayObtainList.forEach { mayObtainListBean ->
                val view = mInflater.inflate(R.layout.item_coupon, llCouponDisable, false)
                llCouponDisable.addView(view)

                val tvPrice = view.findViewById<View>(R.id.tv_price) as TextView
                val tvFull = view.findViewById<View>(R.id.tv_full) as TextView
                val tvName = view.findViewById<View>(R.id.tv_content) as TextView
                val tvDuring = view.findViewById<View>(R.id.tv_during) as TextView
                val tvUse = view.findViewById<View>(R.id.tv_use) as TextView
                tvPrice.text = "${mayObtainListBean.subtractAmount}"
                tvFull.text = "满${mayObtainListBean.fullAmount}元可用"
                tvName.text = mayObtainListBean.couponName
                tvDuring.text = "${mayObtainListBean.startTime}~${mayObtainListBean.endTime}"
                tvUse.text = "立即领取"

                Utils.setOnSingleClickListener(tvUse) {
                    showDelayDialog()
                    mPresenter.getCoupon(mayObtainListBean.couponId)

                }

            }
            llCouponDisable.visibility = View.VISIBLE
            tvDisable.visibility = View.VISIBLE
        } else {
            llCouponDisable.visibility = View.GONE
            tvDisable.visibility = View.GONE
        }

        if (couponInfo.hasObtainList != null && couponInfo.hasObtainList.size > 0) {
            couponInfo.hasObtainList.forEach { hasObtainListBean ->
                val view = mInflater.inflate(R.layout.item_coupon, llCouponEnable, false)
                llCouponEnable.addView(view)

                val tvPrice = view.findViewById<View>(R.id.tv_price) as TextView
                val tvFull = view.findViewById<View>(R.id.tv_full) as TextView
                val tvName = view.findViewById<View>(R.id.tv_content) as TextView
                val tvDuring = view.findViewById<View>(R.id.tv_during) as TextView
                val tvUse = view.findViewById<View>(R.id.tv_use) as TextView
                tvPrice.text = "${hasObtainListBean.subtractAmount}"
                tvFull.text = "满${hasObtainListBean.fullAmount}元可用"
                tvName.text = hasObtainListBean.couponName
                tvDuring.text = "${hasObtainListBean.startTime}~${hasObtainListBean.endTime}"
                tvUse.text = "立即使用"

                Utils.setOnSingleClickListener(tvUse) {
                    dialog.dismiss()
                    val couponId = hasObtainListBean.couponId
                    val bundle = Bundle()
                    bundle.putInt("COUPON_ID", couponId)
                    baseActivity.start(GoodListFragment.newInstance(bundle))
                }

            }
            llCouponEnable.visibility = View.VISIBLE
            tvEnable.visibility = View.VISIBLE
        } else {
            llCouponEnable.visibility = View.GONE
            tvEnable.visibility = View.GONE
        }
    }

    // A toast is shown only on success; failure only dismisses the loading dialog.
    override fun onGetCouponResponse(isSuccess: Boolean, msg: String) {
        dismissDelayDialog()
        if (isSuccess) {
            showToast(msg)
        }
    }


    // On success with data it sets Global.sPayFrom to 3 and opens PreviewOrderFragment with the
    // order serialized under "DATA".
    override fun onPreviewOrderResponse(isSuccess: Boolean, data: ConfirmOrderInfo?, code: String) {
        dismissDelayDialog()
        if (isSuccess) {
            data?.let {
                Global.sPayFrom = 3
                val bundle = Bundle()
                bundle.putSerializable("DATA", data)
                baseActivity.start(PreviewOrderFragment.newInstance(bundle))
            }


        } else {
            if ("501" == code) {
            }
        }
    }

    // Passes the shopcarId and quantity saved by onSpecClick, plus the raw spec string, to the buy
    // dialog.
    override fun onSpecResponse(isSuccess: Boolean, data: GoodSpecInfo?) {
        dismissDelayDialog()
        if (isSuccess && null != data) {
            buyBottomDialog.shopcarId = mShopCarId
            buyBottomDialog.quantity = mNum
            buyBottomDialog.showBuyDialog(data, false, defaultProperty)
        }
    }

    // Setting the flag before initData makes that call reload the cart.
    override fun onAddCarResponse(isSuccess: Boolean, msg: String) {
        dismissDelayDialog()
        if (isSuccess) {
            isAddCartResponse = true
            initData()
            showToast(msg)
        }
    }

    // Joins the shopcarIds of checked items and drops the final comma, so ids 3 and 8 give "3,8".
    // Nothing checked gives "", never null.
    private fun getSelectId(): String? {
        val shopcarIds = StringBuilder()
        mAdapter.data.forEach {
            it.detailList.forEach {
                if (it.isCheck) {
                    shopcarIds.append(it.shopcarId).append(",")
                }
            }
        }

        return if (shopcarIds.endsWith(","))
            shopcarIds.substring(0, shopcarIds.length - 1)
        else
            shopcarIds.toString()
    }


    // If not everything is selected, it sends every item, checked or not, with price and tax
    // summed locally. Example: 10×2 and 5×1 give a totalPrice of 25. If everything is selected, it
    // sends an empty selection to clear it. Either path ends in a reload through
    // onDiscountResponse.
    private fun selectAll() {
        val list = mAdapter.data
        totalPrice = 0.0
        totalTax = 0.0
        if (!mIsSelectAll) {
            mIsSelectAllRequest = true
            if (!list.isNullOrEmpty()) {
                var ids = ""
                list.forEach {
                    it.detailList.forEach {
                        ids += "${it.shopcarId},"
                        totalPrice += it.price * it.quantity.toDouble()
                        totalTax += it.dutyFee * it.quantity.toDouble()
                    }
                }
                showDelayDialog()

                mPresenter.discountCount(ids.substring(0, ids.length - 1), totalPrice)
            }


        } else {
            showDelayDialog()
            mPresenter.discountCount("", 0.0)

        }
    }

    private var mIsSelectAllRequest = false

    // Collect dismisses the dialog and, on success, shows a toast, reloads and refreshes the main
    // cart count. Delete only requests the list, whatever the outcome, and leaves dismissal to
    // onShopCarResponse.
    override fun onEditResponse(isSuccess: Boolean, msg: String) {
        if (isCollect) {
            dismissDelayDialog()
            if (isSuccess) {
                showToast(msg)
                loadData()
                getMainFragment()?.refreshCarNum()
            }
        } else {
            mPresenter.getShopCarList()
        }
    }

    // The loading dialog stays up here; onShopCarResponse dismisses it after the reload.
    override fun onModifyResponse(isSuccess: Boolean, position: Pair<Int, Int?>, num: Int) {
        mPresenter.getShopCarList()
    }

    // The server answer is not read here; the reloaded cart carries the new selection and totals.
    override fun onDiscountResponse(isSuccess: Boolean, dataStr: String?) {
        mPresenter.getShopCarList()
    }

    /**
     * 店铺选择的index
     */
    private var mSelectStoreIndex = -1

    /**
     * 商品数量
     */
    private var mNum = 1

    /**
     * 购物车id
     */
    private var mShopCarId = -1
    /**
     * 购物车商品id
     */
    private var commodityIds = ""

    /**
     * 所点商品的规格值与规格名
     */
    private val mSpecValues by lazy { mutableListOf<String>() }
    private val mSpecKeys by lazy { mutableListOf<String>() }

    // The server's subtractAmount, shown without formatting in tv_discount.
    private var discount = ""

    // Tells the presenter the view is gone.
    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter.destroyView()
    }

    // Shares this fragment's presenter. shopcarId and quantity are set on it before each show.
    private val buyBottomDialog by lazy { BuyBottomDialog(baseActivity, mPresenter) }

    // Page name reported for this screen.
    override fun getCpPageName(): String {
        return "cart_visit"
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_shop_car
    }


    companion object {
        /**
         * A null argument is replaced by an empty Bundle, so the arguments lookup in initView
         * finds no flag and uses false.
         */
        fun newInstance(args: Bundle?): ShopCarFragment {
            val fragment = ShopCarFragment()
            fragment.arguments = args ?: Bundle()
            return fragment
        }
    }
}
