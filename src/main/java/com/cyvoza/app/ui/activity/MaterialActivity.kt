/*
 * Shows a paged list of materials for one commodity and lets the user like an item or copy its
 * text and save its images before opening another app. The presenter loads the data and calls back
 * into the list, like and failure methods, which update mData and the adapter. Loading more pages
 * is driven by the scroll listener; the adapter's load-more callback only reports the end or a
 * failure. Saving first checks storage permissions, then saves on a background thread and reports
 * back through the handler, whose message 2 opens the share dialog.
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
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.base.BasePresenter
import com.cyvoza.app.modle.bean.MaterialInfo
import com.cyvoza.app.presenter.impl.MaterialPresenter
import com.cyvoza.app.ui.adapter.MaterialAdapter
import com.cyvoza.app.ui.view.MaterialView
import com.cyvoza.app.ui.widget.MidDialog
import com.cyvoza.app.utils.PermissionChecker
import com.cyvoza.app.utils.Tools
import kotlinx.android.synthetic.main.activity_material.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import java.io.File

class MaterialActivity : BaseActivity(), MaterialView, BaseQuickAdapter.RequestLoadMoreListener {

    private val TAG = "素材"

    private val mPresenter: MaterialPresenter by lazy {    MaterialPresenter(this) }

    private val mData: MutableList<MaterialInfo> by lazy { mutableListOf<MaterialInfo>() }
    /**
     * The adapter is built on mData itself, so any change to mData needs a notifyDataSetChanged
     * call before it shows on screen.
     */
    private val mAdapter: MaterialAdapter by lazy { MaterialAdapter(this, R.layout.item_material_list, mData) }
    /**
     * Page numbers start at 1; a load-more request raises this before it is sent.
     */
    private var page = 1
    private val permissionChecker: PermissionChecker by lazy { PermissionChecker(this) }

    var file: File? = null
    private var mCommodityId: Int = 0
    /**
     * Holds only one pending like, so a second tap before the first response comes back makes that
     * response update the second row.
     */
    private var mLikePosition = 0
    private var mLoadMoreEnd = false
    private var mLoadMoreFail = false
    private var mLoading = false

    /**
     * Maps a list position to the material id whose images have been saved; share only checks
     * whether the position is present.
     */
    var cacheMap = hashMapOf<Int, Int>()

    /**
     * The share target is stored here so it lasts through the permission request and the
     * background save.
     */
    private var mShareId = 0
    private var mSharePosition = 0

    private val permissionsMap = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE)

    // 1: images are being saved, 2: images saved and the share dialog can be shown
    @SuppressLint("HandlerLeak")
    private var handler: Handler = object : Handler() {
        // Created as a field initializer with no looper argument, so it is bound to the thread
        // that builds the activity and its messages run there.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    showDelayDialog()
                }
                2 -> {
                    // The cache entry is written only here, once the images are saved, so a save
                    // that produced no file is tried again on the next tap.
                    cacheMap[mSharePosition] = mShareId
                    hideDelayDialog()
                    showSaveDialog()
                }
            }
        }
    }

    override fun initView() {
        mImmersionBar.statusBarView(top_view).init()
        toolbar.setBackClickListener(this)
        toolbar.setTitle(TAG)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
    }

    override fun initData() {
        // With no extra the id is 0; the first load always asks for page 1 as INIT_DATA.
        mCommodityId = intent.getIntExtra("commodityId", 0)
        showDelayDialog()
        mPresenter.material(mCommodityId, page, BasePresenter.INIT_DATA)
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_material
    }

    override fun onRefresh(data: List<MaterialInfo>?) {
        // Clearing first makes the refreshed page replace the list instead of being added to it.
        mData.clear()
        refreshList(data)
    }

    override fun onLoadMore(data: List<MaterialInfo>?) {
        refreshList(data)
    }

    override fun onLoadFail() {
        hideDelayDialog()
        // mLoading is true only for a load-more started by the scroll listener, so only that page
        // number is rolled back.
        if (mLoading) page--
        mLoading = false
        mLoadMoreFail = true
    }

    /**
     * Ends paging when the page is null or has fewer than 10 items: a page of 7 adds 7 rows and
     * stops, while a page of 10 leaves more loading possible.
     */
    private fun refreshList(data: List<MaterialInfo>?) {
        hideDelayDialog()
        mLoading = false
        if (data == null) {
            mLoadMoreEnd = true
            mAdapter.loadMoreEnd()
        }

        data?.let {
            if (data.size < 10) {
                mLoadMoreEnd = true
                mAdapter.loadMoreEnd()
            }
            mData.addAll(it)
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun initListener() {
        mAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (view.id == R.id.ll_like) {
                    val materialInfo = adapter.getItem(position) as MaterialInfo
                    showDelayDialog()
                    mLikePosition = position
                    mPresenter.materialLike(materialInfo.materialId)
                } else if (view.id == R.id.ll_save) {
                    val materialInfo = adapter.getItem(position) as MaterialInfo
                    // The text is copied as soon as the save button is tapped, even if the
                    // permission check that follows stops the save.
                    val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    cmb.text = materialInfo.content

                    sharerequestPermissions(position, materialInfo.materialId)
                }
            }
        })

        // Ties the adapter's load-more footer to this activity's onLoadMoreRequested.
        mAdapter.setOnLoadMoreListener(this, recyclerView)

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        val layoutManager = recyclerView.layoutManager
                        val lastVisibleItem = (layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition()
                        // This is a manual load-more trigger when scrolling stops on the last
                        // adapter item, and it runs alongside the adapter's own load-more
                        // listener. page increases before the request, and onLoadFail rolls it
                        // back, so a failed page is requested again on the next try; no second
                        // request goes out while one is pending.
                        if (lastVisibleItem == mAdapter.itemCount - 1) {
                            if (!mLoadMoreFail) {
                                if (!mLoadMoreEnd) {
                                    if (!mLoading) {
                                        mLoading = true
                                        page++
                                        mPresenter.material(mCommodityId, page, BasePresenter.LOAD_MORE)
                                    }
                                } else {
                                    mAdapter.loadMoreEnd()
                                }
                            } else {
                                // The failure flag is used up here: one stop shows the failed
                                // footer, and the next stop at the bottom sends the request again.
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
     * Never sends a request itself; it only moves the footer to the end or failed state to match
     * the flags.
     */
    override fun onLoadMoreRequested() {
        if (!mLoadMoreFail) {
            if (mLoadMoreEnd) {
                mAdapter.loadMoreEnd()
            }
        } else {
            mLoadMoreFail = false
            mAdapter.loadMoreFail()
        }
    }

    private fun sharerequestPermissions(position: Int, materialId: Int) {
        // When permissions are missing, the target is saved and the permission result calls this
        // method again.
        if (permissionChecker.isLackPermissions(permissionsMap)) {
            mSharePosition = position
            mShareId = materialId
            permissionChecker.requestPermissions()
        } else {
            share(position, materialId)
        }
    }

    private fun share(position: Int, materialId: Int) {
        mSharePosition = position
        mShareId = materialId

        // Positions already in cacheMap skip saving and go straight to the share dialog.
        if (cacheMap.containsKey(position)) {
            showSaveDialog()
        } else {
            // Message 1 shows the progress dialog before the thread starts, so it is open while
            // the images are saved.
            handler.sendEmptyMessage(1)
            object : Thread() {
                override fun run() {
                    // Reads mData from the worker thread, using the position captured when the
                    // item was tapped.
                    val materialInfo = mData[position]
                    // Each image overwrites file, so only the last saved result decides whether
                    // message 2 is sent. file is cleared first, so an empty picList leaves it null.
                    file = null
                    // map is used only for its side effect: each picture is saved in list order.
                    materialInfo.picList.map {
                        file = Tools.saveImageToSdCard(this@MaterialActivity, it)
                    }
                    // If file is null, message 2 is not sent and the progress dialog opened by
                    // message 1 is hidden.
                    file?.let {
                        handler.sendEmptyMessage(2)
                    } ?: handler.post { hideDelayDialog() }
                }
            }.start()
        }
    }

    private fun showSaveDialog() {
        // A new dialog is built on each call; its one button closes it before the launch.
        val dialog = MidDialog(this, R.layout.dialog_material_share)
        dialog.show()
        dialog.findViewById<TextView>(R.id.tv_open_wechat).onClick {
            dialog.dismiss()
            openWechat()
        }
    }

    private fun openWechat() {
        // Returns with a toast when the target package is not installed, so startActivity is never
        // called for it.
        if (!Tools.isAppAvilible(this, "com.tencent.mm")) {
            showToast("您还没有安装微信")
            return
        }

        val intent = Intent()
        // Starts the named launcher activity directly as a MAIN/LAUNCHER intent, and NEW_TASK
        // makes it run in its own task.
        val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
        intent.action = Intent.ACTION_MAIN
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.component = cmp
        startActivity(intent)
    }

    override fun onLikeResponse(isSuccess: Boolean, likeCount: Int) {
        hideDelayDialog()
        // A likeCount of -1 counts as no result, so the row stays unchanged even when isSuccess is
        // true.
        if (isSuccess && likeCount != -1) {
            val materialInfo = mData[mLikePosition]
            materialInfo.pointCount = likeCount
            // Flips the liked state: 0 becomes 1, and any other value becomes 0.
            materialInfo.isPoint = if (materialInfo.isPoint == 0) 1 else 0
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 0 is handled; other codes are left to the base class.
        if (requestCode == 0) {
            if (permissionChecker.hasAllPermissionsGranted(grantResults)) {
                // mSharePosition and mShareId are set just before requestPermissions, so the
                // retry uses the item that was tapped.
                sharerequestPermissions(mSharePosition, mShareId)
            } else {
                // If any permission is refused, the checker's dialog is shown and no save takes
                // place.
                permissionChecker.showDialog()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the view from the presenter after the activity is destroyed, so later responses
        // do not call back into it.
        mPresenter.destroyView()
    }

}
