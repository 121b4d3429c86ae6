/*
 * Builds a home screen whose list is assembled from component elements returned by the presenter,
 * with search, message and share actions in the header. initData shows a waiting dialog and
 * requests the shop components and an alert. onFindShopComponenResponse rebuilds baseRecyclerItems
 * and a fresh adapter, and for each goods element it sends a second request. That request's
 * answer, onFindCommoditysResponse, fills the shared goodsElementItem and refreshes its row.
 * Pull-to-refresh repeats only the component request.
 */
package com.cyvoza.app.ui.fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.base.adapter.recyclerview.MultiItemTypeAdapter
import com.cyvoza.app.modle.bean.AppAlertInfo
import com.cyvoza.app.modle.bean.FindCommodityInfo
import com.cyvoza.app.modle.bean.ShopComponenInfo
import com.cyvoza.app.modle.net.HttpApis
import com.cyvoza.app.modle.recycler.BaseRecyclerItem
import com.cyvoza.app.modle.recycler.home.CarouselElementItem
import com.cyvoza.app.modle.recycler.home.GoodsElementItem
import com.cyvoza.app.modle.recycler.home.HotAreaElementItem
import com.cyvoza.app.presenter.impl.HomePresenter
import com.cyvoza.app.ui.activity.LoginOptionFragment
import com.cyvoza.app.ui.activity.MessageCenterFragment
import com.cyvoza.app.ui.view.HomeView
import com.cyvoza.app.ui.widget.FixLinearLayoutManager
import com.cyvoza.app.ui.widget.MidDialog
import com.cyvoza.app.ui.widget.home.ItemHomeCarouselElement
import com.cyvoza.app.ui.widget.home.ItemHomeGoodsElement
import com.cyvoza.app.ui.widget.home.ItemHomeHotAreaElement
import com.cyvoza.app.utils.PreferenceUtils
import com.cyvoza.app.utils.ShareDialogUtil
import com.cyvoza.app.utils.Utils
import com.cyvoza.app.utils.Utils.setOnSingleClickListener
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.dialog_app_alert.*
import kotlinx.android.synthetic.main.fragment_home2.*

class HomeFragment2 : BaseFragment(), HomeView {

    // Built lazily on the first share, so baseActivity is read once the fragment is in use; each
    // channel callback records an analytics event with the common parameters from getHomeCpMap.
    private val shareDialogUtil: ShareDialogUtil by lazy {
        val map = hashMapOf(
                "friend" to {
                    MobclickAgent.onEvent(this@HomeFragment2.baseActivity, "home_share_friends", getHomeCpMap())
                },
                "timeline" to { MobclickAgent.onEvent(this@HomeFragment2.baseActivity, "home_share_friends_circle", getHomeCpMap()) },
                "link" to { MobclickAgent.onEvent(this@HomeFragment2.baseActivity, "home_share_link_copy", getHomeCpMap()) }
        )
        ShareDialogUtil(this@HomeFragment2.baseActivity, map)
    }

    override fun getLayoutRes() = R.layout.fragment_home2

    var multiItemTypeAdapter: MultiItemTypeAdapter<BaseRecyclerItem>? = null

    // Backing list handed to each new adapter; it is cleared and refilled in place on every
    // component response, so the same instance is always shared.
    val baseRecyclerItems = arrayListOf<BaseRecyclerItem>()

    val homePresenter by lazy {
        HomePresenter(this@HomeFragment2)
    }


    // Null or empty data is ignored, so the goods row keeps its previous products; isSuccess is
    // not consulted.
    override fun onFindCommoditysResponse(isSuccess: Boolean, data: ArrayList<FindCommodityInfo>?) {
        if (data != null && data.isNotEmpty()) {
            // If no goods element has been built yet, the products are dropped, but a row change
            // is still notified.
            goodsElementItem?.apply {
                this.commodityInfos.clear()
                this.commodityInfos.addAll(data)
            }
            // Falls back to row 0 while the goods delegate has not been created.
            multiItemTypeAdapter?.notifyItemChanged(itemHomeGoodsElement?.position ?: 0)
        }
    }

    override fun initView() {
        super.initView()
        whiteBar()
        // Only refresh is enabled; a pull re-requests the components but not the alert.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshListener {
            homePresenter.findShopComponen()
        }
    }

    override fun initListener() {
        super.initListener()
        val  searchKeyWord = PreferenceUtils.getString(activity, "SEARCH_KEYWORD")
        tv_search.text = "大家都在搜：$searchKeyWord"
        tv_search.setOnSingleClickListener {
            baseActivity.start(SearchFragment(), 2)
        }
        fl_message.setOnSingleClickListener {
            // Login state is read from preferences at tap time, so a login made after the view was
            // built is honoured.
            if (PreferenceUtils.getBoolean(activity, "HAS_LOGIN")) {
                baseActivity.start(MessageCenterFragment())
            } else {
                baseActivity.start(LoginOptionFragment())
            }
        }
        fl_share.setOnSingleClickListener {
            MobclickAgent.onEvent(this@HomeFragment2.baseActivity, "home_share", getHomeCpMap())
            // The share link appends the stored user id as inviteId; for example, id 42 gives
            // INDEX?inviteId=42.
            val userId = PreferenceUtils.getInt(activity, "USER_ID")
            val url = "${HttpApis.INDEX}?inviteId=$userId"
            val map = mutableMapOf(
                    "isShareMiniP" to false,
                    "url" to url,
                    "title" to "代言甄选",
                    "content" to "链接全球美好生活，小胖蜂欢迎您开启甄选之旅"
            )
            shareDialogUtil.showShareDialog(map)
        }
    }

    // Shows the alert at most once per distinct image URL. The first entry's URL is stored before
    // showing, so a later response with the same URL shows nothing, while a changed URL shows
    // again. Blank URLs and a false status are skipped without storing anything.
    override fun onFindAppAlertResponse(isSuccess: Boolean, data: ArrayList<AppAlertInfo>?) {
        if (data != null && data.size > 0) {
            val keyValue = PreferenceUtils.getString(baseActivity, "app_alert_img", "")
            val imageUrl = data[0].keyValue
            if (imageUrl.isNotBlank() && keyValue != imageUrl && data[0].status) {
                PreferenceUtils.putString(baseActivity, "app_alert_img", imageUrl)
                MidDialog(activity, R.layout.dialog_app_alert).apply {
                    this.show()
                    val requestOptions = RequestOptions.bitmapTransform(RoundedCorners(10))
                    Glide.with(this.context).load(imageUrl).apply(requestOptions).into(this.iv_content)
                    this.iv_close.setOnSingleClickListener {
                        this.dismiss()
                    }
                }
            }
        }
    }

    override fun onFindShopComponenResponse(isSuccess: Boolean, data: ShopComponenInfo?) {
        // Returns early once the fragment is destroyed, because the response can arrive after
        // teardown and the views below would no longer be usable.
        if (this.isDestroy) return
        // The dialog is dismissed and the refresh finished on every response, so both the first
        // load and pull-to-refresh stop their indicators.
        dismissDelayDialog()
        // The list is cleared before null data is checked, so a failed load leaves an empty list
        // (the adapter is told) and a new adapter is not built.
        baseRecyclerItems.clear()
        rv_pre_sell.adapter?.notifyDataSetChanged()
        refreshLayout.finishRefresh()
        data?.apply {
            this.elements.forEach {
                when (it.type) {
                    "carousel" -> {
                        // 轮播
                        baseRecyclerItems.add(CarouselElementItem(it))
                    }
                    "hotArea" -> {
                        // 热区
                        baseRecyclerItems.add(HotAreaElementItem(it))
                    }
                    "goods" -> {
                        // 商品
                        goodsElementItem = GoodsElementItem(it, arrayListOf())
                        baseRecyclerItems.add(goodsElementItem!!)
                        // 查找商品
                        val commodityIds = StringBuilder()
                        // Ids are joined as integers, each followed by a comma; for example, ids
                        // "3" and "7" give "3,7,". A non-numeric id makes toInt throw.
                        it.ids?.forEach { idCode ->
                            commodityIds.append(idCode.toInt())
                            commodityIds.append(",")
                        }
                        // An element with null or empty ids sends no product request.
                        if (commodityIds.isNotBlank()) {
                            homePresenter.findCommodityByIds(commodityIds.toString())
                        }
                    }
                }
            }
            // A new delegate is made on each response, so itemHomeGoodsElement always refers to
            // the one registered with the current adapter, whose position onFindCommoditysResponse
            // reads.
            itemHomeGoodsElement = ItemHomeGoodsElement()
            multiItemTypeAdapter = MultiItemTypeAdapter(activity, baseRecyclerItems)
            multiItemTypeAdapter?.apply {
                this.addItemViewDelegate(ItemHomeCarouselElement())
                this.addItemViewDelegate(ItemHomeHotAreaElement())
                this.addItemViewDelegate(itemHomeGoodsElement!!)
            }
            rv_pre_sell.apply {
                this.layoutManager = FixLinearLayoutManager(activity)
                // Lets RecyclerView keep as many offscreen views as there are items, rather than
                // rebinding rows on scroll.
                this.setItemViewCacheSize(baseRecyclerItems.size)
                this.adapter = multiItemTypeAdapter
            }
        }
    }

    override fun initData() {
        super.initData()
        // This dialog is dismissed only in onFindShopComponenResponse; the alert request does not
        // affect it.
        showDelayDialog()
        homePresenter.findShopComponen()
        homePresenter.findAppAlert()
    }

    var itemHomeGoodsElement: ItemHomeGoodsElement<BaseRecyclerItem>? = null

    var goodsElementItem: GoodsElementItem? = null

    private fun getHomeCpMap(): HashMap<String, String> {
        val params = Utils.getBaseCpParams(this@HomeFragment2.baseActivity)
        return params
    }

    override fun onDestroyView() {
        // Accessing the lazy presenter here creates it if it was never used before the view is
        // torn down.
        homePresenter.destroyView()
        super.onDestroyView()
    }
}
