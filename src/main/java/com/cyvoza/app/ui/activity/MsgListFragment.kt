/*
 * Shows a paged list of MsgListInfo items, with the "TYPE" argument choosing the adapter, toolbar
 * title and click action. initData builds the adapter and asks MsgListPresenter for page 1; the
 * presenter answers through the MsgListView callbacks onRefresh, onLoadMore or onLoadFail. All
 * three adapter kinds are built on the one shared mData list, and refreshList appends to it and
 * sets the adapter's load-more state.
 */
package com.cyvoza.app.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.base.BasePresenter
import com.cyvoza.app.modle.bean.MsgListInfo
import com.cyvoza.app.presenter.impl.MsgListPresenter
import com.cyvoza.app.ui.adapter.EventListAdapter
import com.cyvoza.app.ui.adapter.MsgListAdapter
import com.cyvoza.app.ui.adapter.NoticeAdapter
import com.cyvoza.app.ui.view.MsgListView

import kotlinx.android.synthetic.main.activity_msg_list.*

/**
 * 消息列表
 */
class MsgListFragment : BaseFragment(), MsgListView {

    // Created on first use and given this fragment as its view, so results come back to the
    // callbacks below.
    private val mPresenter by lazy { MsgListPresenter(this) }

    // One-based page number: raised before each load-more request and lowered again on failure,
    // never below 1.
    private var page = 1

    // Shared by whichever adapter is built; onRefresh empties it and both result paths append to
    // it.
    private val mData by lazy { mutableListOf<MsgListInfo>() }

    // 1 means events, 2 means notices, any other value means order messages; 1 is also used when
    // the argument is absent.
    private var mType = 1

    override fun getLayoutRes() = R.layout.activity_msg_list

    // initData builds at most one of these three adapters, so the ?. calls in the callbacks reach
    // only the active one.
    private var mEventAdapter: EventListAdapter? = null

    private var mMsgAdapter: MsgListAdapter? = null

    private var mNoticeAdapter: NoticeAdapter? = null

    private var mLoadMoreEnd: Boolean = false

    private var mLoadMoreFail: Boolean = false

    override fun initView() {
        super.initView()
        toolbar.setOnBackClickListener { pop() }

        recyclerView.layoutManager = LinearLayoutManager(baseActivity)

    }

    override fun initData() {
        arguments?.apply {
            mType = getInt("TYPE", 1)
            when (mType) {
                1 -> {
                    mEventAdapter = EventListAdapter(R.layout.item_event_list, mData)
                    recyclerView.adapter = mEventAdapter
                    toolbar.setTitle("代言活动")
                    // A tap on an event row opens WebFragment with that item's url under "URL".
                    mEventAdapter?.setOnItemClickListener{
                        adapter, view, position ->
                            val bean = adapter.getItem(position) as MsgListInfo
                            val bundle = Bundle()
                            bundle.putString("URL", bean.url)
                            start(WebFragment.newInstance(bundle))
                    }
                }
                2 -> {
                    mNoticeAdapter = NoticeAdapter(R.layout.item_notice_list, mData)
                    recyclerView.adapter = mNoticeAdapter
                    toolbar.setTitle("代言公告")
                    // Only taps on the tv_detail child open the notice, passing its title and
                    // messageId.
                    mNoticeAdapter?.setOnItemChildClickListener { adapter, view, position ->
                        val bean = adapter.getItem(position) as MsgListInfo
                        if (view.id == R.id.tv_detail) {
                            val bundle = Bundle()
                            bundle.putString("TITLE", bean.title)
                            bundle.putInt("ID", bean.messageId)
                            start(MsgContentFragment.newInstance(bundle))
                        }
                    }
                }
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

            // The dialog is dismissed by refreshList or onLoadFail, whichever answers the request.
            showDelayDialog()
            mPresenter.msgList(mType, page, BasePresenter.INIT_DATA)
        }
    }

    override fun onRefresh(data: List<MsgListInfo>?) {
        // Clearing first makes a reload replace the list instead of appending a duplicate copy.
        mData.clear()
        refreshList(data)
    }

    override fun onLoadMore(data: List<MsgListInfo>?) {
        refreshList(data)
    }

    override fun onLoadFail() {
        dismissDelayDialog()
        mLoadMoreFail = true
        // For example, a failed page 3 returns page to 2, so the next load-more asks for 3 again;
        // a failed page 1 stays at 1.
        if (page > 1) page--
        mEventAdapter?.loadMoreFail()
        mMsgAdapter?.loadMoreFail()
        mNoticeAdapter?.loadMoreFail()
    }

    private fun refreshList(data: List<MsgListInfo>?) {
        dismissDelayDialog()

        // A null result is treated as the end of the list: nothing is appended, but the adapters
        // are still notified.
        if (data == null) {
            mLoadMoreEnd = true
            mEventAdapter?.loadMoreEnd()
            mMsgAdapter?.loadMoreEnd()
            mNoticeAdapter?.loadMoreEnd()
        }

        data?.apply {
            // fewer than a full page means there is nothing more to load
            if (size < 10) {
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

        mEventAdapter?.notifyDataSetChanged()
        mMsgAdapter?.notifyDataSetChanged()
        mNoticeAdapter?.notifyDataSetChanged()
    }

    companion object {
        /**
         * A null argument becomes an empty Bundle, so initData always runs and falls back to type
         * 1.
         */
        fun newInstance(args: Bundle? = null) = MsgListFragment().apply {
            arguments = args ?: Bundle()
        }
    }
}
