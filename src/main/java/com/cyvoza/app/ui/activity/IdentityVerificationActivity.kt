/*
 * Lets the user fill in or edit a real-name identity record made of a name, an ID number and two
 * ID card photos. initData fills the fields from a serialized IdentityListInfo extra. Each image
 * view opens PhotoPicker with the same request code, and onActivityResult uploads the chosen file
 * through AddIdentityPresenter. The shared type field is set before the picker opens and decides
 * which path field and view the later onUploadSuccess result goes to. submit checks the input and
 * sends both stored paths with userIdentityId and the default flag; a successful update returns
 * RESULT_CODE_FROM_EDIT and closes the screen.
 */
package com.cyvoza.app.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView
import android.webkit.WebSettings
import android.webkit.WebView
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.IdentityListInfo
import com.cyvoza.app.presenter.impl.AddIdentityPresenter
import com.cyvoza.app.ui.view.AddIdentityView
import com.cyvoza.app.ui.widget.MidDialog
import com.cyvoza.app.utils.LogUtil
import kotlinx.android.synthetic.main.activity_identity_verification.*
import me.iwf.photopicker.PhotoPicker
import org.jetbrains.anko.sdk25.coroutines.onClick
import java.io.File

class IdentityVerificationActivity : BaseActivity(), AddIdentityView {
    /**
     * Carries the record's isDefaults flag through to updateIdentity unchanged; it stays false
     * when no record was passed in.
     */
    private var default = false
    /**
     * Which card face is being picked: 1 for the positive view, 0 for the reverse. It must be set
     * before the picker opens because onUploadSuccess reads it later.
     */
    private var type = 0
    /**
     * Also used as the toolbar title.
     */
    private val TAG = "实名认证"
    override fun getLayoutRes() = R.layout.activity_identity_verification

    override fun initView() {
        mImmersionBar.statusBarView(top_view).init()
        toolbar.setBackClickListener(this)
        toolbar.setTitle(TAG)
        showInfo()
    }

    override fun initData() {
        // With no extra the screen starts empty and userIdentityId stays -1.
        val obj = intent.getSerializableExtra("INFO")
        obj?.let {
            refreshDetail(obj as IdentityListInfo)
        }
    }

    private fun refreshDetail(info: IdentityListInfo) {
        et_real_name.setText(info.realName)
        et_card.setText(info.idCard)
        mOpicPath = info.idCardOpposite
        mPpicPath = info.idCardPositive
        // Only non-empty paths are loaded, so a missing photo keeps the layout's default image.
        if (!TextUtils.isEmpty(mOpicPath)) {
            Global.displayImage(mOpicPath, iv_add_card_positive)
        }
        if (!TextUtils.isEmpty(mPpicPath)) {
            Global.displayImage(mPpicPath, iv_add_card_reverse)
        }
        default = info.isDefaults
        userIdentityId = info.userIdentityId
    }

    override fun initListener() {
        tv_submit.onClick { //提交
            submit()
        }

        iv_add_card_positive.onClick {
            type = 1
            //图片选择器
            PhotoPicker.builder()
                    .setPhotoCount(1)
                    .setPreviewEnabled(true)
                    .setShowCamera(true)
                    .start(this@IdentityVerificationActivity, 233)
        }

        iv_add_card_reverse.onClick {
            type = 0
            //图片选择器
            PhotoPicker.builder()
                    .setPhotoCount(1)
                    .setPreviewEnabled(true)
                    .setShowCamera(true)
                    .start(this@IdentityVerificationActivity, 233)
        }

    }

    private fun submit() {
        val realName = et_real_name.text.toString()
        val idCard = et_card.text.toString()
        when {
            realName.isEmpty() -> showToast("请输入真实姓名")
            idCard.isEmpty() -> showToast("请输入身份证号码")
            // Only a minimum length is checked: 17 characters show the toast, while 18 or more
            // pass.
            idCard.length < 18 -> showToast("请输入18位身份证号码")
            else -> {
                showDelayDialog()
                // The photo paths may still be empty here and are sent as they stand.
                mPresenter.updateIdentity(userIdentityId, default, realName, idCard, mOpicPath, mPpicPath)
            }
        }
    }


    override fun onUploadSuccess(path: String) {
        hideDelayDialog()
        // Example: tapping iv_add_card_reverse sets type 0, so the returned path goes into
        // mPpicPath and the reverse view shows the locally picked file from picPath.
        when (type) {
            0 -> {
                mPpicPath = path
                Global.displayImage(picPath, iv_add_card_reverse)
            }
            else -> {
                mOpicPath = path
                Global.displayImage(picPath, iv_add_card_positive)
            }
        }

    }

    override fun onUploadError() {
        hideDelayDialog()
    }

    override fun onUpdateResponse(isSuccess: Boolean, msg: String) {
        hideDelayDialog()
        if (isSuccess) {
            showToast(msg)
            // The caller tells this result apart by the value 2 held in RESULT_CODE_FROM_EDIT.
            setResult(RESULT_CODE_FROM_EDIT)
            finish()
        } else when (msg) {
            "501" -> {
            }
            else -> {
            }
        }
    }

    private fun showInfo() {
        tv_top_hint.movementMethod = LinkMovementMethod.getInstance()
        tv_top_hint.highlightColor = Color.TRANSPARENT
        val drawable = resources.getDrawable(R.mipmap.icon_help)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        val stringBuilder = SpannableString("pic")
        // The image span covers the whole placeholder text "pic", so only the icon shows. The
        // clickable span covers the same range and, with LinkMovementMethod set above, makes the
        // icon tappable.
        stringBuilder.setSpan(ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM), 0, stringBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        stringBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                showDelayDialog()
                mPresenter.getProtocol("实名认证信息说明")
            }
        }, 0, stringBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        tv_top_hint.append(stringBuilder)
        tv_top_hint.append("根据海关总署要求，购买跨境商品需办理清关手续，代言甄选承诺您的身份证信息仅在清关时使用，谢谢配合！")
    }

    override fun onProtocolResponse(body: String?) {
        hideDelayDialog()
        // A null body only dismisses the loading dialog.
        body?.let {
            showProtocolDialog(body)
        }
    }

    @SuppressLint("SetJavaScriptEnabled", "PrivateResource")
    private fun showProtocolDialog(it: String) {
        val dialog = MidDialog(this@IdentityVerificationActivity, R.layout.dialog_refund_question)
        dialog.show()
        val tv_next = dialog.findViewById(R.id.tv_next) as TextView
        val wv_info = dialog.findViewById(R.id.wv_info) as WebView

        val webSetting = wv_info.settings
        webSetting.cacheMode = WebSettings.LOAD_NO_CACHE
        webSetting.javaScriptEnabled = true
        webSetting.defaultTextEncodingName = "UTF-8"
        webSetting.userAgentString = webSetting.userAgentString + " #android"

        LogUtil.e("userAgent = " + webSetting.userAgentString)

        // With a null base URL the HTML is loaded as inline data, with no origin for relative
        // links.
        wv_info.loadDataWithBaseURL(null, it, "text/html;charset=utf-8", "utf-8", null)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for the picker's request code that come back with an intent are handled, so
        // a cancelled pick changes nothing.
        if (requestCode == 233 && resultCode == Activity.RESULT_OK && data != null) {
            // The picker was limited to one photo, so only the first entry is used.
            picPath = data.getStringArrayListExtra("SELECTED_PHOTOS")[0]
            //显示等待动画
            showDelayDialog()
            val file = File(picPath)
            showDelayDialog()
            mPresenter.uploadImage(file)
        }
    }

    /**
     * Created on first use, with this activity, which implements AddIdentityView, passed in.
     */
    private val mPresenter: AddIdentityPresenter by lazy { AddIdentityPresenter(this) }
    private var picPath = ""
    private var mOpicPath: String = ""
    private var mPpicPath: String = ""
    /**
     * -1 marks a record that was not loaded from the intent.
     */
    private var userIdentityId = -1
    private val RESULT_CODE_FROM_EDIT: Int = 2

}
