/*
 * Shows the user's identity records in a list and lets the user add, edit or delete them, or pick
 * one to return to the screen that opened this one. initData starts the first load through the
 * presenter. The presenter answers through the RealInfoView callbacks, and each callback first
 * dismisses the waiting dialog that was shown before its request. mData is the list the adapter
 * draws, so every change to it is followed by notifyDataSetChanged. Leaving by back or by picking
 * a row always passes a record, or null, back under the key "INFO" with RESULT_CODE_TO_PREVIEW.
 */
package com.cyvoza.app.ui.activity

import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.view.View
import android.content.DialogInterface

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.modle.bean.IdentityListInfo
import com.cyvoza.app.presenter.impl.RealInfoPresenter
import com.cyvoza.app.ui.adapter.RealInfoAdapter
import com.cyvoza.app.ui.view.RealInfoView
import com.cyvoza.app.utils.Utils

import kotlinx.android.synthetic.main.activity_real_info.*

class RealInfoFragment : BaseFragment(), RealInfoView {
    private val TAG = "实名信息"
    // Created on first use with this fragment as its view, and released in onDestroy through
    // destroyView.
    private val mPresenter by lazy { RealInfoPresenter(this) }
    private val mData: MutableList<IdentityListInfo> by lazy { mutableListOf<IdentityListInfo>() }
    private val mAdapter by lazy { RealInfoAdapter(R.layout.item_real_info, mData) }
    // Index of the row whose delete icon was tapped, or -1 before any tap. onDeleteResponse
    // removes the row at this index, so the list must not change while a delete is in flight.
    private var deletePosition = -1
    // Used for both adding and editing. onFragmentResult reloads only when this code comes back
    // paired with RESULT_CODE_FROM_EDIT.
    private val REQUEST_CODE_TO_EDIT = 1
    private val RESULT_CODE_FROM_EDIT = 2
    // Matched against the "FROM" argument to decide whether a row tap returns that row.
    private val FROM_PREVIEW = 3
    private val RESULT_CODE_TO_PREVIEW = 4

    override fun initView() {
        super.initView()
        toolbar.setOnBackClickListener { onBackPressedSupport() }
        toolbar.setTitle(TAG)
        initRecyclerView()
    }

    // Returns the first record, or null when the list is empty, and always reports back as
    // handled.
    override fun onBackPressedSupport(): Boolean {
        if (mData.isEmpty()) {
            activityBack(null)
        } else {
            activityBack(mData[0])
        }
        return true
    }

    override fun initData() {
        showDelayDialog()
        mPresenter.identityList()
    }

    private fun initRecyclerView() {
        rc_realinfo_list.layoutManager = LinearLayoutManager(baseActivity)
        rc_realinfo_list.adapter = mAdapter
    }

    override fun initListener() {
        // Opens an empty verification form. A save there comes back through onFragmentResult and
        // triggers a reload.
        Utils.setOnSingleClickListener(tv_add_realinfo) {
            baseActivity.startForResult(IdentityVerificationFragment.newInstance(),REQUEST_CODE_TO_EDIT)
        }
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_delete -> {
                    val info = adapter.getItem(position) as IdentityListInfo
                    deletePosition = position
                    showTipDialog(info.userIdentityId)
                }
                R.id.iv_edit -> {
                    val info = adapter.getItem(position) as IdentityListInfo
                    val bundle = Bundle()
                    // Uses the same "INFO" key that activityBack uses for its result.
                    bundle.putSerializable("INFO", info)
                    baseActivity.startForResult(IdentityVerificationFragment.newInstance(bundle),REQUEST_CODE_TO_EDIT)
                }
            }
        }
        Utils.setOnSingleClickListener(tv_add_real_info) {
            baseActivity.startForResult(IdentityVerificationFragment.newInstance(),REQUEST_CODE_TO_EDIT)
        }
        // When opened from the preview, picking an item returns it to the caller
        mAdapter.setOnItemClickListener { adapter, _, position ->
            if(arguments?.getInt("FROM", 0) == FROM_PREVIEW){
                val info = adapter.getItem(position) as IdentityListInfo
                activityBack(info)
            }
        }

    }

    private fun activityBack(identityListInfo: IdentityListInfo?) {
        val bundle = Bundle()
        bundle.putSerializable("INFO", identityListInfo)
        // The result is set before pop so the caller receives it when this fragment closes.
        setFragmentResult(RESULT_CODE_TO_PREVIEW, bundle)
        pop()
    }

    private fun showTipDialog(userIdentityId: Int) {
        AlertDialog.Builder(baseActivity)
                .setMessage("确认删除该实名信息？")
                .setPositiveButton("确认", DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    showDelayDialog()
                    mPresenter.deleteIdentity(userIdentityId)
                }).setNegativeButton("取消", DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                }).show()
    }

    override fun onDeleteResponse(isSuccess: Boolean, msg: String) {
        dismissDelayDialog()
        if (isSuccess) {
            showToast(msg)
            // For example, tapping delete on the third row sets deletePosition to 2, so a
            // successful reply removes mData[2].
            mData.removeAt(deletePosition)
            mAdapter.notifyDataSetChanged()
            // When the last row is removed, the screen switches to the empty layout.
            if(mData.size == 0){
                ll_list.visibility = View.GONE
                ll_empty.visibility = View.VISIBLE
                // showInfo sets tv_info's text and appends the icon, so each call shows them once.
                showInfo()
            }
        }
    }

    override fun onIdentityListResponse(isSuccess: Boolean, data: List<IdentityListInfo>?) {
        dismissDelayDialog()
        if (isSuccess) {
            // The list is cleared only on success. If data is null after a success, the old rows
            // are gone and the visibility is left unchanged.
            mData.clear()
            data?.let {
                if(it.size == 0){
                    ll_list.visibility = View.GONE
                    ll_empty.visibility = View.VISIBLE
                    showInfo()
                } else {
                    ll_list.visibility = View.VISIBLE
                    ll_empty.visibility = View.GONE
                    mData.addAll(it)
                }

            }
            mAdapter.notifyDataSetChanged()

        }
    }

    private fun showInfo() {
        tv_info.movementMethod = LinkMovementMethod.getInstance()
        // A fully transparent highlight hides the colour flash when the icon is tapped.
        tv_info.highlightColor = 0x00000000

        // An ImageSpan draws nothing unless the drawable has bounds, so they are set to its
        // natural size.
        val drawable = resources.getDrawable(R.mipmap.icon_help)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        val spanableText = SpannableString("pics")
        // The image and the click span cover every character of the same text, so the whole
        // appended piece shows as the icon and the icon can be tapped. Taps reach the
        // ClickableSpan only because of the LinkMovementMethod set above.
        spanableText.setSpan(ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, spanableText.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        val clickSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                showDelayDialog()
                mPresenter.getProtocol("实名认证信息说明")
            }
        }
        spanableText.setSpan(clickSpan, 0, spanableText.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        tv_info.text = "实名信息仅用于购买跨境商品清关时使用，为了便于您后续下单购买商品，快快添加认证信息吧！"
        tv_info.append(spanableText)
    }

    override fun onProtocolResponse(body: String?) {
        dismissDelayDialog()
        // With a null body the waiting dialog still closes, but nothing is shown.
        body?.let {
            baseActivity.showProtocolDialog("", it)
        }
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        // Other result codes, such as leaving the form without saving, keep the current list.
        if(requestCode == REQUEST_CODE_TO_EDIT && resultCode == RESULT_CODE_FROM_EDIT){
            showDelayDialog()
            mPresenter.identityList()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.destroyView()
    }

    override fun getLayoutRes(): Int = R.layout.activity_real_info

    companion object {
        fun newInstance(args: Bundle? = null): RealInfoFragment {
            val fragment = RealInfoFragment()
            // A null argument is replaced by an empty Bundle, so arguments?.getInt("FROM", 0)
            // returns 0 and row taps do nothing.
            fragment.arguments = args ?: Bundle()
            return fragment
        }
    }
}
