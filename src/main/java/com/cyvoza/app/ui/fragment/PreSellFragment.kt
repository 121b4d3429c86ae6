/*
 * Shows a pre-sale index screen as one vertical list whose sections are built from a single
 * presenter response. The first request runs after lazy init behind a delay dialog, and
 * pull-to-refresh repeats the same request. Each response rebuilds the shared item list and
 * notifies the adapter. The new-book delegate is kept in a field so that a one-second timer can
 * ask it to redraw countdowns. That timer is replaced on every response carrying pre-sale data and
 * cancelled when the view is destroyed.
 */
package com.cyvoza.app.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.os.CountDownTimer
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.base.adapter.recyclerview.MultiItemTypeAdapter
import com.cyvoza.app.modle.bean.PreSaleIndexInfo
import com.cyvoza.app.modle.recycler.BaseRecyclerItem
import com.cyvoza.app.modle.recycler.presell.PresellBannerItem
import com.cyvoza.app.modle.recycler.presell.PresellBlankItem
import com.cyvoza.app.modle.recycler.presell.PresellBrandItem
import com.cyvoza.app.modle.recycler.presell.PresellNewBookItem
import com.cyvoza.app.modle.recycler.presell.PresellNewGoodItem
import com.cyvoza.app.modle.recycler.presell.PresellRecommendItem
import com.cyvoza.app.presenter.impl.PreSaleIndexPresenter
import com.cyvoza.app.ui.view.PraSaleIndexView
import com.cyvoza.app.ui.widget.FixLinearLayoutManager
import com.cyvoza.app.ui.widget.presell.ItemPresellBanner
import com.cyvoza.app.ui.widget.presell.ItemPresellBlank
import com.cyvoza.app.ui.widget.presell.ItemPresellBrand
import com.cyvoza.app.ui.widget.presell.ItemPresellNewBook
import com.cyvoza.app.ui.widget.presell.ItemPresellNewGoods
import com.cyvoza.app.ui.widget.presell.ItemPresellRecommend
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_pre_sell.*

class PreSellFragment : BaseFragment() ,PraSaleIndexView{
    override fun getCpPageName(): String {
        return "page_presale"
    }

    private var countDownTimer :CountDownTimer ?= null

    // Kept as a field rather than created inline so the timer's onTick can reach the same delegate
    // instance the adapter uses.
    var itemPresellNewBook  : ItemPresellNewBook<BaseRecyclerItem> ?= null

    override fun getLayoutRes(): Int {
       return R.layout.activity_pre_sell
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        showDelayDialog()
        mPresenter.getPreSaleIndex()
    }

    override fun initView() {

        // Only pull-to-refresh is used; the whole index arrives in one response, so there is no
        // paging.
        refreshLayout.setEnableLoadMore(false)

        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                mPresenter.getPreSaleIndex()
            }

        })

        // The lambda given to the delegate cancels whatever timer is current when it runs; when
        // the delegate invokes it is decided by that class.
        itemPresellNewBook = ItemPresellNewBook<BaseRecyclerItem> {
            countDownTimer?.cancel()
        }

        val baseAdapter: MultiItemTypeAdapter<BaseRecyclerItem> = MultiItemTypeAdapter(
            activity,
            baseRecyclerItems
        )
        baseAdapter.apply {
            addItemViewDelegate(ItemPresellBanner())
            addItemViewDelegate(ItemPresellNewGoods())
            addItemViewDelegate(itemPresellNewBook!!)
            addItemViewDelegate(ItemPresellRecommend())
            addItemViewDelegate(ItemPresellBrand())
            addItemViewDelegate(ItemPresellBlank())

        }

        rv_pre_sell.layoutManager = FixLinearLayoutManager(activity)
        // Uses the list size at the moment this runs; later responses that grow the list do not
        // change the cache size.
        rv_pre_sell.setItemViewCacheSize(baseRecyclerItems.size)
        rv_pre_sell.adapter = baseAdapter

    }

    val baseRecyclerItems = ArrayList<BaseRecyclerItem>()
    // Lazy, so the first access caches the host activity; accessing it first while detached throws
    // because of the non-null assertion.
    val activity: Activity by lazy { getActivity()!! }
    private val mPresenter by lazy {
        PreSaleIndexPresenter(this)
    }

    override fun onPreSaleIndexResponse(isSuccess: Boolean, data: PreSaleIndexInfo?) {
        // Drops late responses after destruction so no views or dialogs are touched.
        if (isDestroy){
            return
        }
        dismissDelayDialog()
        // The list is cleared before data is checked, so a failed or null response leaves an
        // empty list, and the adapter is told (at the end, as for a success).
        baseRecyclerItems.clear()
        // Called on success and failure alike so the refresh header always stops.
        refreshLayout.finishRefresh()
        data?.let {
            if (!data.bannerList.isNullOrEmpty()) {
                baseRecyclerItems.add(PresellBannerItem(data.bannerList))
            }

            if (!data.publishLis.isNullOrEmpty()) {
                baseRecyclerItems.add(PresellNewGoodItem(data.publishLis))
            }

            if (!data.preSaleList.isNullOrEmpty()) {
                baseRecyclerItems.add(PresellNewBookItem(data.preSaleList))
                // Each pre-sale entry's remainTime is reset to -1 before the new timer starts
                // ticking.
                data.preSaleList.forEach {
                    it.remainTime = -1L
                }

                // Cancelling the previous timer first keeps repeated refreshes from stacking
                // several timers that each call refreshTime.
                countDownTimer?.cancel()
                countDownTimer = null

                // Never-ending timer that refreshes the pre-sale countdowns once a second
                countDownTimer = object : CountDownTimer(Long.MAX_VALUE, 1000) {
                    override fun onFinish() {
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        itemPresellNewBook?.refreshTime()
                    }
                }
                countDownTimer?.start()

            }

            if (!data.recommendList.isNullOrEmpty()) {
                baseRecyclerItems.add(PresellRecommendItem(data.recommendList))
            }

            if (!data.brandList.isNullOrEmpty()) {
                baseRecyclerItems.add(PresellBrandItem(data.brandList))
            }

            // Appended whenever data is non-null, even if every list is empty, in which case the
            // list holds just this one item.
            baseRecyclerItems.add(PresellBlankItem())

            // For example, with only banner and brand lists non-empty, the list becomes banner,
            // brand, blank: three items.
            rv_pre_sell.adapter!!.notifyDataSetChanged()
        } ?: rv_pre_sell.adapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops ticks from reaching a delegate whose views are gone; the presenter is then
        // detached from this view.
        countDownTimer?.cancel()
        countDownTimer = null
        mPresenter.destroyView()
    }
}
