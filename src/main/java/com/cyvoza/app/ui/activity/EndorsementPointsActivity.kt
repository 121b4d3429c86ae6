/*
 * Shows a paged list of goods and the user's integral total, and lets the user choose specs and a
 * quantity for a product, then add it to the cart or buy it. initData and the scroll listener ask
 * IntegralPresenter for pages, and the IntegralView callbacks onRefresh, onLoadMore and onLoadFail
 * fill the shared list mData behind the adapter. Tapping an item's cart icon requests its specs,
 * and onSpecResponse opens showBuyDialog. The dialog writes the user's choices into activity
 * fields (mSpecMap, selectedMap, mSpecValueMap, mSpecId, mNum), which addCar and buyNow then read
 * when calling the presenter. Each network call is wrapped by showDelayDialog, and the matching
 * response callback hides it.
 */
package com.cyvoza.app.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.base.BasePresenter
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.ConfirmOrderInfo
import com.cyvoza.app.modle.bean.GoodSpecInfo
import com.cyvoza.app.modle.bean.IntegralGoodInfo
import com.cyvoza.app.presenter.impl.IntegralPresenter
import com.cyvoza.app.ui.adapter.EndorsementPointsAdapter
import com.cyvoza.app.ui.view.IntegralView
import com.cyvoza.app.ui.widget.BottomDialog
import com.cyvoza.app.utils.LogUtil
import com.cyvoza.app.utils.Utils
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import kotlinx.android.synthetic.main.activity_endorsement_points.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.json.JSONObject

class EndorsementPointsActivity : BaseActivity(),IntegralView,BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * TAG is also used as the toolbar title in initView.
     */
    private val TAG = "代言分"
    /**
     * The presenter is created on first use, and its view is released in onDestroy.
     */
    private val mPresenter : IntegralPresenter by lazy { IntegralPresenter(this) }
    /**
     * Set by refreshList when a page comes back null or with fewer than 10 items; once set, no
     * further pages are requested.
     */
    private var mLoadMoreEnd = false
    /**
     * Set by onLoadFail and cleared again as soon as the failure has been reported to the adapter,
     * so the next attempt can request pages.
     */
    private var mLoadMoreFail = false
    /**
     * True while a load-more request is pending; it stops repeated idle scrolls from sending
     * duplicate requests and tells onLoadFail whether page must be rolled back.
     */
    private var mLoading = false

    /**
     * Only reports the paging state to the adapter; it never requests a page itself, because the
     * scroll listener below does that. A pending failure is reported once and then cleared. When
     * neither end nor failure is set, this does nothing.
     */
    override fun onLoadMoreRequested() {
        if(!mLoadMoreFail){
            if(mLoadMoreEnd){
                mAdapter.loadMoreEnd()
            }
        }else{
            mLoadMoreFail = false
            mAdapter.loadMoreFail()
        }
    }

    override fun getLayoutRes(): Int =R.layout.activity_endorsement_points

    override fun initView() {
        mImmersionBar.statusBarView(top_view).init()
        toolbar.setBackClickListener(this)
        toolbar.setTitle(TAG)
        initRecyclerView()
    }

    override fun initData() {
        // The loading dialog is hidden again in refreshList or onLoadFail, whichever callback
        // answers.
        showDelayDialog()
        // On first start page is 1; INIT_DATA marks this request as the initial load rather than a
        // further page.
        mPresenter.integralGood(page,BasePresenter.INIT_DATA)
    }

    override fun initListener() {
        tv_detail.onClick {
            startActivity<MyEndorsementPointsActivity>()
        }
        mAdapter.setOnItemChildClickListener{ adapter, view, position ->
            if(view.id == R.id.iv_car){
                val info = adapter.getItem(position) as IntegralGoodInfo.CommodityBean
                showDelayDialog()
                mPresenter.getGoodSpec(info.commodityId, TYPE_SPEC)
            }
        }
        mAdapter.setOnItemClickListener{ adapter, _, position ->
            val info = adapter.getItem(position) as IntegralGoodInfo.CommodityBean
            // The product is passed to the detail screen under the key "ID".
            startActivity<GoodDetailActivity>( "ID" to info.commodityId)
        }
        // Registers this activity so the adapter calls onLoadMoreRequested.
        mAdapter.setOnLoadMoreListener(this, recycler_view)
        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    val manager = recyclerView.layoutManager
                    if(manager is LinearLayoutManager){
                        val lastItemPosition = manager.findLastVisibleItemPosition()
                        // A new page is requested when scrolling stops with the last adapter item
                        // visible, unless one is pending. page is incremented before the request.
                        if(lastItemPosition == mAdapter.itemCount - 1){
                            if(!mLoadMoreFail){
                                if(!mLoadMoreEnd){
                                    if(!mLoading){
                                        // mLoading is set before page is incremented so onLoadFail
                                        // knows to undo the increment. Example: page 2 is
                                        // requested and fails, so page goes back to 1 and the next
                                        // idle scroll asks for page 2 again.
                                        mLoading = true
                                        page++
                                        mPresenter.integralGood(page,BasePresenter.LOAD_MORE)
                                    }
                                }else{
                                    mAdapter.loadMoreEnd()
                                }
                            }else{
                                // The failure is shown once and then cleared, so the next idle
                                // scroll at the bottom retries the request.
                                mLoadMoreFail = false
                                mAdapter.loadMoreFail()
                            }
                        }
                    }
                }
            }
        })
    }

    override fun onSpecResponse(isSuccess: Boolean, data: GoodSpecInfo?, detailObject: JSONObject?, type: Int) {
        // The loading dialog is always hidden; on failure or null data no dialog opens.
        hideDelayDialog()
        if (isSuccess && data != null) {
            showBuyDialog(data, detailObject, type)
        }
    }

    private val inflater: LayoutInflater by lazy {
        LayoutInflater.from(this@EndorsementPointsActivity)
    }
    /**
     * Builds one row of selectable tags per property. It looks up the price, detail id and stock
     * of the chosen combination in detailObject, and routes the confirm, add-to-cart and buy
     * buttons through addCar or buyNow. inventory is a local value captured by the button
     * listeners, so every dialog starts with zero stock until a full combination is found. mNum is
     * not reset here, so the quantity shown starts from its last value.
     */
    private fun showBuyDialog(data: GoodSpecInfo, detailObject: JSONObject?, type: Int) {
        var inventory = 0//当前所选规格的库存
        val specDialog = BottomDialog(this, R.layout.dialog_good_spec)
        specDialog.show()
        specDialog.findViewById<ImageView>(R.id.iv_close).onClick {
            specDialog.dismiss()
        }
        val tvTypeConfirm = specDialog.findViewById<TextView>(R.id.tv_type_confirm)
        val llTypeSpec = specDialog.findViewById<LinearLayout>(R.id.ll_type_spec)
        val tvLimit = specDialog.findViewById<TextView>(R.id.tv_limit)
        val ivMinus = specDialog.findViewById<View>(R.id.iv_minus)
        val ivAdd = specDialog.findViewById<View>(R.id.iv_add)
        val tvNum = specDialog.findViewById<TextView>(R.id.tv_num)
        val tvInventory = specDialog.findViewById<TextView>(R.id.tv_inventory)
        val tvSelected = specDialog.findViewById<TextView>(R.id.tv_selected)
        tvNum.text = "$mNum"
        tvLimit.text = "每人限购${data.limitNum}件"
        // TYPE_SPEC shows ll_type_spec and hides tv_type_confirm; any other type does the reverse.
        if (type == TYPE_SPEC) {
            tvTypeConfirm.visibility = View.GONE
            llTypeSpec.visibility = View.VISIBLE
        } else {
            tvTypeConfirm.visibility = View.VISIBLE
            llTypeSpec.visibility = View.GONE
        }
        val ivLogo = specDialog.findViewById<ImageView>(R.id.iv_logo)
        Global.displayImage(data.logoPath, ivLogo)
        val tvPrice = specDialog.findViewById<TextView>(R.id.tv_price)
        tvPrice.text = "¥${Utils.doubleFromat(data.dealPrice)}"
        val llContainer = specDialog.findViewById<LinearLayout>(R.id.ll_spec_container)
        llContainer.removeAllViews()
        val propertyList = data.propertyList
        // These selection maps are activity fields, so they outlive the dialog. They are cleared
        // here so that each dialog starts with no selection for the product it shows.
        mSpecMap.clear()
        selectedMap.clear()
        mSpecValueMap.clear()
        mSpecId = -1
        var isFirstShow = selectedMap.isEmpty()
        // The index of each property is used as the key in mSpecMap, selectedMap and
        // mSpecValueMap, so a complete selection has exactly the keys 0 until propertyList.size.
        propertyList.forEachIndexed{ key, bean ->
            val specItemView = inflater.inflate(R.layout.item_spec, llContainer, false)
            llContainer.addView(specItemView)
            val tvSpecTitle = specItemView.findViewById<TextView>(R.id.tv_spec_title)
            tvSpecTitle.text = bean.propertyName
            val propertyValueList = bean.propertyValueList
            val flowSpec = specItemView.findViewById<TagFlowLayout>(R.id.flow_spec)
            val mSpecAdapter = object : TagAdapter<GoodSpecInfo.PropertyListBean.PropertyValueListBean>(propertyValueList) {
                override fun getView(p0: FlowLayout?, p1: Int, p2: GoodSpecInfo.PropertyListBean.PropertyValueListBean?): View {
                    val tvSpec = inflater.inflate(R.layout.item_spec_tv, p0, false) as TextView
                    tvSpec.text = p2?.propertyValue
                    return tvSpec
                }
            }
            if (!isFirstShow) {
                val mutableSet = selectedMap[key]
                if (mutableSet != null) {
                    mSpecAdapter.setSelectedList(mutableSet)
                }
            }
            flowSpec.adapter = mSpecAdapter
            // it is the set of selected tag positions, and only its first element is used.
            // Clearing a row removes its key from mSpecMap only, which is the map the completeness
            // checks count, and resets mSpecId and the shown price.
            flowSpec.setOnSelectListener {
                if (it.isEmpty()) {
                    mSpecMap.remove(key)
                    mSpecId = -1
                    tvPrice.text = "¥${Utils.doubleFromat(data.dealPrice)}"
                    tvSelected.visibility = View.GONE
                    tvInventory.visibility = View.GONE
                    return@setOnSelectListener
                }
                val position = it.first()
                val valueListBean = propertyValueList[position]
                mSpecMap.put(key, valueListBean.propertyValueId)
                selectedMap.put(key, it)
                mSpecValueMap.put(key, valueListBean.propertyValue)
                // The price and stock are looked up only when every property has a value.
                if (mSpecMap.size == propertyList.size) {
                    var keyStr = ""
                    var text = "已选："
                    val countSpec = arrayListOf<Int>()
                    for (i in 0 until propertyList.size) {
                        // This cannot be null here, because the keys come only from indices below
                        // propertyList.size and the map holds that many entries.
                        countSpec.add(mSpecMap[i]!!)
                        LogUtil.e("key = $i;  value = ${mSpecMap[i]}")
                        text = text + mSpecValueMap[i] + " "
                    }
                    tvSelected.visibility = View.VISIBLE
                    tvSelected.text = text
                    // The value ids are sorted so the key does not depend on the order of
                    // properties. Example: choices with ids 12 and 5 give [5, 12], then "5,12,"
                    // and, after the trailing comma is cut, "5,12".
                    countSpec.sort()
                    for (value in countSpec) {
                        keyStr = keyStr + value + ","
                    }
                    keyStr = keyStr.substring(0, keyStr.length - 1)
                    // optJSONObject returns null when detailObject has no entry for this key, or
                    // when detailObject itself is null.
                    val jsonObjectSpec = detailObject?.optJSONObject(keyStr)
                    if (jsonObjectSpec != null) {
                        // getDouble and getInt throw JSONException if the entry lacks these
                        // fields.
                        val dealPrice = jsonObjectSpec.getDouble("dealPrice")
                        tvPrice.text = "¥${Utils.doubleFromat(dealPrice)}"
                        mSpecId = jsonObjectSpec.getInt("commodityDetailId")
                        inventory = jsonObjectSpec.getInt("inventory")
                        tvInventory.text = "库存：$inventory"
                        tvInventory.visibility = View.VISIBLE
                    } else {
                        // No detail for this combination: the previous one's id and stock are
                        // dropped, so buying answers "库存不足".
                        mSpecId = -1
                        inventory = 0
                        tvInventory.visibility = View.GONE
                    }
                } else {
                    tvSelected.visibility = View.GONE
                    tvInventory.visibility = View.GONE
                }
            }
        }
        ivAdd.onClick {
            // A limitNum of 0 means no cap. Otherwise the count stops at the limit; for example,
            // with a limit of 2 and mNum at 2, a toast is shown instead.
            if (data.limitNum == 0) {
                mNum++
            } else {
                if (mNum < data.limitNum) {
                    mNum++
                } else {
                    showToast("每人最多只能购买${data.limitNum}件")
                }
            }
            tvNum.text = "$mNum"
        }
        ivMinus.onClick {
            // The quantity never goes below 1.
            if (mNum > 1) {
                mNum--
            }
            tvNum.text = "$mNum"
        }
        // The order of checks matters. Known stock goes straight through; an incomplete choice
        // asks for attributes. A complete choice with no stock goes through only when the product
        // has no properties. In that case mSpecMap is empty and equals the size 0, so
        // commodityDetailId stands in for mSpecId. The two buttons below use the same checks but
        // always add to the cart or buy.
        tvTypeConfirm.onClick {
            if (inventory > 0) {
                if (type == TYPE_BUY) {
                    buyNow(propertyList, specDialog)
                } else if (type == TYPE_ADD_CAR) {
                    addCar(propertyList, specDialog)
                }
            } else {
                if (mSpecMap.size != propertyList.size) {
                    showToast("请选择属性")
                } else {
                    if (propertyList.size == 0) {
                        mSpecId = data.commodityDetailId.toInt()
                        if (type == TYPE_BUY) {
                            buyNow(propertyList, specDialog)
                        } else if (type == TYPE_ADD_CAR) {
                            addCar(propertyList, specDialog)
                        }
                    } else {
                        showToast("库存不足")
                    }
                }
            }
        }
        val tvAddCar = specDialog.findViewById<TextView>(R.id.tv_add_car)
        tvAddCar.onClick {
            if (inventory > 0) {
                addCar(propertyList, specDialog)
            } else {
                if (mSpecMap.size != propertyList.size) {
                    showToast("请选择属性")
                } else {
                    if (propertyList.size == 0) {
                        mSpecId = data.commodityDetailId.toInt()
                        addCar(propertyList, specDialog)
                    } else {
                        showToast("库存不足")
                    }
                }
            }

        }
        val tvBuyNow = specDialog.findViewById<TextView>(R.id.tv_buy_now)
        tvBuyNow.onClick {
            if (inventory > 0) {
                buyNow(propertyList, specDialog)
            } else {
                if (mSpecMap.size != propertyList.size) {
                    showToast("请选择属性")
                } else {
                    if (propertyList.size == 0) {
                        mSpecId = data.commodityDetailId.toInt()
                        buyNow(propertyList, specDialog)
                    } else {
                        showToast("库存不足")
                    }
                }
            }
        }
    }
    /**
     * Checks completeness again before dismissing the dialog; the loading dialog it shows is
     * hidden in onAddCarResponse.
     */
    private fun addCar(propertyList: MutableList<GoodSpecInfo.PropertyListBean>, specDialog: BottomDialog) {
        if (mSpecMap.size == propertyList.size) {
            showDelayDialog()
            specDialog.dismiss()
            mPresenter.addShopCar(mSpecId, mNum, -1)
        } else {
            showToast("请选择规格")
        }
    }
    /**
     * Uses the same check as addCar; the loading dialog is hidden in onBuyNowResponse.
     */
    private fun buyNow(propertyList: MutableList<GoodSpecInfo.PropertyListBean>, specDialog: BottomDialog) {
        if (mSpecMap.size == propertyList.size) {
            showDelayDialog()
            specDialog.dismiss()
            mPresenter.buyNow(mSpecId, mNum)
        } else {
            showToast("请选择规格")
        }
    }
    override fun onBuyNowResponse(isSuccess: Boolean, data: ConfirmOrderInfo?) {
        hideDelayDialog()
        if(isSuccess && data != null){
            // Global.sPayFrom is set before the order preview opens, and the order is passed under
            // the key "INFO".
            Global.sPayFrom = 4
            startActivity<PreviewOrderActivity>("INFO" to data)
        }
    }
    override fun onAddCarResponse(isSuccess: Boolean, msg: String) {
        hideDelayDialog()
        if(isSuccess) {
            showToast(msg)
        }
    }
    /**
     * The same list instance is handed to the adapter, so refreshList changes it in place and then
     * calls notifyDataSetChanged.
     */
    private val mData : MutableList<IntegralGoodInfo.CommodityBean> by lazy { mutableListOf<IntegralGoodInfo.CommodityBean>() }
    private val mAdapter : EndorsementPointsAdapter by lazy { EndorsementPointsAdapter(R.layout.item_endorsement_point, mData) }
    /**
     * Incremented by the scroll listener before each load-more request and decremented by
     * onLoadFail if that request fails.
     */
    private var page = 1
    /**
     * Kept across dialogs; changed only by the plus and minus buttons.
     */
    private var mNum : Int = 1//购买数量
    private val TYPE_SPEC = 1//查询规格
    private val TYPE_ADD_CAR = 2//加入购物车
    private val TYPE_BUY = 3//立即购买
    /**
     * Maps each property index to the chosen value id; its size is what decides whether a
     * selection is complete.
     */
    private val mSpecMap = mutableMapOf<Int, Int>()//规格ID
    /**
     * Maps each property index to the set of selected tag positions.
     */
    private val selectedMap = mutableMapOf<Int, MutableSet<Int>>()//已选择的key和下标位置
    /**
     * Maps each property index to the chosen value text, which is joined into the "已选：" line.
     */
    private val mSpecValueMap = mutableMapOf<Int, String>()//规格value值
    /**
     * -1 means no complete combination has been resolved; addCar and buyNow send this value to the
     * presenter as is.
     */
    private var mSpecId = -1//规格ID
    private fun initRecyclerView() {
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = mAdapter
    }

    override fun onRefresh(data: IntegralGoodInfo?) {
        // The old items are cleared before the first page is added, so a repeated initial load
        // does not duplicate rows.
        mData.clear()
        tv_integral.text = data?.integral.toString()
        refreshList(data?.commodityList)
    }

    override fun onLoadMore(data: IntegralGoodInfo?) {
        refreshList(data?.commodityList)
    }

    override fun onLoadFail() {
        hideDelayDialog()
        mLoadMoreFail = true
        // page is rolled back only when the failed request was a load-more, not the initial load.
        if(mLoading){
            page--
        }
        mLoading = false
    }

    /**
     * Hides the loading dialog, clears mLoading and appends the page. A null page, or one with
     * fewer than 10 items, marks the end; for example, 7 items are still added but no further page
     * is requested.
     */
    private fun refreshList(data: List<IntegralGoodInfo.CommodityBean>?) {
        hideDelayDialog()
        mLoading = false
        if(data == null){
            mLoadMoreEnd = true
            mAdapter.loadMoreEnd()
        }
        if(data != null){
            if(data.size < 10){
                mLoadMoreEnd = true
                mAdapter.loadMoreEnd()
            }
            mData.addAll(data)
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter's view is released after the activity's own teardown.
        mPresenter.destroyView()
    }
}
