/*
 * Runs the review screen for an order's goods: each goods row keeps its own picture list, the list
 * footer holds a logistics rating, and the submit button sends the rows, order id and rating
 * through CommentPresenter. Pictures come from PhotoPicker; its result returns in
 * onMainActivityResult, every chosen file is uploaded, and each upload callback either adds a
 * picture to the row that opened the picker or replaces the tapped one. mType, mUpdatePicAdapter
 * and mUpdatePicPosition carry that row and action across the round trip, so the click listeners
 * must set them before the result arrives. A successful submit closes the screen, after an
 * integral dialog when one is returned.
 */
package com.cyvoza.app.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.modle.bean.DetailIntegralInfo
import com.cyvoza.app.modle.bean.OrderInfo
import com.cyvoza.app.modle.bean.PicMultiInfo
import com.cyvoza.app.presenter.impl.CommentPresenter
import com.cyvoza.app.ui.adapter.CommentListAdapter
import com.cyvoza.app.ui.adapter.PickPicAdapter
import com.cyvoza.app.ui.view.CommentView
import com.cyvoza.app.ui.widget.IntegralDialogUtils
import com.cyvoza.app.ui.widget.KeyMapDailog
import com.cyvoza.app.ui.widget.MyToolBar
import com.cyvoza.app.ui.widget.SoftKeyBoardListener
import com.cyvoza.app.utils.Utils
import com.hedgehog.ratingbar.RatingBar

import java.io.File

import kotlinx.android.synthetic.main.activity_comment.view.*
import me.iwf.photopicker.PhotoPicker

class CommentFragment : BaseFragment(), CommentView {

    companion object {
        /**
         * Callers should put the goods list under "GOOD_LIST" and the order id under "ORDER_ID",
         * which initData reads.
         */
        fun newInstance(args: Bundle? = null): CommentFragment {
            return CommentFragment().apply {
                arguments = args ?: Bundle()
            }
        }
    }

    private val TAG = "评价"
    private val mPresenter by lazy { CommentPresenter(this) }
    private val mData by lazy { mutableListOf<OrderInfo.ListBean>() }
    private val mAdapter by lazy { CommentListAdapter(R.layout.item_comment, mData) }
    private val mInflater by lazy { LayoutInflater.from(baseActivity) }
    private var mOrderId: Int = 0
    /**
     * Stays 0 until the footer rating bar reports a change, and is sent as is on submit.
     */
    private var mLogisticScore: Float = 0f
    // placeholder item that shows the "add picture" button
    private val mAddPicInfo by lazy { PicMultiInfo(0) }
    private var mUpdatePicAdapter: PickPicAdapter? = null
    /**
     * Only read when mType is 1.
     */
    private var mUpdatePicPosition: Int = 0
    /**
     * 0 means add a new picture to mUpdatePicAdapter, 1 means replace the picture at
     * mUpdatePicPosition; onUploadSuccess branches on it.
     */
    private var mType: Int = 0
    private var dialog: KeyMapDailog? = null

    override fun initView() {
        super.initView()
        view!!.toolbar.setOnBackClickListener { pop() }
        view!!.toolbar.setTitle(TAG)
        initRecyclerView()

        SoftKeyBoardListener.setListener(baseActivity, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
            }

            override fun keyBoardHide(height: Int) {
                if (dialog != null && dialog?.fragmentManager != null)
                    dialog?.dismiss()
            }
        })
    }

    private fun initRecyclerView() {
        view!!.recyclerView.layoutManager = LinearLayoutManager(baseActivity)
        view!!.recyclerView.adapter = mAdapter
        val footerView = mInflater.inflate(R.layout.item_comment_foot, view!!.recyclerView, false)
        // The footer's rating listener writes into mLogisticScore, so the rating is whatever was
        // last chosen when submit is tapped.
        mAdapter.addFooterView(footerView)
        (footerView.findViewById<View>(R.id.ratingbar) as RatingBar).setOnRatingChangeListener(object : RatingBar.OnRatingChangeListener {
            override fun onRatingChange(rating: Float) {
                mLogisticScore = rating
            }
        })
    }

    override fun initData() {
        val bundle = arguments
        if (bundle != null) {
            val list = bundle.getSerializable("GOOD_LIST") as List<OrderInfo.ListBean>
            mOrderId = bundle.getInt("ORDER_ID", 0)
            // Every row gets a new list holding the same shared placeholder instance, which is why
            // onUploadSuccess finds it by identity rather than equality.
            list.forEach { bean ->
                bean.picMultiInfoList = mutableListOf(mAddPicInfo)
            }
            mData.clear()
            mData.addAll(list)
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun initListener() {
        mAdapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, _, position ->
            val bean = adapter.getItem(position) as OrderInfo.ListBean
        }

        mAdapter.setPicClickListener(object : CommentListAdapter.OnPicClickListener {
            override fun onAddClick(adapter: PickPicAdapter, position: Int) {
                // The picker result comes back later, so these fields are already set by the time
                // the upload callback reads them.
                showPicPicker()
                mType = 0
                mUpdatePicAdapter = adapter
            }

            override fun onPicClick(adapter: PickPicAdapter, position: Int) {
                showPicPicker()
                mType = 1
                mUpdatePicAdapter = adapter
                mUpdatePicPosition = position
            }
        })

        Utils.setOnSingleClickListener(view!!.tv_submit) {
            showDelayDialog()
            // mData holds the same beans whose picture lists were filled in place by the upload
            // callbacks.
            mPresenter.submitComment(mOrderId, mData, mLogisticScore)
        }
    }

    override fun onCommentResponse(isSuccess: Boolean, msg: String, detailIntegralInfo: DetailIntegralInfo?) {
        dismissDelayDialog()
        // On failure only the progress dialog is dismissed and the screen stays open.
        if (isSuccess) {
            if (detailIntegralInfo != null) {
                IntegralDialogUtils().show(baseActivity, detailIntegralInfo, {
                    pop()
                })
            } else {
                showToast(msg)
                pop()
            }
        }
    }


    override fun getLayoutRes(): Int {
        return R.layout.activity_comment

    }

    private fun showPicPicker() {
        // The limit of 9 matches the cap in onUploadSuccess, and request code 233 is the one
        // onMainActivityResult checks.
        PhotoPicker.builder()
                .setPhotoCount(9)
                .setPreviewEnabled(true)
                .setShowCamera(true)
                .start(baseActivity, 233)
    }

    override fun onUploadSuccess(path: String) {
        dismissDelayDialog()
        if (mType == 0) {
            val picbean = PicMultiInfo(1)
            picbean.picUrl = path
            if (mUpdatePicAdapter != null) {
                val data = mUpdatePicAdapter!!.data
                // Without the placeholder the item already holds 9 pictures, so nothing is added.
                if (data.none { it === mAddPicInfo }) return
                // Inserting at the front keeps the placeholder last. Example: 8 pictures plus
                // placeholder makes size 9; adding one gives 10, which is over 9, so the
                // placeholder is removed and 9 pictures remain.
                data.add(0, picbean)
                if (data.size > 9) {
                    data.remove(mAddPicInfo)
                }
                mUpdatePicAdapter!!.notifyDataSetChanged()
            }
        } else if (mType == 1 && mUpdatePicAdapter != null) {
            // Replacing in place keeps the list size, so no placeholder check is needed.
            val bean = mUpdatePicAdapter!!.data[mUpdatePicPosition] as PicMultiInfo
            bean.picUrl = path
            mUpdatePicAdapter!!.notifyDataSetChanged()
        }
    }

    override fun onUploadError() {
        dismissDelayDialog()
        showToast("上传失败")
    }

    override fun onMainActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 233 && resultCode == Activity.RESULT_OK && data != null) {
            // One progress dialog covers all files, but every upload callback dismisses it, so the
            // first finished upload hides it. Each file is handled with the mType current at its
            // callback; with mType 1 every upload overwrites the same position and the last to
            // finish wins.
            val files = data.getStringArrayListExtra("SELECTED_PHOTOS")
            showDelayDialog()
            files.forEach { path ->
                val file = File(path)
                mPresenter.uploadImage(file)
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the view from the presenter so late upload or submit responses do not reach a
        // destroyed fragment.
        mPresenter.destroyView()
    }
}
