/*
 * Collects a review for each product of an order handed over in the intent, plus a logistics
 * rating from the list footer, and sends them all through CommentPresenter. A picture tap opens
 * the photo picker and records the mode (mType) and the target adapter. onActivityResult uploads
 * the chosen file, and onUploadSuccess inserts or replaces a picture in that recorded adapter. The
 * tap must set this shared state before the upload callback reads it.
 */
package com.cyvoza.app.ui.activity

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.modle.bean.DetailIntegralInfo
import com.cyvoza.app.modle.bean.OrderInfo
import com.cyvoza.app.modle.bean.PicMultiInfo
import com.cyvoza.app.presenter.impl.CommentPresenter
import com.cyvoza.app.ui.adapter.CommentListAdapter
import com.cyvoza.app.ui.adapter.PickPicAdapter
import com.cyvoza.app.ui.view.CommentView
import com.cyvoza.app.ui.widget.KeyMapDailog
import com.cyvoza.app.ui.widget.SoftKeyBoardListener
import com.hedgehog.ratingbar.RatingBar
import kotlinx.android.synthetic.main.activity_comment.*
import me.iwf.photopicker.PhotoPicker
import org.jetbrains.anko.sdk25.coroutines.onClick
import java.io.File

/**
 * 功能描述 : 点评页面
 */
class CommentActivity : BaseActivity(), CommentView {

    private val TAG = "评价"
    /**
     * The presenter reports back through the CommentView callbacks that this class implements.
     */
    private val mPresenter by lazy { CommentPresenter(this) }
    /**
     * Dismissed only from keyBoardHide.
     */
    private var dialog: KeyMapDailog? = null
    private val mData by lazy { mutableListOf<OrderInfo.ListBean>() }
    private val mAdapter by lazy { CommentListAdapter(R.layout.item_comment, mData) }
    private val mInflater by lazy { LayoutInflater.from(this) }
    private var mUpdatePicAdapter: PickPicAdapter? = null
    /**
     * Index into mUpdatePicAdapter's data, read only when mType is 1.
     */
    private var mUpdatePicPosition = 0
    /**
     * One shared "add picture" tile is placed in every product's picture list. Because it is the
     * same instance everywhere, data.remove(mAddPicInfo) finds it in any adapter.
     */
    private val mAddPicInfo by lazy { PicMultiInfo(0) }
    private var mOrderId = 0

    /**
     * Stays 0 unless the footer rating bar is touched.
     */
    private var mLogisticScore = 0f//物流评分

    // 0:add; 1:update
    private var mType: Int = 0

    override fun initView() {
        mImmersionBar.statusBarView(top_view)
                .init()
        toolbar.setBackClickListener(this)
        toolbar.setTitle(TAG)
        initRecyclerView()
        SoftKeyBoardListener.setListener(this, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
            }

            override fun keyBoardHide(height: Int) {
                // fragmentManager is non-null only while the dialog is added, so hiding the
                // keyboard closes a dialog that is showing and skips one that is not.
                if (dialog != null && dialog?.fragmentManager != null) {
                    dialog?.dismiss()
                }
            }

        })
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        // Inflated against recyclerView without attaching, so the adapter decides where the footer
        // goes.
        val footView = mInflater.inflate(R.layout.item_comment_foot, recyclerView, false)
        mAdapter.addFooterView(footView)
        //添加footer的监听
        (footView.findViewById<View>(R.id.ratingbar) as RatingBar)
                .setOnRatingChangeListener { RatingCount -> mLogisticScore = RatingCount }
    }

    override fun initData() {
        // The caller must put a serializable product list under GOOD_LIST. ORDER_ID falls back to
        // 0.
        val orderInfo = intent.getSerializableExtra("GOOD_LIST") as List<OrderInfo.ListBean>
        mOrderId = intent.getIntExtra("ORDER_ID", 0)
        //addPicInfo特殊的item,代表添加图片
        orderInfo.forEach { it.picMultiInfoList = mutableListOf(mAddPicInfo) }
        // Clearing first means the list is replaced rather than appended to.
        mData.clear()
        mData.addAll(orderInfo)
        mAdapter.notifyDataSetChanged()
    }

    override fun initListener() {
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val info = adapter.getItem(position) as OrderInfo.ListBean

        }

        mAdapter.setPicClickListener(object : CommentListAdapter.OnPicClickListener {
            // Mode 0 means the next uploaded picture is inserted into this adapter.
            override fun onAddClick(adapter: PickPicAdapter, position: Int) {
                showPicPicker()
                mType = 0
                mUpdatePicAdapter = adapter
            }

            // Mode 1 means the next uploaded picture replaces the one at position.
            override fun onPicClick(adapter: PickPicAdapter, position: Int) {
               showPicPicker()
                mType = 1
                mUpdatePicAdapter = adapter
                mUpdatePicPosition = position
            }
        })

        //提交评价
        tv_submit.onClick {
            // Hidden again in onCommentResponse, whatever the result.
            showDelayDialog()
            mPresenter.submitComment(mOrderId, mData, mLogisticScore)
        }
    }

    //提交评价回调
    override fun onCommentResponse(isSuccess: Boolean, msg: String, detailIntegralInfo: DetailIntegralInfo?) {
        hideDelayDialog()
        // On failure the screen stays open and msg is not shown.
        if (isSuccess) {
            showToast(msg)
            finish()
        }
    }


    private fun showPicPicker() {
        // Request code 233 is matched in onActivityResult. The count of 1 means only photos[0] is
        // ever used.
        PhotoPicker.builder()
                .setPhotoCount(1)// 最多选择数
                .setPreviewEnabled(true)// 是否可以预览
                .setShowCamera(true)// 是否显示拍照
                .start(this, 233)
    }

    override fun onUploadSuccess(path: String) {
        hideDelayDialog()
        if (mType == 0) {//添加图片返回
            // New pictures go in at index 0, so the add tile stays last. For example, [add]
            // becomes [p1, add]. The ninth picture makes the size 10, the add tile is removed, and
            // the list ends with 9 pictures.
            val picMultiInfoList  = PicMultiInfo(1)
            picMultiInfoList.picUrl = path
            mUpdatePicAdapter?.apply {
                data.add(0, picMultiInfoList)
                if (data.size > 9) {
                    data.remove(mAddPicInfo)
                }
                notifyDataSetChanged()
            }
        } else if (mType == 1) {
            mUpdatePicAdapter?.apply {
                // The position was stored when the picture was tapped.
                val info = data[mUpdatePicPosition] as PicMultiInfo
                info.picUrl = path
                notifyDataSetChanged()
            }
        }
    }

    override fun onUploadError() {
        hideDelayDialog()
        showToast("上传失败")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 233 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val photos = data.getStringArrayListExtra("SELECTED_PHOTOS")
                val picPath = photos[0]
                showDelayDialog()
                //上传图片返回字符串
                showDelayDialog()
                // The result arrives in onUploadSuccess or onUploadError, and both hide the
                // dialog.
                mPresenter.uploadImage(File(picPath))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.destroyView()
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_comment
    }
}
