/*
 * Shows a searchable, filterable and sortable list of goods that the presenter loads one page at a
 * time, and opens a detail screen for the tapped item. Every filter or sort action updates its
 * field, sets page back to 1 and asks the presenter for INIT_DATA with all current fields, so
 * filters combine and are never applied alone. The presenter answers through onRefresh, onLoadMore
 * or onLoadFail, which all feed refreshList or the adapter's load-more state. The category picker
 * is a two-step flow: getCategory first, then a picker built from the onCategoryResponse list.
 */
package com.cyvoza.app.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.base.BasePresenter
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.CategoryInfo
import com.cyvoza.app.modle.bean.SpeakerGoodInfo
import com.cyvoza.app.presenter.impl.SpeakerGoodPresenter
import com.cyvoza.app.ui.adapter.SpeakerGoodAdapter
import com.cyvoza.app.ui.view.SpeakerGoodView
import kotlinx.android.synthetic.main.activity_speaker_good.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

class SpeakerGoodActivity : BaseActivity(), SpeakerGoodView {

    /**
     * Passes this activity as the SpeakerGoodView that receives every callback below.
     */
    private val mPresenter by lazy { SpeakerGoodPresenter(this) }
    private val mData by lazy { mutableListOf<SpeakerGoodInfo>() }
    /**
     * The adapter wraps the same mData list instance, so refreshList only has to mutate mData and
     * then notify the adapter.
     */
    private val mAdapter by lazy { SpeakerGoodAdapter(R.layout.item_speaker_good, mData) }

    private var mLoadMoreEnd = false
    private var mLoadMoreFail = false

    /**
     * Page to request next. It is reset to 1 by every new query, raised by load-more and lowered
     * again by a failed load-more.
     */
    private var page = 1
    private var mKeyword = ""
    private var mKindId = -1
    private var mKindName = ""
    private var mStartPrice = ""
    private var mEndPrice = ""
    /**
     * Price and the last sort option toggle between the two codes of their pair on repeated taps.
     * Every other tab sets a fixed code.
     */
    private var mOrderType = 1  //1-默认 2/3-价格 4-销量 5-人气 6/7-排序

    override fun getLayoutRes(): Int {
        return R.layout.activity_speaker_good
    }

    override fun initView() {
        mImmersionBar.statusBarDarkFont(true, 0.2f)
                .statusBarView(top_view)
                .init()

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
    }

    override fun initData() {
        showDelayDialog()
        // The first page is requested with the initial field values, before the user has typed or
        // picked anything.
        mPresenter.speakerGood(mKeyword, mKindId,mStartPrice, mEndPrice, mOrderType, page, BasePresenter.INIT_DATA)
    }

    override fun initListener() {

        fl_back.onClick {
            finish()
        }

        //加载更多
        mAdapter.setOnLoadMoreListener({
            // The page is raised before the request, so a LOAD_MORE call asks for the next page.
            // onLoadFail undoes this if the call fails.
            page++
            mPresenter.speakerGood(mKeyword, mKindId, mStartPrice, mEndPrice, mOrderType, page, BasePresenter.LOAD_MORE)
        }, recyclerView)

        et_keyword.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The typed text is stored only when the keyboard's search action fires. Other
                // editor actions leave mKeyword unchanged.
                mKeyword = v.text.toString()
                showDelayDialog()
                page = 1
                mPresenter.speakerGood(mKeyword,mKindId, mStartPrice,mEndPrice,mOrderType,page, BasePresenter.INIT_DATA)
            }
            // Returning false leaves the event unconsumed, so the default editor-action handling
            // still runs after the search starts.
            return@setOnEditorActionListener false
        }

        //确定搜索价格
        tv_search.onClick {
            mStartPrice = et_start_time.text.toString()
            mEndPrice = et_end_time.text.toString()
            // Both prices must be filled before any request is sent. If either is empty, only a
            // toast is shown and the old prices stay stored.
            if (TextUtils.isEmpty(mStartPrice)) {
                showToast("请输入开始价格")
            }else if(TextUtils.isEmpty(mEndPrice)){
                showToast("请输入结束价格")
            }else{
                showDelayDialog()
                page = 1
                mPresenter.speakerGood(mKeyword,mKindId,mStartPrice, mEndPrice, mOrderType, page, BasePresenter.INIT_DATA)
            }
        }

        //默认
        tv_default.onClick {
            mOrderType = 1
            // Each tab handler repaints every tab: the chosen one gets the accent colour, all
            // others the grey colour, and the other arrows return to the neutral icon.
            tv_default.setTextColor(Global.getColor(R.color.color_FE3E4B)!!)
            tv_price.setTextColor(Global.getColor(R.color.color_999999)!!)
            iv_order.setImageResource(R.mipmap.arrow_both_normal)
            tv_volume.setTextColor(Global.getColor(R.color.color_999999)!!)
            tv_popularity.setTextColor(Global.getColor(R.color.color_999999)!!)
            tv_order.setTextColor(Global.getColor(R.color.color_999999)!!)
            iv_order.setImageResource(R.mipmap.arrow_both_normal)
            iv_price.setImageResource(R.mipmap.arrow_both_normal)

            showDelayDialog()
            page = 1
            mPresenter.speakerGood(mKeyword, mKindId,mStartPrice, mEndPrice, mOrderType, page, BasePresenter.INIT_DATA)

        }

        //价格
        ll_price.onClick {
            tv_price.setTextColor(Global.getColor(R.color.color_FE3E4B)!!)
            // The price sort toggles between codes 2 and 3. Coming from any other code, the first
            // tap gives 2 with the rising arrow, the next gives 3 with the falling arrow, and a
            // third tap gives 2 again.
            mOrderType = if(mOrderType == 2){
                iv_price.setImageResource(R.mipmap.arrow_price_decline)
                3
            }else{
                iv_price.setImageResource(R.mipmap.arrow_price_rise)
                2

            }
            tv_default.setTextColor(Global.getColor(R.color.color_999999)!!)
            tv_volume.setTextColor(Global.getColor(R.color.color_999999)!!)
            tv_popularity.setTextColor(Global.getColor(R.color.color_999999)!!)
            tv_order.setTextColor(Global.getColor(R.color.color_999999)!!)
            iv_order.setImageResource(R.mipmap.arrow_both_normal)

            showDelayDialog()
            page = 1
            mPresenter.speakerGood(mKeyword, mKindId,mStartPrice, mEndPrice, mOrderType, page, BasePresenter.INIT_DATA)
        }

        //销量
        tv_volume.onClick {
            mOrderType = 4
            tv_default.setTextColor(Global.getColor(R.color.color_999999)!!)
            tv_price.setTextColor(Global.getColor(R.color.color_999999)!!)
            iv_order.setImageResource(R.mipmap.arrow_both_normal)
            tv_volume.setTextColor(Global.getColor(R.color.color_FE3E4B)!!)
            tv_popularity.setTextColor(Global.getColor(R.color.color_999999)!!)
            tv_order.setTextColor(Global.getColor(R.color.color_999999)!!)
            iv_order.setImageResource(R.mipmap.arrow_both_normal)
            iv_price.setImageResource(R.mipmap.arrow_both_normal)

            showDelayDialog()
            page = 1
            mPresenter.speakerGood(mKeyword, mKindId,mStartPrice, mEndPrice, mOrderType, page, BasePresenter.INIT_DATA)

        }

        //人气
        tv_popularity.onClick {
            mOrderType = 5
            tv_default.setTextColor(Global.getColor(R.color.color_999999)!!)
            tv_price.setTextColor(Global.getColor(R.color.color_999999)!!)
            iv_order.setImageResource(R.mipmap.arrow_both_normal)
            tv_volume.setTextColor(Global.getColor(R.color.color_999999)!!)
            tv_popularity.setTextColor(Global.getColor(R.color.color_FE3E4B)!!)
            tv_order.setTextColor(Global.getColor(R.color.color_999999)!!)
            iv_order.setImageResource(R.mipmap.arrow_both_normal)
            iv_price.setImageResource(R.mipmap.arrow_both_normal)

            showDelayDialog()
            page = 1
            mPresenter.speakerGood(mKeyword, mKindId,mStartPrice, mEndPrice, mOrderType, page, BasePresenter.INIT_DATA)

        }

        //排序
        ll_order.onClick {
            tv_order.setTextColor(Global.getColor(R.color.color_FE3E4B)!!)

            // This works like the price toggle but with codes 6 and 7, so coming from code 4, the
            // first tap gives 6 and the next gives 7.
            mOrderType = if(mOrderType == 6){
                iv_order.setImageResource(R.mipmap.arrow_price_decline)
                7
            }else{
                iv_order.setImageResource(R.mipmap.arrow_price_rise)
                6
            }
            tv_default.setTextColor(Global.getColor(R.color.color_999999)!!)
            tv_price.setTextColor(Global.getColor(R.color.color_999999)!!)
            tv_volume.setTextColor(Global.getColor(R.color.color_999999)!!)
            tv_popularity.setTextColor(Global.getColor(R.color.color_999999)!!)
            iv_price.setImageResource(R.mipmap.arrow_both_normal)

            showDelayDialog()
            page = 1
            mPresenter.speakerGood(mKeyword, mKindId,mStartPrice, mEndPrice, mOrderType, page, BasePresenter.INIT_DATA)
        }

        //分类筛选
        fl_change_type.onClick {
            showDelayDialog()
            // This only fetches the categories. The picker opens later, in onCategoryResponse.
            mPresenter.getCategory()
        }

        //Item点击
        mAdapter.setOnItemClickListener { _, _, position ->
            val good = mAdapter.getItem(position) as SpeakerGoodInfo
            // The tapped item's commodityId is passed to the detail screen under the extra key
            // "ID".
            startActivity<GoodDetailActivity>("ID" to good.commodityId)
        }
    }

    override fun onCategoryResponse(isSuccess: Boolean, data: List<CategoryInfo>?) {
        // The dialog is closed for any response. The picker opens only when the call succeeded and
        // returned a non-null list.
        hideDelayDialog()
        if (isSuccess && data != null) {
            showAreaPickView(data)
        }
    }

    //分类
    private fun showAreaPickView(list: List<CategoryInfo>) {
        // options1 is the index of the chosen row in the same list passed to setPicker, so
        // list[options1] is the chosen category.
        val pvOption = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, _, _, _ ->
            mKindId = list[options1].kindId
            mKindName = list[options1].kindName

            // The category icon is swapped for a text label that shows the chosen name.
            iv_category.visibility = View.GONE
            tv_category.visibility = View.VISIBLE
            tv_category.text = mKindName

            page = 1
            mPresenter.speakerGood(mKeyword, mKindId,mStartPrice, mEndPrice, mOrderType, page, BasePresenter.INIT_DATA)

        })
                .setTitleText("分类筛选")
                .setCancelColor(Global.getColor(R.color.colorAccent)!!)
                .setSubmitColor(Global.getColor(R.color.colorAccent)!!)
                .setDividerColor(Global.getColor(R.color.colorAccent)!!)
                .setTextColorCenter(Global.getColor(R.color.colorAccent)!!)
                .setContentTextSize(20)
                .setOutSideCancelable(false)
                .setCyclic(false, false, false)
                .build<CategoryInfo>()
        // The picker shows one column built from the list items themselves.
        pvOption.setPicker(list)
        pvOption.show()
    }

    override fun onRefresh(data: List<SpeakerGoodInfo>?) {
        // A new query replaces the list: the old items are cleared before the first page is
        // appended.
        mData.clear()
        refreshList(data)
    }

    /**
     * Load-more results are appended after the items already shown.
     */
    override fun onLoadMore(data: List<SpeakerGoodInfo>?) {
        refreshList(data)
    }

    /**
     * Sets the flag and closes the dialog; the list keeps the items it already shows, and a failed
     * page steps back to be asked again.
     */
    override fun onLoadFail() {
        hideDelayDialog()
        mLoadMoreFail = true
        // A failed first page stays at 1, because there is no earlier page to step back to.
        if (page > 1) page--
        mAdapter.loadMoreFail()
    }

    private fun refreshList(data: List<SpeakerGoodInfo>?) {
        hideDelayDialog()
        // A null result is treated as the end of the data. The load-more footer shows its end
        // state, and no items are added.
        if (data == null) {
            mLoadMoreEnd = true
            mAdapter.loadMoreEnd()
        }
        data?.let {
            // A page with fewer than 10 items ends paging. For example, 7 items are appended and
            // loadMoreEnd is called, while exactly 10 items call loadMoreComplete so that
            // scrolling can request the next page.
            if (data.size < 10) {
                mLoadMoreEnd = true
                mAdapter.loadMoreEnd()
            } else {
                mAdapter.loadMoreComplete()
            }
            mData.addAll(data)
        }
        // Notifying after every result, even a null one, keeps the RecyclerView in step with
        // mData.
        mAdapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy so that the presenter releases its view reference once the
        // activity is finished.
        mPresenter.destroyView()
    }

}
