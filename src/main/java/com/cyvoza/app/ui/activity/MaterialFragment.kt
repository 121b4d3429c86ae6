/*
 * Shows a paged, refreshable list of materials for the commodity id passed in the arguments,
 * loaded through MaterialPresenter, which reports back through onRefresh, onLoadMore, onLoadFail
 * and onLikeResponse. Tapping an item's like view sends a like request for that row. Tapping its
 * save view copies the item's text, checks storage permissions, then saves the item's images on a
 * worker thread, which reports to the main-thread handler with message codes 1 and 2. A dialog
 * then offers to launch the app with package com.tencent.mm. mSharePosition and mShareId carry a
 * pending share across the permission request, and cacheMap skips repeat downloads.
 */
package com.cyvoza.app.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.text.ClipboardManager
import android.widget.TextView
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.base.BasePresenter
import com.cyvoza.app.modle.bean.MaterialInfo
import com.cyvoza.app.presenter.impl.MaterialPresenter
import com.cyvoza.app.ui.adapter.MaterialAdapter
import com.cyvoza.app.ui.view.MaterialView
import com.cyvoza.app.ui.widget.MidDialog
import com.cyvoza.app.utils.PermissionChecker
import com.cyvoza.app.utils.Tools
import com.cyvoza.app.utils.Utils
import kotlinx.android.synthetic.main.activity_material.*
import java.io.File

class MaterialFragment: BaseFragment(), MaterialView {

    /**
     * Used only as the toolbar title.
     */
    private val TAG = "素材"

    private val mPresenter: MaterialPresenter by lazy {
        MaterialPresenter(this)
    }
    private val mData: MutableList<MaterialInfo> by lazy {
        mutableListOf<MaterialInfo>()
    }

    private val mAdapter: MaterialAdapter by lazy {
        // The adapter holds the same mData instance, so the list shows every change to mData once
        // notifyDataSetChanged is called.
        MaterialAdapter(baseActivity, R.layout.item_material_list, mData)
    }

    private var mCommodityId = 0


    /**
     * Page numbers start at 1. Load more raises it before the request, and onLoadFail lowers it
     * again if the request fails.
     */
    private var page = 1

    override fun getLayoutRes(): Int {
        return R.layout.activity_material
    }

    override fun initView() {
        super.initView()
        toolbar.setOnBackClickListener {
            pop()
        }
        toolbar.setTitle(TAG)
        recyclerView.layoutManager = LinearLayoutManager(baseActivity)
        recyclerView.adapter = mAdapter
    }

    /**
     * newInstance always sets a bundle, so loading starts even without arguments; commodityId is
     * then 0.
     */
    override fun initData() {
        val bundle = arguments
        if (bundle != null) {
            mCommodityId = bundle.getInt("commodityId", 0)
            showDelayDialog()
            mPresenter.material(mCommodityId, page, BasePresenter.INIT_DATA)
        }

    }

    override fun onRefresh(data: List<MaterialInfo>?) {
        // Clearing first makes a refresh replace every page loaded so far instead of appending to
        // them.
        mData.clear()
        refreshList(data)
    }

    override fun onLoadMore(data: List<MaterialInfo>?) {
        refreshList(data)
    }

    override fun onLoadFail() {
        // Undoing the increment means the next load more asks for the failed page again. It runs
        // before the destroy check so the counter stays right even when the view is gone.
        if (page > 1) page--
        if (isDestroy()) {
            return
        }
        dismissDelayDialog()
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }

    private fun refreshList(data: List<MaterialInfo>?) {

        // Presenter callbacks can arrive after destruction; returning early avoids touching views
        // that no longer exist.
        if (isDestroy()) {
            return
        }
        dismissDelayDialog()
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        if (data != null) {
            // Load more stays enabled only for a full page of 10; for example, 7 items marks the
            // last page. Null data leaves both the flag and the list unchanged.
            refreshLayout.setEnableLoadMore(data.size == 10)
            mData.addAll(data)
        }
        mAdapter.notifyDataSetChanged()
    }


    override fun initListener() {
        mAdapter.setOnItemChildClickListener { adapter, view, pos ->
            when (view.id) {
                R.id.ll_like -> {
                    val data = adapter.getItem(pos) as MaterialInfo
                    showDelayDialog()
                    // onLikeResponse updates the row stored here. A second like tap before the
                    // response overwrites it.
                    mLikePosition = pos
                    mPresenter.materialLike(data.materialId)
                }

                R.id.ll_save -> {
                    val data = adapter.getItem(pos) as MaterialInfo
                    val cm = baseActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    cm.text = data.content
                    sharerequestPermissions(pos, data.materialId)

                }

            }

        }

        refreshLayout.setOnRefreshListener {
            page = 1
            mPresenter.material(mCommodityId, page, BasePresenter.INIT_DATA)
        }
        refreshLayout.setOnLoadMoreListener {
            page++
            mPresenter.material(mCommodityId, page, BasePresenter.LOAD_MORE)
        }


    }

    private val permissionChecker: PermissionChecker by lazy {
        PermissionChecker(baseActivity as Activity, this)
    }

    private val permissionsMap = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    )

    private fun sharerequestPermissions(position: Int, materialId: Int) {
        if (permissionChecker.isLackPermissions(permissionsMap)) {
            // Stored so onRequestPermissionsResult can resume the same share.
            mSharePosition = position
            mShareId = materialId
            permissionChecker.requestPermissions()
        } else {
            share(position, materialId)
        }
    }


    /**
     * Maps a list position to the material id whose images were saved. Comparing the id catches a
     * position that holds a different item after a refresh.
     */
    var cacheMap = HashMap<Int, Int>()
    private fun share(pos: Int, materialId: Int) {
        mSharePosition = pos
        mShareId = materialId
        // A position already in the cache with the same id skips the image download.
        if (cacheMap[pos] == materialId) {
            showSaveDialog()
        } else {
            // Message 1 shows the progress dialog from the main thread before the worker starts.
            handler.sendEmptyMessage(1)
            Thread(Runnable {
                // Reset so that a file saved by an earlier share is not counted.
                file = null
                val data = mData[pos]
                val list = data.picList
                for (imgUrl in list) {
                    // Each saved image is assigned to file. The worker only checks whether file is
                    // null after the loop; when nothing was saved, the progress dialog is closed.
                    file = Tools.saveImageToSdCard(baseActivity, imgUrl)
                }
                if (file != null) {
                    handler.sendEmptyMessage(2)

                } else {
                    // Nothing was saved, so only the progress dialog is closed and no share dialog
                    // opens.
                    handler.post { dismissDelayDialog() }
                }
            }).start()
        }
    }



    private var mShareId = 0
    private var mLikePosition = 0


    private var mSharePosition = 0

    /**
     * Written by the worker thread; only whether it is null is read afterwards.
     */
    var file :File? = null

    @SuppressLint("HandlerLeak")
    private var handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // Together with removeCallbacksAndMessages in onDestroy, this keeps late worker
            // results away from a destroyed view.
            if (isDestroy()) {
                return
            }
            when (msg.what) {
                1 -> showDelayDialog()
                2 -> {
                    // The cache records this position's id once its images are saved, so a later
                    // tap on the same item skips the download and opens the share dialog directly.
                    cacheMap[mSharePosition] = mShareId
                    dismissDelayDialog()
                    showSaveDialog()
                }
            }
        }
    }

    private fun showSaveDialog() {
        val dialog = MidDialog(baseActivity, R.layout.dialog_material_share)
        dialog.show()
        // The dialog's open view is its only action: it closes the dialog, then tries the launch.
        val tvOpenWechat = dialog.findViewById<TextView>(R.id.tv_open_wechat)
        with(Utils) {
            tvOpenWechat.setOnSingleClickListener {
                dialog.dismiss()
                openWechat()
            }
        }
    }

    private fun openWechat() {

        // When the package is not installed, a toast is shown and nothing launches.
        if(!Tools.isAppAvilible(baseActivity, "com.tencent.mm")){
            showToast("您还没有安装微信")
            return
        }
        val intent = Intent()
        // Launches that package's launcher activity explicitly. FLAG_ACTIVITY_NEW_TASK starts it
        // in its own task.
        val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
        intent.action = Intent.ACTION_MAIN
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.component = cmp
        startActivity(intent)
    }

    override fun onLikeResponse(isSuccess: Boolean, likeCount: Int) {
        dismissDelayDialog()
        // A count of -1 is not applied. On success the count is replaced and isPoint toggles
        // between 0 and 1.
        if(isSuccess && likeCount!= -1){
            val info = mData[mLikePosition]
            info.pointCount = likeCount
            info.isPoint = if(info.isPoint == 0) 1 else 0
            mAdapter.notifyDataSetChanged()

        }

    }



    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 0 is handled; other codes reach just the super call.
        if (requestCode == 0) {
            if (permissionChecker.hasAllPermissionsGranted(grantResults)) {
                // Goes through sharerequestPermissions instead of share, so permissions are
                // checked again before sharing.
                sharerequestPermissions(mSharePosition, mShareId)
            } else {
                // Permission Denied
                permissionChecker.showDialog()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        // Detaches this view from the presenter so later responses are not delivered here.
        mPresenter.destroyView()
    }
    companion object {


        fun newInstance(args: Bundle?): MaterialFragment {
            val fragment = MaterialFragment()
            // A null args becomes an empty bundle, so initData always finds arguments.
            fragment.arguments = args ?: Bundle()
            return fragment
        }

    }
}
