/*
 * Edits a user's identity record, which holds a name field, an ID number field and two card
 * images. When the arguments carry an "INFO" record, initData fills the fields, the stored image
 * paths, the default flag and the record id from it; otherwise the id stays -1. Tapping either
 * image opens a single-photo picker, and the picked file is uploaded through the presenter.
 * onUploadSuccess then stores the returned path for whichever image the type field names. Submit
 * checks the text fields and sends everything to the presenter, and a successful response sets a
 * fragment result and pops this screen.
 */
package com.cyvoza.app.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.IdentityListInfo
import com.cyvoza.app.presenter.impl.AddIdentityPresenter
import com.cyvoza.app.ui.view.AddIdentityView
import com.cyvoza.app.ui.widget.MyToolBar
import com.cyvoza.app.utils.Utils
import me.iwf.photopicker.PhotoPicker
import java.io.File

class IdentityVerificationFragment : BaseFragment(), AddIdentityView {
    /**
     * TAG is also used as the toolbar title set in initView.
     */
    private val TAG = "实名认证"
    /**
     * These paths are sent with the update. Each holds the stored path from refreshDetail or the
     * path returned by an upload, and stays empty when neither happens.
     */
    private var mOpicPath = ""
    private var mPpicPath = ""
    /**
     * Records which image opened the picker, 1 for the positive view and 0 for the reverse view,
     * so the later upload callback knows which path to fill.
     */
    private var type: Int = 0
    /**
     * The local file chosen in the picker. It is used only to preview the image in
     * onUploadSuccess.
     */
    private var picPath: String = ""
    private var isDefault: Boolean = false
    /**
     * Stays -1 until refreshDetail copies the record's id, and is passed unchanged to
     * updateIdentity.
     */
    private var userIdentityId = -1
    /**
     * Result code handed to setFragmentResult after a successful update.
     */
    private val RESULT_CODE_FROM_EDIT = 2
    private val mPresenter: AddIdentityPresenter by lazy { AddIdentityPresenter(this) }

    companion object {
        fun newInstance(args: Bundle? = null): IdentityVerificationFragment = IdentityVerificationFragment().apply {
            arguments = args ?: Bundle()
        }
    }

    override fun initView() {
        super.initView()
        view!!.findViewById<MyToolBar>(R.id.toolbar).setOnBackClickListener {
            pop()
        }
        view!!.findViewById<MyToolBar>(R.id.toolbar).setTitle(TAG)
        showInfo()
    }

    override fun initData() {
        val bundle = arguments
        // A missing bundle or a missing "INFO" entry leaves every field at its default.
        if (bundle != null) {
            val info = bundle.getSerializable("INFO")
            if (info != null) {
                refreshDetail(info as IdentityListInfo)
            }
        }
    }

    private fun refreshDetail(info: IdentityListInfo) {
        view!!.findViewById<EditText>(R.id.et_real_name).setText(info.realName)
        view!!.findViewById<EditText>(R.id.et_card).setText(info.idCard)
        mOpicPath = info.idCardOpposite
        mPpicPath = info.idCardPositive
        // An empty path skips loading, so the image view keeps whatever the layout shows.
        if (!TextUtils.isEmpty(mOpicPath)) {
            Global.displayImage(mOpicPath, view!!.findViewById<ImageView>(R.id.iv_add_card_positive))
        }
        if (!TextUtils.isEmpty(mPpicPath)) {
            Global.displayImage(mPpicPath, view!!.findViewById<ImageView>(R.id.iv_add_card_reverse))
        }
        isDefault = info.isDefaults
        userIdentityId = info.userIdentityId
    }

    override fun initListener() {
        with(Utils) {
            view!!.findViewById<TextView>(R.id.tv_submit).setOnSingleClickListener { submit() }
            view!!.findViewById<ImageView>(R.id.iv_add_card_positive).setOnSingleClickListener {
                // Both listeners use request code 233, which onMainActivityResult checks, so only
                // type tells the two images apart.
                type = 1
                PhotoPicker.builder().setPhotoCount(1).setPreviewEnabled(true).setShowCamera(true).start(baseActivity as Activity, 233)
            }
            view!!.findViewById<ImageView>(R.id.iv_add_card_reverse).setOnSingleClickListener {
                type = 0
                PhotoPicker.builder().setPhotoCount(1).setPreviewEnabled(true).setShowCamera(true).start(baseActivity as Activity, 233)
            }
        }
    }

    private fun submit() {
        val realName = view!!.findViewById<EditText>(R.id.et_real_name).text.toString()
        val idCard = view!!.findViewById<EditText>(R.id.et_card).text.toString()
        if (realName.isEmpty()) {
            showToast("请输入真实姓名");return
        }
        if (idCard.isEmpty()) {
            showToast("请输入身份证号码");return
        }
        // Only the length is checked. A 15-character number is rejected, while 18 or more
        // characters go on to the presenter.
        if (idCard.length < 18) {
            showToast("请输入18位身份证号码");return
        }
        // The dialog stays up until onUpdateResponse dismisses it.
        showDelayDialog()
        mPresenter.updateIdentity(userIdentityId, isDefault, realName, idCard, mOpicPath, mPpicPath)
    }

    override fun onUploadSuccess(path: String) {
        dismissDelayDialog()
        // Type 0 came from the reverse image, so the uploaded path goes to mPpicPath. The view
        // shows the local picPath file, not the uploaded path.
        if (type == 0) {
            mPpicPath = path
            Global.displayImage(picPath, view!!.findViewById<ImageView>(R.id.iv_add_card_reverse))
        } else {
            mOpicPath = path
            Global.displayImage(picPath, view!!.findViewById<ImageView>(R.id.iv_add_card_positive))
        }
    }

    override fun onUploadError() {
        dismissDelayDialog()
    }

    /**
     * Only success shows msg, sets the result and pops this screen; the dialog is dismissed in
     * every case.
     */
    override fun onUpdateResponse(isSuccess: Boolean, msg: String) {
        dismissDelayDialog()
        if (isSuccess) {
            showToast(msg)
            val bundle = Bundle()
            setFragmentResult(RESULT_CODE_FROM_EDIT, bundle)
            pop()
        } else if("501" == msg){
        }
    }

    private fun showInfo() {
        view!!.findViewById<TextView>(R.id.tv_top_hint).movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight hides the tap highlight that LinkMovementMethod would draw over
        // the clickable span.
        view!!.findViewById<TextView>(R.id.tv_top_hint).highlightColor = 0x00000000
        var drawable = resources.getDrawable(R.mipmap.icon_help)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        // Both spans cover the whole placeholder text, so the icon is drawn in its place and all
        // of it is tappable. The hint text is appended after the icon.
        var span = SpannableString("pic")
        span.setSpan(ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, span.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                showDelayDialog()
                // The protocol body arrives in onProtocolResponse, which closes the dialog.
                mPresenter.getProtocol("实名认证信息说明")

            }
        }, 0, span.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        view!!.findViewById<TextView>(R.id.tv_top_hint).append(span)
        view!!.findViewById<TextView>(R.id.tv_top_hint).append("根据海关总署要求，购买跨境商品需办理清关手续，代言甄选承诺您的身份证信息仅在清关时使用，谢谢配合！")
    }

    override fun onProtocolResponse(body: String?) {
        dismissDelayDialog()
        // A null body only dismisses the dialog.
        body?.let {
            baseActivity.showProtocolDialog("", it)
        }
    }
    override fun onMainActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the first selected photo is used, which matches the picker's photo count of 1.
        if (requestCode == 233 && resultCode == Activity.RESULT_OK && data != null) {
            var selectedPhoto: List<String> = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS)
            picPath = selectedPhoto[0]
            showDelayDialog()
            val file = File(picPath)
            showDelayDialog()
            mPresenter.uploadImage(file)
        }
    }

    override fun getLayoutRes(): Int = R.layout.activity_identity_verification

    /**
     * Detaches the presenter before the base teardown, since the callbacks above dereference
     * view!!.
     */
    override fun onDestroyView() {
        mPresenter.destroyView()
        super.onDestroyView()
    }
}
