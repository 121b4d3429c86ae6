/*
 * Shows a product's reviews as a paged list headed by four filter tags (all, with pictures, good,
 * fast delivery), each tag label carrying a count taken from the fragment's arguments. The
 * fragment sends each list or like request to GoodCommentPresenter and receives the results
 * through the GoodCommentView callbacks onRefresh, onLoadMore, onLoadFail and onLikeResponse. The
 * selected tag in type, the current page and the row list mData are shared by the tag listener,
 * the refresh and load-more listeners and those callbacks. Like counts also change through sticky
 * LikeEvent messages from EventBus, which is registered in initView and unregistered in onDestroy.
 */
package com.cyvoza.app.ui.activity

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.base.BasePresenter
import com.cyvoza.app.event.LikeEvent
import com.cyvoza.app.modle.bean.CommentTypeInfo
import com.cyvoza.app.modle.bean.GoodCommentInfo
import com.cyvoza.app.modle.net.HttpApis
import com.cyvoza.app.presenter.impl.GoodCommentPresenter
import com.cyvoza.app.ui.adapter.GoodCommentAdapter
import com.cyvoza.app.ui.view.GoodCommentView
import com.cyvoza.app.utils.PreferenceUtils
import com.cyvoza.app.utils.ShareDialogUtil
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import java.io.File

import kotlin.collections.mutableListOf
import kotlin.collections.mutableMapOf
import kotlin.collections.setOf

import kotlinx.android.synthetic.main.activity_good_comment.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *商品评价列表
 */
class GoodCommentFragment : BaseFragment(), GoodCommentView {
    var file: File? = null
    // 商品commodityId
    private var mCommodityId: Int = 0
    // 评论的commodityCommentId
    private var mCommodityCommentId: Int = 0
    private val TAG = "评价"
    /**
     * Created on first use and handed this fragment as its view, so its results come back through
     * the callbacks below.
     */
    private val mPresenter: GoodCommentPresenter by lazy {
        GoodCommentPresenter(this)
    }
    /**
     * The list passed to the adapter; it is changed in place and followed by notifyDataSetChanged
     * rather than replaced.
     */
    private val mData: MutableList<GoodCommentInfo> by lazy {
        mutableListOf<GoodCommentInfo>()
    }
    private val mAdapter: GoodCommentAdapter by lazy {
        GoodCommentAdapter(baseActivity, R.layout.item_good_comment, mData)
    }
    // 标签当前选中类型
    private var type = 0
    // 点赞评论位置
    private var mLikePosition: Int = 0
    internal val mInflater: LayoutInflater by lazy {
        LayoutInflater.from(baseActivity)
    }
    /**
     * One entry per tag, with type equal to its position (0..3), so a selected tag index can be
     * used directly as a type.
     */
    private val mTypeData: MutableList<CommentTypeInfo> by lazy {
        mutableListOf(CommentTypeInfo(0), CommentTypeInfo(1),
                CommentTypeInfo(2), CommentTypeInfo(3))
    }
    private var page = 1
    private val shareDialogUtil: ShareDialogUtil by lazy {
        ShareDialogUtil(baseActivity)
    }

    companion object {
        fun newInstance(bundle:Bundle?=null): GoodCommentFragment {
            val fragment = GoodCommentFragment()
            // A null bundle becomes an empty one, so arguments is never null and the setup block
            // in initData always runs.
            fragment.arguments = bundle?: Bundle()
            return fragment
        }
    }
    override fun getLayoutRes(): Int {
        return R.layout.activity_good_comment
    }
    override fun initView() {
        super.initView()
        // Because the subscriber is sticky, the most recently posted LikeEvent is delivered as
        // soon as this registration happens.
        EventBus.getDefault().register(this)
        initTop()
        recyclerView.layoutManager = LinearLayoutManager(baseActivity)
        recyclerView.adapter = mAdapter
    }
    override fun initData() {
        arguments?.apply {
            mCommodityId = getInt("commodityId", 0)
            mCommodityCommentId = getInt("commodityCommentId", 0)
            mAdapter.mCommodityId = mCommodityId
            val commentCount = getInt("commentCount", 0)
            val picCount = getInt("picCount", 0)
            val niceCount = getInt("niceCount", 0)
            // Tag counts come from the arguments; tags 2 and 3 both show niceCount.
            mTypeData[0].count = commentCount
            mTypeData[1].count = picCount
            mTypeData[2].count = niceCount
            mTypeData[3].count = niceCount
            val headView = mInflater.inflate(R.layout.head_good_comment, recyclerView, false)
            mAdapter.addHeaderView(headView)
            val flowType = headView.findViewById<TagFlowLayout>(R.id.flow_type)
            val adapter = object : TagAdapter<CommentTypeInfo>(mTypeData) {
                override fun getView(parent: FlowLayout?, position: Int, t: CommentTypeInfo?): View {
                    val tv = mInflater.inflate(R.layout.item_comment_type_tv, parent, false)
                    (tv as TextView).text = when (t?.type) {
                        0 -> "全部（${t?.count}）"
                        1 -> "有图（${t?.count}）"
                        2 -> "好评（${t?.count}）"
                        else -> "物流快（${t?.count}）"
                    }
                    return tv
                }

                override fun unSelected(position: Int, view: View?) {
                    super.unSelected(position, view)
                    view?.setBackgroundResource(R.drawable.shape_comment_type_unselected)
                }

                override fun onSelected(position: Int, view: View?) {
                    super.onSelected(position, view)
                    view?.setBackgroundResource(R.drawable.shape_comment_type_selected)
                }

            }
            // Tag 0 (all) starts selected, which matches the initial type value of 0.
            adapter.setSelectedList(setOf(0))
            flowType.adapter = adapter
            flowType.setOnSelectListener() {
                // An empty selection leaves the stored type and the list unchanged.
                if (it.isNullOrEmpty()) {
                    return@setOnSelectListener
                }
                // Only the first index in the selection set is used.
                val type = it.iterator().next()
                if (type != null) {
                    // 记录选中 标签
                    this@GoodCommentFragment.type = type
                    val info = mTypeData[type]
                    showDelayDialog()
                    // This call passes info.type while refresh and load-more pass the stored tag
                    // index; the two match because mTypeData holds types 0..3 at positions 0..3.
                    // Page is reset here, so a tag switch always requests its first page.
                    page = 1
                    mPresenter.goodCommentList(
                            info.type, mCommodityId,
                            if (mCommodityCommentId == 0) "" else mCommodityCommentId.toString(),
                            page,
                            BasePresenter.INIT_DATA)
                }
            }
            showDelayDialog()
            adapter.setSelectedList(0)
            // The first load uses type 0 and page 1; a commodityCommentId of 0 is sent as an empty
            // string, otherwise as its decimal text.
            mPresenter.goodCommentList(
                    type, mCommodityId,
                    if (mCommodityCommentId == 0) "" else mCommodityCommentId.toString(),
                    page,
                    BasePresenter.INIT_DATA)
        }
    }
    /**
     * 点赞事件
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LikeEvent) {
        // event.position is used directly as an index into mData, and event.count replaces the
        // stored like count.
        val info = mData[event.position]
        info.pointCount = event.count
        // Flips the like flag: 0 becomes 1, and any other value becomes 0.
        info.isPoint = if (info.isPoint == 0) 1 else 0
        mAdapter.notifyDataSetChanged()
    }
    override fun initListener() {
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.ll_like) {
                showDelayDialog()
                val info = (adapter.getItem(position) as GoodCommentInfo)
                // The position is passed to commentLike and comes back in onLikeResponse, which
                // updates that row.
                mLikePosition = position
                mPresenter.commentLike(info.commodityCommentId, position)
            } else if (view.id == R.id.ll_share) {
                // 分享
                if (!PreferenceUtils.getBoolean(baseActivity, "HAS_LOGIN")) {
                    baseActivity.start(LoginOptionFragment())
                    return@setOnItemChildClickListener
                }
                val info = adapter.getItem(position) as GoodCommentInfo
                // The share link is the goods detail page for this commodity, with the current
                // user's id appended as inviteId.
                val shareUrl = HttpApis.HTML_GOOD_DETAIL + mCommodityId + "&inviteId=" +
                        PreferenceUtils.getInt(baseActivity, "USER_ID")
                // A comment with no pictures also has its text copied to the clipboard, and the
                // share dialog still opens afterwards.
                if (info.picList.isEmpty()) {
                    // 纯文字评论 直接复制
                    // 得到剪贴板管理器
                    val cmb = baseActivity.getSystemService(Context.CLIPBOARD_SERVICE) as android.text.ClipboardManager
                    cmb.text = info.content
                    showToast("评价内容已复制")
                }
                val map = mutableMapOf(
                        "isShareMiniP" to false,
                        "title" to "代言甄选",
                        "content" to info.content,
                        "url" to shareUrl
                )
                shareDialogUtil.showShareDialog(map)
            }
        }
        refreshLayout.setOnRefreshListener {
            // Refresh reloads the first page of the currently selected tag with INIT_DATA, which
            // routes the result to onRefresh so the list is replaced.
            page = 1
            mPresenter.goodCommentList(
                    type, mCommodityId,
                    if (mCommodityCommentId == 0) "" else mCommodityCommentId.toString(),
                    page,
                    BasePresenter.INIT_DATA)
        }
        refreshLayout.setOnLoadMoreListener {
            // page is increased before the request and is rolled back in onLoadFail if loading fails.
            ++page
            mPresenter.goodCommentList(
                    type, mCommodityId,
                    if (mCommodityCommentId == 0) "" else mCommodityCommentId.toString(),
                    page,
                    BasePresenter.LOAD_MORE)
        }
    }

    /**
     * likeCount of -1 is treated as a success with nothing to update; on failure only the dialog
     * is dismissed.
     */
    override fun onLikeResponse(isSuccess: Boolean, likeCount: Int, position: Int) {
        // 点赞结果回调
        dismissDelayDialog()
        if (isSuccess) {
            if (likeCount == -1) {
                return
            }
            val info = mData[position]
            info.pointCount = likeCount
            // The flag is flipped the same way as in onMessageEvent, so a row whose like succeeded
            // changes state once for each call.
            info.isPoint = if (info.isPoint == 0) 1 else 0
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun onRefresh(data: List<GoodCommentInfo>?) {
        // 刷新结果回调
        mData.clear()
        refreshList(data)
    }

    override fun onLoadMore(data: List<GoodCommentInfo>?) {
        // 加载更多结果回调
        refreshList(data)
    }

    override fun onLoadFail() {
        // Undoes the increment made by the load-more listener; page never goes below 1. For
        // example, a failed load of page 3 leaves page at 2, so the next load-more asks for page 3
        // again.
        if (page > 1) {
            page--
        }
        // Once isDestroy() reports true, the dialog and refresh layout are left alone.
        if (!isDestroy()) {
            dismissDelayDialog()
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
        }
    }

    private fun refreshList(data: List<GoodCommentInfo>?) {
        if (!isDestroy()) {
            dismissDelayDialog()
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            if (data != null) {
                // Load-more stays enabled only when a response holds exactly 10 items; a shorter
                // page, including an empty one, turns it off. A null response leaves both the
                // setting and the rows unchanged.
                refreshLayout.setEnableLoadMore(data.size == 10)
                mData.addAll(data)
            }
            // With an empty list the placeholder shows below the list's header, whose tags stay to
            // switch back.
            if (mData.isEmpty()) {
                // 数据为空 显示占位
                ll_empty.visibility = View.VISIBLE
            } else {
                ll_empty.visibility = View.GONE
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    private fun initTop() {
        toolbar.setOnBackClickListener { pop() }
        // The title comes from TAG, so that constant is shown text, not a log tag.
        toolbar.setTitle(TAG)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Detaches the presenter from this view after EventBus unregistration, so neither like
        // events nor presenter results are meant to reach a destroyed fragment.
        mPresenter.destroyView()
    }
}
