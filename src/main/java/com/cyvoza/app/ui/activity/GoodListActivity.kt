/*
 * Shows a searchable, sortable product list that is paged from GoodListPresenter and lets the user
 * buy or add items to the cart. Filters come from intent extras and the search box, and each page
 * arrives through onRefresh, onLoadMore or onLoadFail. A list adapter and a two-column grid
 * adapter share one mData list, and the toggle button swaps which one the RecyclerView shows.
 * Paging is driven by an idle-scroll listener and kept consistent by page, mLoading, mLoadMoreEnd
 * and mLoadMoreFail. Tapping a cart icon fetches spec data, whose response opens a bottom dialog.
 * The dialog resolves the chosen property values to a spec id, price and stock through the
 * SpecSelectHost fields before calling addShopCar or buyNow.
 */
package com.cyvoza.app.ui.activity

import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.base.BasePresenter
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.ConfirmOrderInfo
import com.cyvoza.app.modle.bean.GoodInfo
import com.cyvoza.app.modle.bean.GoodSpecInfo
import com.cyvoza.app.presenter.impl.GoodListPresenter
import com.cyvoza.app.ui.adapter.GoodListAdapter
import com.cyvoza.app.ui.view.GoodListView
import com.cyvoza.app.ui.widget.BottomDialog
import com.cyvoza.app.ui.widget.ErrDialog
import com.cyvoza.app.utils.PreferenceUtils
import com.cyvoza.app.utils.StringUtils
import com.google.common.base.Joiner
import com.google.common.primitives.Ints
import com.cyvoza.app.utils.Utils
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import kotlinx.android.synthetic.main.activity_good_list.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.json.JSONObject

/**
 * Acts as the presenter's view (GoodListView), as the adapters' load-more listener, and as the
 * SpecSelectHost that holds the spec-selection state shared with the dialog.
 */
class GoodListActivity : BaseActivity(), GoodListView, BaseQuickAdapter.RequestLoadMoreListener, SpecSelectHost {


    /**
     * Set when a page comes back null or with fewer than 10 items; only initLoadData clears it, so
     * the footer keeps showing the end state until a fresh load.
     */
    private var mLoadMoreEnd: Boolean = false
    /**
     * Set by onLoadFail and consumed by whichever comes first, onLoadMoreRequested or an idle
     * scroll at the end; that consumer resets it and tells both adapters to show the failure
     * footer.
     */
    private var mLoadMoreFail: Boolean = false
    /**
     * True while a load-more request is pending; it blocks a second request and tells onLoadFail
     * whether to roll page back.
     */
    private var mLoading = false
    private val mPresenter: GoodListPresenter by lazy { GoodListPresenter(this) }
    /**
     * Both adapters wrap this same list, so switching between list and grid keeps the loaded items
     * and scroll paging counts match.
     */
    private val mData: MutableList<GoodInfo> by lazy { mutableListOf<GoodInfo>() }
    private val mListAdapter: GoodListAdapter by lazy { GoodListAdapter(R.layout.item_good_list, mData) }
    private val mGridAdapter: GoodListAdapter by lazy { GoodListAdapter(R.layout.item_good_grid, mData) }
    private val mLinearLayoutManager: LinearLayoutManager by lazy { LinearLayoutManager(this) }
    private val mGridLayoutManager: GridLayoutManager by lazy { GridLayoutManager(this, 2) }

    /**
     * Tracks which adapter and layout-manager pair is on the RecyclerView; initView starts it in
     * list mode to match true.
     */
    private var isList: Boolean = true
    /**
     * One-based page number sent with each request; initLoadData resets it to 1 and the scroll
     * listener advances it.
     */
    private var page: Int = 1
    /**
     * These ids default to -1 when the intent lacks the extra and are passed to the presenter
     * unchanged.
     */
    private var kindId: Int = -1
    private var brandId: Int = -1
    /**
     * Sort code sent to the presenter: 1 default, 2 sales, 3 and 4 the two price directions, 5
     * new; updateOrderText highlights the matching header.
     */
    private var orderType: Int = 1
    private var mKeyword: String = ""
    private var activityId: Int = -1
    private var couponId: Int = -1
    private var commodityId: Int = -1

    override fun initView() {
        mImmersionBar
                .statusBarDarkFont(true, 0.2f)
                .statusBarView(top_view)
                .init()
        recyclerView.layoutManager = mLinearLayoutManager
        recyclerView.adapter = mListAdapter
    }

    override fun initListener() {
        //返回
        fl_back.onClick { finish() }
        //切换列表宫格
        fl_change_type.onClick {
            // The layout manager and adapter are swapped together; each adapter has its own click
            // and load-more listeners registered below, so either mode behaves the same.
            if (isList) {
                recyclerView.layoutManager = mGridLayoutManager
                recyclerView.adapter = mGridAdapter
                isList = false
            } else {
                recyclerView.layoutManager = mLinearLayoutManager
                recyclerView.adapter = mListAdapter
                isList = true
            }
        }
        //列表点击
        mListAdapter.setOnItemClickListener { adapter, view, position ->
            val info = adapter.getItem(position) as GoodInfo
            // The detail screen receives the commodity id under the "ID" extra.
            startActivity<GoodDetailActivity>("ID" to info.commodityId)
        }
        //宫格点击
        mGridAdapter.setOnItemClickListener { adapter, view, position ->
            val info = adapter.getItem(position) as GoodInfo
            startActivity<GoodDetailActivity>("ID" to info.commodityId)
        }
        // Only the cart icon is handled: an item with stock starts a spec request tagged
        // TYPE_SPEC, and the spec response later opens the selection dialog.
        mListAdapter.setOnItemChildClickListener { adapter, view, position ->
            val info = adapter.getItem(position) as GoodInfo
            when (view.id) {
                R.id.iv_car -> {
                    // inventory is a string; an empty value and a value of 0 or less both give the
                    // same toast. For example, "0" shows the toast and "5" sends the spec request.
                    if (!TextUtils.isEmpty(info.inventory)) {
                        if (info.inventory.toInt() > 0) {
                            showDelayDialog()
                            mPresenter.getGoodSpec(info.commodityId, TYPE_SPEC)
                        } else {
                            showToast("库存不足")
                        }
                    } else {
                        showToast("库存不足")
                    }
                }
            }
        }
        // Same cart-icon handling as the list adapter, so grid mode behaves identically.
        mGridAdapter.setOnItemChildClickListener { adapter, view, position ->
            val info = adapter.getItem(position) as GoodInfo
            when (view.id) {
                R.id.iv_car -> {
                    if (!TextUtils.isEmpty(info.inventory)) {
                        if (info.inventory.toInt() > 0) {
                            showDelayDialog()
                            mPresenter.getGoodSpec(info.commodityId, TYPE_SPEC)
                        } else {
                            showToast("库存不足")
                        }
                    } else {
                        showToast("库存不足")
                    }
                }
            }
        }
        //默认排序
        ll_default.onClick {
            // Every sort tap reloads from page 1; the header highlight changes only when onRefresh
            // delivers the new data.
            orderType = 1
            initLoadData()
        }
        //销量
        tv_volume.onClick {
            orderType = 2
            initLoadData()

        }
        //价格
        ll_price.onClick {
            // The price header toggles between 3 and 4. Any other current order goes to 3, so taps
            // from default give 1 → 3 → 4 → 3.
            orderType = if (orderType == 3) 4 else 3
            initLoadData()
        }
        //上新
        tv_new.onClick {
            orderType = 5
            initLoadData()
        }
        // Registering both adapters lets either one call onLoadMoreRequested; the actual page
        // fetch is sent from the scroll listener below.
        mListAdapter.setOnLoadMoreListener(this, recyclerView)
        mGridAdapter.setOnLoadMoreListener(this, recyclerView)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = recyclerView.layoutManager
                    // GridLayoutManager extends LinearLayoutManager, so this end-of-list check
                    // runs in both modes. Comparing against mListAdapter.itemCount works for the
                    // grid too because both adapters wrap mData.
                    if (layoutManager is LinearLayoutManager && layoutManager.findLastVisibleItemPosition() == mListAdapter.itemCount - 1) {
                        if (!mLoadMoreFail) { //没有加载失败
                            if (!mLoadMoreEnd) {
                                // The page is advanced before the request, and a failed load
                                // steps it back. The same commodity id as initLoadData is sent;
                                // no second request goes out while one is pending.
                                if (!mLoading) {
                                    mLoading = true
                                    page++
                                    mPresenter.getGoodList(BasePresenter.LOAD_MORE, kindId, brandId, commodityId, mKeyword, orderType, activityId, couponId, page)
                                }
                            } else {
                                mListAdapter.loadMoreEnd()
                                mGridAdapter.loadMoreEnd()
                            }
                        } else {
                            // The flag is cleared as the failure is reported, so the next idle
                            // scroll at the end sends the page request again.
                            mLoadMoreFail = false
                            mListAdapter.loadMoreFail()
                            mGridAdapter.loadMoreFail()
                        }
                    }
                }
            }

        })

        // An empty search field sets the keyword to "", which drops the keyword filter; returning
        // false leaves the editor's default action handling in place.
        et_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mKeyword = v.text.toString()
                initLoadData()
            }
            return@setOnEditorActionListener false
        }

    }

    /**
     * Sends no request itself; it only reports the end or a pending failure to both adapters,
     * while the scroll listener does the fetching.
     */
    override fun onLoadMoreRequested() {
        if (!mLoadMoreFail) { //没有加载失败
            if (mLoadMoreEnd) {
                mListAdapter.loadMoreEnd()
                mGridAdapter.loadMoreEnd()
            }
        } else {
            mLoadMoreFail = false
            mListAdapter.loadMoreFail()
            mGridAdapter.loadMoreFail()
        }
    }

    /**
     * Purchase quantity, kept as a field and not reset in onSpecResponse, so the last count
     * carries into the next dialog.
     */
    private var mNum: Int = 1
    /**
     * Request type codes passed to getGoodSpec and echoed back in onSpecResponse; showBuyDialog
     * picks which buttons to show from them.
     */
    private val TYPE_SPEC: Int = 1
    private val TYPE_ADD_CAR: Int = 2
    private val TYPE_BUY: Int = 3

    /**
     * Clearing the selection state first makes selectedMap empty, so showBuyDialog restores no
     * earlier choices and starts with no resolved spec; a failed response only hides the progress
     * dialog.
     */
    override fun onSpecResponse(isSuccess: Boolean, data: GoodSpecInfo?, detailObject: JSONObject?, type: Int) {
        hideDelayDialog()
        if (isSuccess && data != null) {
            selectedMap.clear()
            mSpecMap.clear()
            mSpecValueMap.clear()
            inventory = 0
            mSpecId = -1
            showBuyDialog(data, detailObject, type)
        }
    }


    /**
     * Builds and shows the spec bottom sheet, with one tag row per property, price, stock,
     * quantity stepper and action buttons, all reading and writing the SpecSelectHost fields.
     */
    private fun showBuyDialog(data: GoodSpecInfo, detailObject: JSONObject?, type: Int) {
        val dialog: BottomDialog = BottomDialog(this, R.layout.dialog_good_spec)
        dialog.show()
        val ivClose = dialog.findViewById<ImageView>(R.id.iv_close)
        ivClose.onClick { dialog.dismiss() }
        val tvTypeConfirm = dialog.findViewById<TextView>(R.id.tv_type_confirm)
        val llTypeSpec = dialog.findViewById<LinearLayout>(R.id.ll_type_spec)
        val tvLimit = dialog.findViewById<TextView>(R.id.tv_limit)
        val ivMinus = dialog.findViewById<View>(R.id.iv_minus)
        val ivAdd = dialog.findViewById<View>(R.id.iv_add)
        val tvNum = dialog.findViewById<TextView>(R.id.tv_num)
        val tvInventory = dialog.findViewById<TextView>(R.id.tv_inventory)
        val tvSelected = dialog.findViewById<TextView>(R.id.tv_selected)
        tvNum.text = mNum.toString()
        // A limitNum of 0 means no purchase limit, so the limit text is hidden; its text is still
        // set either way.
        if (data.limitNum == 0) {
            tvLimit.visibility = View.GONE
        } else {
            tvLimit.visibility = View.VISIBLE
        }
        tvLimit.text = "每人限购${data.limitNum}件"
        // TYPE_SPEC shows the ll_type_spec row with the add-to-cart and buy-now buttons and hides
        // the single confirm button; every other type does the reverse.
        if (type == TYPE_SPEC) {
            tvTypeConfirm.visibility = View.GONE
            llTypeSpec.visibility = View.VISIBLE
        } else {
            tvTypeConfirm.visibility = View.VISIBLE
            llTypeSpec.visibility = View.GONE
        }
        val ivGood = dialog.findViewById<ImageView>(R.id.iv_good)
        Global.displayImage(data.logoPath, ivGood)
        val tvPrice = dialog.findViewById<TextView>(R.id.tv_price)
        tvPrice.text = "¥" + Utils.doubleFromat(data.dealPrice)
        val llSpecContainer = dialog.findViewById<LinearLayout>(R.id.ll_spec_container)
        llSpecContainer.removeAllViews()
        val propertyList = data.propertyList
        // True when no earlier selection exists, which is always the case after onSpecResponse has
        // cleared selectedMap.
        var isFirst: Boolean = selectedMap.isEmpty()
        // The property index i keys selectedMap, while bean.propertyId keys mSpecMap and
        // mSpecValueMap.
        propertyList.forEachIndexed { i, bean ->
            val specItem: View = inflater.inflate(R.layout.item_spec, llSpecContainer, false)
            llSpecContainer.addView(specItem)
            val tvSpecTitle = specItem.findViewById<TextView>(R.id.tv_spec_title)
            tvSpecTitle.text = bean.propertyName
            val propertyValueList = bean.propertyValueList
            val flowSpec = specItem.findViewById<TagFlowLayout>(R.id.flow_spec)
            val adapter = object : TagAdapter<GoodSpecInfo.PropertyListBean.PropertyValueListBean>(bean.propertyValueList) {
                override fun getView(parent: FlowLayout?, position: Int, t: GoodSpecInfo.PropertyListBean.PropertyValueListBean?): View {
                    val specValue = inflater.inflate(R.layout.item_spec_value, parent, false)
                    val tvSpecValue = specValue.findViewById<TextView>(R.id.tv_spec_value)
                    tvSpecValue.text = t!!.propertyValue
                    return specValue
                }
            }
            // Restores the tag positions saved for this property row when an earlier selection
            // exists.
            if (!isFirst) {
                val set = selectedMap.get(i)
                if (set != null) {
                    adapter.setSelectedList(set)
                }
            }

            flowSpec.adapter = adapter
            // Each change stores the selected positions for the row but uses only the first
            // position in the set. For example, property 7 with position 0 holding value id 31
            // gives mSpecMap[7] = 31.
            flowSpec.setOnSelectListener {
                selectedMap.put(i, it)
                if (it.isEmpty()) {
                    mSpecMap.remove(bean.propertyId)
                    mSpecValueMap.remove(bean.propertyId)
                } else {
                    mSpecMap.put(bean.propertyId, propertyValueList[it.iterator().next()].propertyValueId)
                    mSpecValueMap.put(bean.propertyId, StringUtils.formatArrayToString(propertyValueList[it.iterator().next()].propertyValue, "", "元"))
                }
                // mSpecMap holds one entry per chosen property, so its size matches the property
                // count only once every row has a choice; only then is a spec id looked up.
                if (mSpecMap.size == propertyList.size) {
                    val jsonKey: String = StringUtils.formatArrayToJsonString(Ints.toArray(mSpecMap.values))
                    // Values of mSpecMap are the chosen value ids, formatted as a JSON array
                    // string; detailObject maps that string to a spec id. The same spec
                    // id prefixed to "dealPrice" and "inventory" then names that spec's price and
                    // stock fields.
                    mSpecId = detailObject!!.optInt(jsonKey)
                    // The base price stays shown unless the resolved spec has a non-empty price.
                    // For example, mSpecId 12 reads "12dealPrice" and "12inventory".
                    if (!detailObject.optString(mSpecId.toString() + "dealPrice").isNullOrEmpty()) {
                        tvPrice.text = "¥" + Utils.doubleFromat(detailObject.optString(mSpecId.toString() + "dealPrice"))
                    }
                    // optInt returns 0 when the key is missing, so an unresolved spec shows the
                    // out-of-stock text and makes the buttons take their no-stock branch.
                    inventory = detailObject.optInt(mSpecId.toString() + "inventory")
                    if (inventory >= 1) {
                        tvInventory.text = "库存${inventory}件"
                    } else {
                        tvInventory.text = "库存不足"
                    }
                    // mSpecValueMap is a HashMap, so the order of the joined labels follows its
                    // iteration order, not the order of the rows.
                    tvSelected.text = "已选择 " + Joiner.on(" ").join(mSpecValueMap.values)

                } else {
                    // Any incomplete selection resets both texts to the prompts, though inventory
                    // and mSpecId keep their last values.
                    tvInventory.text = "请选择商品属性"
                    tvSelected.text = "请选择规格参数"
                }
            }
        }

        // With limitNum 0 the count grows without a cap; otherwise it stops at the limit. For
        // example, limit 2 and count 2 shows the toast and stays at 2.
        ivAdd.onClick {
            if (data.limitNum == 0) {
                mNum++
            } else {
                if (mNum < data.limitNum) {
                    mNum++
                } else {
                    showToast("每人最多只能购买${data.limitNum}件")
                }
            }
            tvNum.text = mNum.toString()
        }
        // The quantity never drops below 1.
        ivMinus.onClick {
            if (mNum > 1) {
                mNum--
            }
            tvNum.text = mNum.toString()
        }
        // 底部确认按键 弹窗
        tvTypeConfirm.onClick {
            // With stock the button acts by type. Without stock there are three cases: an
            // incomplete selection shows a prompt; a product with no properties (0 == 0) uses
            // commodityDetailId as the spec id, since no lookup ever set inventory; otherwise it
            // is out of stock.
            if (inventory > 0) {
                if (type == TYPE_BUY) {
                    buyNow(propertyList, dialog)
                } else if (type == TYPE_ADD_CAR) {
                    addCar(propertyList, dialog)
                }
            } else {
                if (mSpecMap.size != propertyList.size) {
                    showToast("请选择属性")
                } else if (propertyList.size == 0) {
                    mSpecId = data.commodityDetailId.toInt()
                    if (type == TYPE_BUY) {
                        buyNow(propertyList, dialog)
                    } else if (type == TYPE_ADD_CAR) {
                        addCar(propertyList, dialog)
                    }
                } else {
                    showToast("库存不足")
                }
            }
        }
        val tvAddCar = dialog.findViewById<TextView>(R.id.tv_add_car)
        // Same three-way check as the confirm button, but always adds to the cart.
        tvAddCar.onClick {
            if (inventory > 0) {
                addCar(propertyList, dialog)
            } else {
                if (mSpecMap.size != propertyList.size) {
                    showToast("请选择属性")
                } else if (propertyList.size == 0) {
                    mSpecId = data.commodityDetailId.toInt()
                    addCar(propertyList, dialog)
                } else {
                    showToast("库存不足")
                }
            }
        }
        val tvBuyNow = dialog.findViewById<TextView>(R.id.tv_buy_now)
        // Same three-way check as the confirm button, but always buys now.
        tvBuyNow.onClick {
            if (inventory > 0) {
                buyNow(propertyList, dialog)
            } else {
                if (mSpecMap.size != propertyList.size) {
                    showToast("请选择属性")
                } else if (propertyList.size == 0) {
                    mSpecId = data.commodityDetailId.toInt()
                    buyNow(propertyList, dialog)
                } else {
                    showToast("库存不足")
                }
            }
        }

    }

    /**
     * Checks again that every property has a choice, then dismisses the spec dialog before sending
     * the request. The response arrives in onAddCarResponse, which hides the progress dialog.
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
     * Same guard as addCar; the result comes back through onBuyNowResponse.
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

    /**
     * On success Global.sPayFrom is set to 2 before the preview screen opens; success with a null
     * info does nothing more.
     */
    override fun onBuyNowResponse(isSuccess: Boolean, info: ConfirmOrderInfo?) {
        hideDelayDialog()
        if (isSuccess) {
            if (info != null) {
                Global.sPayFrom = 2
                startActivity<PreviewOrderActivity>("INFO" to info)
            }
        } else {
            showErrDiaolg()
        }
    }

    /**
     * Shows an error dialog built from Global.json only when Global.code is "503"; any other
     * failure gives no feedback beyond hiding the progress dialog.
     */
    fun showErrDiaolg() {
        if ("503" == Global.code) {
            ErrDialog(this, Global.json).show()
        }
    }

    /**
     * On success the toast shows the message the presenter passed back.
     */
    override fun onAddCarResponse(isSuccess: Boolean, msg: String) {
        hideDelayDialog()
        if (isSuccess) {
            showToast(msg)
        } else {
            showErrDiaolg()
        }
    }


    /**
     * Exactly one header gets the highlight color, and the price arrow shows the rise or decline
     * icon for codes 3 and 4. Any other code leaves the headers as they were.
     */
    private fun updateOrderText() {
        when (orderType) {
            1 -> {
                tv_default.setTextColor(Global.getColor(R.color.color_FE3E4B)!!)
                tv_volume.setTextColor(Global.getColor(R.color.color_999999)!!)
                tv_price.setTextColor(Global.getColor(R.color.color_999999)!!)
                iv_price.setImageResource(R.mipmap.arrow_both_normal)
                tv_new.setTextColor(Global.getColor(R.color.color_999999)!!)
            }
            2 -> {
                tv_default.setTextColor(Global.getColor(R.color.color_999999)!!)
                tv_volume.setTextColor(Global.getColor(R.color.color_FE3E4B)!!)
                tv_price.setTextColor(Global.getColor(R.color.color_999999)!!)
                iv_price.setImageResource(R.mipmap.arrow_both_normal)
                tv_new.setTextColor(Global.getColor(R.color.color_999999)!!)
            }
            3 -> {
                tv_default.setTextColor(Global.getColor(R.color.color_999999)!!)
                tv_volume.setTextColor(Global.getColor(R.color.color_999999)!!)
                tv_price.setTextColor(Global.getColor(R.color.color_FE3E4B)!!)
                iv_price.setImageResource(R.mipmap.arrow_price_rise)
                tv_new.setTextColor(Global.getColor(R.color.color_999999)!!)
            }
            4 -> {
                tv_default.setTextColor(Global.getColor(R.color.color_999999)!!)
                tv_volume.setTextColor(Global.getColor(R.color.color_999999)!!)
                tv_price.setTextColor(Global.getColor(R.color.color_FE3E4B)!!)
                iv_price.setImageResource(R.mipmap.arrow_price_decline)
                tv_new.setTextColor(Global.getColor(R.color.color_999999)!!)
            }
            5 -> {
                tv_default.setTextColor(Global.getColor(R.color.color_999999)!!)
                tv_volume.setTextColor(Global.getColor(R.color.color_999999)!!)
                tv_price.setTextColor(Global.getColor(R.color.color_999999)!!)
                iv_price.setImageResource(R.mipmap.arrow_both_normal)
                tv_new.setTextColor(Global.getColor(R.color.color_FE3E4B)!!)

            }
            else -> {
            }
        }

    }

     /**
      * Lazily created and used to inflate the dialog's property rows and tag views.
      */
     val inflater: LayoutInflater by lazy { LayoutInflater.from(this) }

    /**
     * Spec id used by addCar and buyNow; it stays -1 until a full selection resolves it or the
     * no-property fallback sets it from commodityDetailId.
     */
    override var mSpecId = -1
    /**
     * Maps propertyId to the chosen propertyValueId; its values form the JSON key into
     * detailObject.
     */
    override val mSpecMap: MutableMap<Int, Int> = HashMap()
    /**
     * Maps propertyId to the formatted value label shown in the "selected" text.
     */
    override val mSpecValueMap: MutableMap<Int, String> = HashMap()
    /**
     * Stock of the resolved spec; 0 sends every action button into its checking branch.
     */
    override var inventory: Int = 0
    /**
     * Maps the property row index to the tag positions selected in that row.
     */
    override val selectedMap: MutableMap<Int, MutableSet<Int>> = HashMap()

    /**
     * A KEYWORD extra fills both the filter and the search box; without it the box only gets a
     * hint built from the saved SEARCH_KEYWORD preference. Either way the first page is then
     * loaded.
     */
    override fun initData() {
        kindId = intent.getIntExtra("KIND_ID", -1)
        brandId = intent.getIntExtra("BRAND_ID", -1)
        activityId = intent.getIntExtra("ACTIVITY_ID", -1)
        couponId = intent.getIntExtra("COUPON_ID", -1)
        commodityId = intent.getIntExtra("COMMODITY_ID", -1)
        val stringExtra = intent.getStringExtra("KEYWORD")
        if (!TextUtils.isEmpty(stringExtra)) {
            mKeyword = stringExtra
            et_search.setText(mKeyword)
        } else {
            val string = PreferenceUtils.getString(this, "SEARCH_KEYWORD")
            et_search.setHint("大家都在搜：" + string)
        }

        initLoadData()
    }

    /**
     * Replaces all id filters from the new intent, but keeps the previous keyword when the new
     * intent has none. The search box text and orderType are left as they were.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            val stringExtra = intent.getStringExtra("KEYWORD")
            kindId = intent.getIntExtra("KIND_ID", -1)
            brandId = intent.getIntExtra("BRAND_ID", -1)
            activityId = intent.getIntExtra("ACTIVITY_ID", -1)
            couponId = intent.getIntExtra("COUPON_ID", -1)
            commodityId = intent.getIntExtra("COMMODITY_ID", -1)
            if (!TextUtils.isEmpty(stringExtra)) {
                mKeyword = stringExtra!!
            }
            initLoadData()
        }
    }

    /**
     * Resetting mLoading here means a failure of this first load does not roll page back below 1.
     */
    private fun initLoadData() {
        showDelayDialog()
        page = 1
        mLoadMoreEnd = false
        mLoadMoreFail = false
        mLoading = false
        mPresenter.getGoodList(BasePresenter.INIT_DATA, kindId, brandId, commodityId, mKeyword, orderType, activityId, couponId, page)
    }

    /**
     * Clears before appending so a reload replaces the list; the sort header is updated only once
     * data arrives.
     */
    override fun onRefresh(data: List<GoodInfo>?) {
        mData.clear()
        refreshList(data)
        updateOrderText()

    }

    /**
     * Appends the page to mData without clearing it.
     */
    override fun onLoadMore(data: List<GoodInfo>?) {

        refreshList(data)

    }

    /**
     * A null page marks the end, and so does a page with fewer than 10 items. For example, 7 items
     * stop paging while exactly 10 allow another request.
     */
    private fun refreshList(data: List<GoodInfo>?) {
        hideDelayDialog()
        mLoading = false
        if (data == null) {
            mLoadMoreEnd = true
            mListAdapter.loadMoreEnd()
            mGridAdapter.loadMoreEnd()
        }
        if (data != null) {
            if (data.size < 10) {
                mLoadMoreEnd = true
                mListAdapter.loadMoreEnd()
                mGridAdapter.loadMoreEnd()
            }
            mData.addAll(data)
        }
        // The empty-result view is only shown when a keyword is set; browsing by kind or brand
        // with no results keeps the list shown.
        if (mKeyword.length > 0) {
            if (mData.size == 0) {
                ll_content.visibility = View.GONE
                ll_empty.visibility = View.VISIBLE
                // The keyword is HTML-encoded before it goes into the markup, so characters such
                // as < appear as typed.
                tv_empty_tip.text = Html.fromHtml("抱歉，没有找到与“<font color='#FF838B'>" + TextUtils.htmlEncode(mKeyword) + "</font>”相关的商品 您可以换个词再试试")
            } else {
                ll_content.visibility = View.VISIBLE
                ll_empty.visibility = View.GONE
            }
        } else {
            ll_content.visibility = View.VISIBLE
            ll_empty.visibility = View.GONE
        }
        // Both adapters are notified because they share mData, keeping the hidden one current for
        // the next mode switch.
        mListAdapter.notifyDataSetChanged()
        mGridAdapter.notifyDataSetChanged()
    }

    override fun onLoadFail() {
        hideDelayDialog()
        // Sets the flag and steps back a load-more page; the failure is reported to the adapters
        // on the next load-more request or idle scroll at the end.
        mLoadMoreFail = true
        // For example, if a request for page 3 fails, page returns to 2, so the retry asks for 3
        // again.
        if (mLoading) page--
        mLoading = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter's destroyView is called after the base class teardown.
        mPresenter.destroyView()
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_good_list
    }
}
