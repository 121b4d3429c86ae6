/*
 * Shows a paged list of MsgListInfo rows of one kind, chosen by the "TYPE" intent extra, and
 * builds one adapter over the shared mData list. initData wires the adapter and asks the presenter
 * for the first page. The presenter answers through onRefresh, onLoadMore or onLoadFail.
 * refreshList then appends the rows, decides whether more pages remain and redraws. Scrolling to
 * the end raises page and asks again.
 */
package com.cyvoza.app.ui.activity

import android.support.v7.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.base.BasePresenter
import com.cyvoza.app.modle.bean.MsgListInfo
import com.cyvoza.app.presenter.impl.MsgListPresenter
import com.cyvoza.app.ui.adapter.EventListAdapter
import com.cyvoza.app.ui.adapter.MsgListAdapter
import com.cyvoza.app.ui.adapter.NoticeAdapter
import com.cyvoza.app.ui.view.MsgListView

import kotlinx.android.synthetic.main.activity_msg_list.*
import org.jetbrains.anko.startActivity

class MsgListActivity : BaseActivity(), MsgListView {
    private val mPresenter by lazy {
        MsgListPresenter(this)
    }
    /**
     * 1 picks events, 2 picks notices, and any other value picks order messages; initData reads it
     * from "TYPE", defaulting to 1.
     */
    private var mType = 1
    /**
     * Only one of the three adapters is built per screen and the others stay null, so each ?. call
     * below reaches just the active one.
     */
    private var mEventAdapter: EventListAdapter? = null
    private var mMsgAdapter: MsgListAdapter? = null
    private var mNoticeAdapter: NoticeAdapter? = null
    /**
     * The same list instance is handed to whichever adapter is built, so changing it and then
     * calling notifyDataSetChanged redraws the rows.
     */
    private val mData by lazy {
        mutableListOf<MsgListInfo>()
    }
    /**
     * A 1-based page number, raised before each load-more request and lowered again in onLoadFail.
     */
    private var page = 1
    private var mLoadMoreEnd = false
    private var mLoadMoreFail = false

    override fun getLayoutRes(): Int {
        return R.layout.activity_msg_list
    }

    override fun initView() {
        mImmersionBar.statusBarView(top_view).init()

        toolbar.setBackClickListener(this)

        recyclerView.layoutManager = LinearLayoutManager(this)
    }

    override fun initData() {
        mType = intent.getIntExtra("TYPE", 1)

        // Every branch sets recyclerView.adapter, so the BaseQuickAdapter cast for load-more below
        // always finds one.
        when (mType) {
            //活动
            1 -> {
                mEventAdapter = EventListAdapter(R.layout.item_event_list, mData)
                recyclerView.adapter = mEventAdapter
                toolbar.setTitle("代言活动")

                // Tapping an event row opens that row's url in WebActivity.
                mEventAdapter?.setOnItemClickListener { adapter, _, position ->
                    val bean = adapter.getItem(position) as MsgListInfo
                    startActivity<WebActivity>("URL" to bean.url)
                }
            }
            //公告
            2 -> {
                mNoticeAdapter = NoticeAdapter(R.layout.item_notice_list, mData)
                recyclerView.adapter = mNoticeAdapter
                toolbar.setTitle("代言公告")

                // Only taps on tv_detail open the content screen. Other child views in a notice
                // row do nothing here.
                mNoticeAdapter?.setOnItemChildClickListener { adapter, view, position ->
                    val bean = adapter.getItem(position) as MsgListInfo
                    when (view.id) {
                        R.id.tv_detail -> startActivity<MsgContentActivity>("TITLE" to bean.title, "ID" to bean.messageId)
                    }
                }
            }

            //消息
            else -> {
                toolbar.setTitle("订单消息")
                mMsgAdapter = MsgListAdapter(R.layout.item_msg_list, mData)
                recyclerView.adapter = mMsgAdapter
            }
        }
        // The end of the list asks for the next page; a failed one steps back to be asked again.
        (recyclerView.adapter as BaseQuickAdapter<*, *>).setOnLoadMoreListener({
            page++
            mPresenter.msgList(mType, page, BasePresenter.LOAD_MORE)
        }, recyclerView)
        // This dialog is hidden again in refreshList or onLoadFail, whichever the first answer
        // reaches.
        showDelayDialog()

        mPresenter.msgList(mType, page, BasePresenter.INIT_DATA)
    }

    override fun onRefresh(data: List<MsgListInfo>?) {
        // Clearing first makes a refreshed page replace the old rows instead of stacking under
        // them.
        mData.clear()
        refreshList(data)
    }

    override fun onLoadMore(data: List<MsgListInfo>?) {
        refreshList(data)
    }

    /**
     * Flags the failure; a failed page steps back to be asked again. Rows already shown are kept.
     */
    override fun onLoadFail() {
        hideDelayDialog()
        mLoadMoreFail = true
        // Page never drops below 1; for example, a failed page 3 sets page to 2, so the next
        // load-more asks for 3 again.
        if (page > 1) page--
        mEventAdapter?.loadMoreFail()
        mMsgAdapter?.loadMoreFail()
        mNoticeAdapter?.loadMoreFail()
    }

    private fun refreshList(data: List<MsgListInfo>?) {
        hideDelayDialog()

        // A null page adds nothing and ends loading, but the list is still redrawn below.
        if (data == null) {
            mLoadMoreEnd = true
            mEventAdapter?.loadMoreEnd()
            mMsgAdapter?.loadMoreEnd()
            mNoticeAdapter?.loadMoreEnd()
        }
        data?.let {
            // A short page marks the end: 7 rows call loadMoreEnd and stop further requests, while
            // exactly 10 call loadMoreComplete so another page may be asked.
            if (data.size < 10) {
                mLoadMoreEnd = true
                mEventAdapter?.loadMoreEnd()
                mMsgAdapter?.loadMoreEnd()
                mNoticeAdapter?.loadMoreEnd()
            } else {
                mEventAdapter?.loadMoreComplete()
                mMsgAdapter?.loadMoreComplete()
                mNoticeAdapter?.loadMoreComplete()
            }

            mData.addAll(data)
        }

        // Redrawing runs even for null data, so a list just cleared by onRefresh shows empty.
        mEventAdapter?.notifyDataSetChanged()
        mMsgAdapter?.notifyDataSetChanged()
        mNoticeAdapter?.notifyDataSetChanged()
    }
}
