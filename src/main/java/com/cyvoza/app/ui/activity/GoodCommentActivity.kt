/*
 * Shows a commodity's comments as a paged list with a row of filter tags in the header, and lets
 * the user like a comment or share it. Requests go through mPresenter, which answers through
 * onRefresh, onLoadMore, onLoadFail and onLikeResponse. Paging state is shared between the scroll
 * listener and those callbacks: page, type, mLoading, mLoadMoreEnd and mLoadMoreFail. Sharing
 * copies the text to the clipboard, saves the row's pictures on a worker thread, then uses handler
 * messages to show a dialog that opens another app.
 */
package com.cyvoza.app.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.ClipboardManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.base.BasePresenter
import com.cyvoza.app.modle.bean.CommentTypeInfo
import com.cyvoza.app.modle.bean.GoodCommentInfo
import com.cyvoza.app.presenter.impl.GoodCommentPresenter
import com.cyvoza.app.ui.adapter.GoodCommentAdapter
import com.cyvoza.app.ui.view.GoodCommentView
import com.cyvoza.app.ui.widget.MidDialog
import com.cyvoza.app.utils.PermissionChecker
import com.cyvoza.app.utils.Tools
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import java.io.File
import kotlinx.android.synthetic.main.activity_good_comment.*
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * @类说明: 好评中心
 */
class GoodCommentActivity : BaseActivity(), GoodCommentView,BaseQuickAdapter.RequestLoadMoreListener {
    
    private val mPresenter by lazy { GoodCommentPresenter(this) }
    private val mData by lazy { mutableListOf<GoodCommentInfo>() }
    private val mAdapter by lazy { GoodCommentAdapter(this, R.layout.item_good_comment, mData) }
    private val mInflater by lazy { LayoutInflater.from(this) }
    /**
     * One entry per filter, in type order 0 to 3, so a tag's position is also its index here;
     * initData fills in the counts.
     */
    private val mTypeData by lazy { mutableListOf(CommentTypeInfo(0), CommentTypeInfo(1), CommentTypeInfo(2), CommentTypeInfo(3)) }

    private  val permissionChecker by lazy { PermissionChecker(this) }
    var file: File?=null
    private var mCommodityId: Int = 0
    private var mLikePosition: Int = 0
    private var mLoadMoreEnd = false
    private var mLoadMoreFail = false
    private var mLoading = false
    private var mShareId: Int = 0
    private var mSharePosition: Int = 0
    private var type=0
    private  val TAG = "胖蜂说"
    /**
     * Page numbers start at 1. They reset to 1 on a filter change, rise by one before each
     * load-more request, and step back in onLoadFail.
     */
    private var page = 1
    private  val permissionsMap = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE)

    @SuppressLint("HandlerLeak")
    private var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    showDelayDialog()
                }
                2 -> {
                    // Records that this row's pictures are saved, so a later share of the same
                    // position and id skips the download and opens the dialog directly.
                    cacheMap[mSharePosition]=mShareId
                    hideDelayDialog()
                    showSaveDialog()
                }
            }
        }
    }
    /**
     * Maps an adapter position to the comment id whose pictures were saved for that row. It is
     * keyed by position, so new data at that position with another id downloads again.
     */
    var cacheMap: HashMap<Int, Int> = HashMap()
    override fun initView() {
        initTop()
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
    }

    override fun initData() {
        mCommodityId = intent.getIntExtra("commodityId", 0)
        val commentCount = intent.getIntExtra("commentCount", 0)
        val picCount = intent.getIntExtra("picCount", 0)
        val niceCount = intent.getIntExtra("niceCount", 0)

        // Counts come from the launching intent and default to 0; entries 2 and 3 both show
        // niceCount.
        mTypeData[0].count = commentCount
        mTypeData[1].count = picCount
        mTypeData[2].count = niceCount
        mTypeData[3].count = niceCount

        // Passing recyclerView as parent with attachToRoot false keeps the header's layout params;
        // the adapter adds it itself.
        val header = mInflater.inflate(R.layout.head_good_comment, recyclerView, false)
        mAdapter.addHeaderView(header)

        val flowType = header.findViewById<View>(R.id.flow_type) as TagFlowLayout
        val typeAdapter = object : TagAdapter<CommentTypeInfo>(mTypeData) {
            override fun getView(parent: FlowLayout?, position: Int, t: CommentTypeInfo?): View {
                val v = mInflater.inflate(R.layout.item_comment_type_tv, parent, false) as TextView
                // If t is null, the else label is used and the count prints as null.
                v.text = when (t?.type) {
                    0 -> "全部（${t.count}）"
                    1 -> "有图（${t.count}）"
                    2 -> "好评（${t.count}）"
                    else -> "物流快（${t?.count}）"
                }
                return v
            }
        }
        // Preselecting tag 0 matches the initial type of 0 used by the first request below.
        typeAdapter.setSelectedList(setOf(0))
        flowType.adapter = typeAdapter

        flowType.setOnSelectListener { selectPosSet ->
            if (selectPosSet.isEmpty())
                return@setOnSelectListener
            val pos = selectPosSet.iterator().next()
            val typeInfo = mTypeData[pos]
            // For example, tapping tag 2 sets type 2 and page 1, and INIT_DATA leads to onRefresh,
            // which replaces the list.
            type = typeInfo.type
            page = 1
            mLoadMoreEnd = false
            mLoading = false
            showDelayDialog()
            mPresenter.goodCommentList(typeInfo.type, mCommodityId, page, BasePresenter.INIT_DATA)
        }

        showDelayDialog()
        mPresenter.goodCommentList(type,mCommodityId, page, BasePresenter.INIT_DATA)
    }

    override fun initListener() {
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.ll_like) {
                showDelayDialog()
                val info = adapter.getItem(position) as GoodCommentInfo
                // onLikeResponse updates the row stored here, not the position it receives back.
                mLikePosition = position
                mPresenter.commentLike(info.commodityCommentId, position)
            } else if (view.id == R.id.ll_share) {
                val info = adapter.getItem(position) as GoodCommentInfo
                /** 保存好评文案到粘贴板 */
                (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).text = info.content
                // If a permission is missing, this only asks for it; share is not called on this
                // tap.
                sharerequestPermissions(position,info.commodityCommentId);

            }
        }
        mAdapter.setOnLoadMoreListener(this,recyclerView)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val manager = recyclerView.layoutManager
                    if (manager is LinearLayoutManager) {
                        //获取最后一个可见的itemPosition
                        val lastItemPosition = manager.findLastVisibleItemPosition()
                        // Compared against the adapter's item count, not mData's size.
                        val itemCount = mAdapter.itemCount
                        // 判断是否滑动到了最后一个Item 并且是停止滑动状态
                        if (lastItemPosition == itemCount - 1 ) {
                            //加载更多功能的代码
                            if (!mLoadMoreFail) {
                                // 判断是否要加载更多而不是做刷新动作
                                if (!mLoadMoreEnd) {
                                    // Paging is driven from this scroll listener rather than
                                    // onLoadMoreRequested, which only ends or fails the footer.
                                    // Each idle stop at the last row while not ended and no page
                                    // request is pending requests the next page.
                                    if (!mLoading) {
                                        mLoading = true
                                        page++
                                        mPresenter.goodCommentList(type,mCommodityId, page, BasePresenter.LOAD_MORE)
                                    }
                                } else {
                                    mAdapter.loadMoreEnd()
                                }
                            } else {
                                // A failure is reported once and then cleared, so the next idle
                                // stop at the bottom retries the failed page.
                                mLoadMoreFail = false
                                mAdapter.loadMoreFail()
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * If neither flag is set, this does nothing, because the next page is requested by the scroll
     * listener.
     */
    override fun onLoadMoreRequested() {
        // 判断列表是否加载失败
        if (!mLoadMoreFail) {
            // 已无更多数据时结束加载
            if (mLoadMoreEnd) {
                mAdapter.loadMoreEnd()
            }
        } else {
            mLoadMoreFail = false
            mAdapter.loadMoreFail()
        }
    }

    private fun sharerequestPermissions(position: Int, commodityCommentId: Int) {
        if (permissionChecker.isLackPermissions(permissionsMap)) {
            permissionChecker.requestPermissions()
        } else {
            share(position,commodityCommentId)
        }
    }

    private fun share(pos:Int,materialId: Int) {
        mSharePosition  = pos
        mShareId = materialId
        // A cached position holding the same id reuses the earlier download; mShareId is still
        // updated so message 2 writes the current id.
        if (cacheMap[pos] == materialId) {
            showSaveDialog()
            return
        }
        handler.sendEmptyMessage(1)
        // Downloads run off the main thread; results reach the UI only through handler messages 1
        // and 2. file is cleared first; if no picture saves it stays null, message 2 is not sent
        // and only the loading dialog from message 1 is hidden.
        Thread(Runnable {
            file = null
            // Reads the row by the position captured when share was called.
            val picList:  MutableList<String> = mData[pos].picList
            for (pic in picList) {
                // file is overwritten for each non-empty URL, so it ends as the result of the last
                // save. If that save returns null, the dialog is not shown.
                if (!TextUtils.isEmpty(pic))
                    file=Tools.saveImageToSdCard(this@GoodCommentActivity, pic)
            }
            file?.let {
                handler.sendEmptyMessage(2)
            } ?: handler.post { hideDelayDialog() }
        }).start()

    }

    private fun showSaveDialog() {
        // Each call builds a new dialog; its one click target dismisses it before opening the
        // other app.
        val dialog = MidDialog(this, R.layout.dialog_material_share)
        dialog.show()

        val tvSave = dialog.findViewById<View>(R.id.tv_open_wechat) as TextView

        tvSave.onClick {
            dialog.dismiss()
            openWechat()
        }
    }

    private  fun  openWechat(){
        // If the package is not installed, the user sees a toast and nothing is launched.
        if (!Tools.isAppAvilible(this, "com.tencent.mm")) {
            showToast("您还没有安装微信")
            return
        }
        val intent = Intent();
        // Targets that package's launcher activity directly; FLAG_ACTIVITY_NEW_TASK starts it in
        // its own task.
        val cmp = ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.LauncherUI");
        intent.action = Intent.ACTION_MAIN;
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.component = cmp;
        startActivity(intent);
    }

    override fun onLikeResponse(isSuccess: Boolean, likeCount: Int, position: Int) {
        hideDelayDialog()
        // A likeCount of -1 is treated as a failure and leaves the row unchanged.
        if (isSuccess && likeCount != -1) {
            val info = mData[mLikePosition]
            info.pointCount = likeCount
            // Flips the like state. For example, isPoint 0 with likeCount 5 becomes isPoint 1 with
            // pointCount 5; any non-zero value becomes 0.
            info.isPoint = if (info.isPoint == 0) 1 else 0
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun onRefresh(data: List<GoodCommentInfo>?) {
        // A first-page result replaces the list, while onLoadMore appends to it.
        mData.clear()
        refreshList(data)
    }

    override fun onLoadMore(data: List<GoodCommentInfo>?) {
        refreshList(data)
    }

    override fun onLoadFail() {
        hideDelayDialog()
        // Only a pending load-more moved page forward, so only then is it rolled back. For
        // example, a failed page 3 returns page to 2, and the next scroll requests 3 again. A
        // failed first load leaves page at 1.
        if (mLoading) page--
        mLoading = false
        // Set for any failure, including a first-page load, so the next idle stop at the bottom
        // shows the fail footer.
        mLoadMoreFail = true
    }

    /**
     * Hides the loading dialog and clears mLoading for both first-page and load-more results.
     */
    private fun refreshList(data: List<GoodCommentInfo>?) {
        hideDelayDialog()
        mLoading = false
        if (data == null) {
            mLoadMoreEnd = true
            mAdapter.loadMoreEnd()
        }

        data?.let {
            // A page of fewer than 10 items is taken as the last. For example, 7 items mark the
            // end. A full last page of 10 leads to one more request, which returns fewer items and
            // ends there.
            if (data.size < 10){
                mLoadMoreEnd = true
                mAdapter.loadMoreEnd()
            }
            mData.addAll(data)
        }
        // Runs even when data is null, so a cleared list from onRefresh still redraws as empty.
        mAdapter.notifyDataSetChanged()
    }

    private fun initTop() {
        // Pads the top_view with the status bar height through the immersion bar set up by the
        // base class.
        mImmersionBar
                .statusBarView(top_view)
                .init()
        toolbar.setBackClickListener(this);
        // TAG's value is shown as the toolbar title.
        toolbar.setTitle(TAG);
    }

    override fun onDestroy() {
        super.onDestroy()
        // Tells the presenter the view is gone after the activity has been torn down.
        mPresenter.destroyView()
    }

    override fun getLayoutRes(): Int = R.layout.activity_good_comment
    
}
