/*
 * Shows the user's nickname, avatar, invite code and an invite QR code, all read from preferences.
 * In initView it also inflates a second, detached poster layout filled with the same data and
 * sizes it to the screen so it can later be rendered to an image. The save and share buttons store
 * the chosen action in mType and go through a storage permission check. Once permissions are held,
 * the poster is either saved or saved and then shared. onRequestPermissionsResult re-runs the same
 * check with the stored mType.
 */
package com.cyvoza.app.ui.activity

import android.Manifest
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.net.HttpApis
import com.cyvoza.app.utils.ImageUtils
import com.cyvoza.app.utils.PermissionChecker
import com.cyvoza.app.utils.PreferenceUtils
import com.cyvoza.app.utils.QRCodeUtil
import com.cyvoza.app.utils.ShareUtil
import de.hdodenhof.circleimageview.CircleImageView
import org.jetbrains.anko.sdk25.coroutines.onClick

class InvitePosterActivity : BaseActivity() {

    private val mInflater by lazy {
        LayoutInflater.from(this)
    }

    private var mPosterView: View? = null

    /**
     * 0 means save and 1 means share. It is kept in a field so the chosen action can be resumed
     * after the system permission dialog returns.
     */
    private var mType = 0

    private val permissionChecker by lazy {
        PermissionChecker(this)
    }

    // 需要的权限
    private val permissionsMap = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE)

    override fun initView() {
        val fontName = PreferenceUtils.getString(this, "NICK_NAME")
        val fontLogo = PreferenceUtils.getString(this, "LOGO_PATH")
        val inviteCode = PreferenceUtils.getString(this, "INVITE_CODE")

        var tvName = findViewById<TextView>(R.id.tv_name)
        tvName.text = fontName
        val head = findViewById<CircleImageView>(R.id.civ_head)
        Global.displayImage(fontLogo, head, R.mipmap.head_placeholder)
        val tvCode = findViewById<TextView>(R.id.tv_invite_code)
        tvCode.text = "邀请码：" + inviteCode

        val qrLogo = ImageUtils.getImageFromAssetsFile(this, "ic_launcher.png")
        // The QR content is HttpApis.INVITE with the integer user id appended. The on-screen copy
        // is 80dp square.
        val qrCode = QRCodeUtil.createQRCode(HttpApis.INVITE + PreferenceUtils.getInt(this, "USER_ID"), Global.dp2px(80),
                Global.dp2px(80), qrLogo)
        findViewById<ImageView>(R.id.iv_qrcode).setImageBitmap(qrCode)

        // It is inflated with no parent, so it is never displayed and only serves as the source
        // for the saved image.
        mPosterView = mInflater.inflate(R.layout.layout_invite_poster, null)

        val civHead = mPosterView?.findViewById<CircleImageView>(R.id.civ_head)!!
        Global.loadImage(fontLogo, civHead)
        val tvNamePoster = mPosterView?.findViewById<TextView>(R.id.tv_name)
        tvNamePoster?.text = fontName
        val tvCodePoster = mPosterView?.findViewById<TextView>(R.id.tv_invite_code)
        tvCodePoster?.text = "邀请码：" + inviteCode


        val qrCodePoster = mPosterView?.findViewById<ImageView>(R.id.iv_qrcode)
        // The poster's QR code encodes the same link but is 60dp square.
        val qrCodeBitmap = QRCodeUtil.createQRCode(HttpApis.INVITE + PreferenceUtils.getInt(this, "USER_ID"), Global.dp2px(60),
                Global.dp2px(60), qrLogo)
        qrCodePoster?.setImageBitmap(qrCodeBitmap)

        // The detached view is sized here to the screen width and height before viewSaveToImage
        // renders it.
        ImageUtils.layoutView(mPosterView, Global.sScreenWidth, Global.sScreenHeight)
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.iv_save).onClick {
            mType = 0
            requestPermissions(mType)
        }

        findViewById<ImageView>(R.id.iv_share).onClick {
            mType = 1
            requestPermissions(mType)
        }

        findViewById<ImageView>(R.id.iv_close).onClick {
            finish()
        }
    }

    private fun shareWechat() {
        // Sharing happens only when a non-empty path comes back; a null or empty path is ignored
        // without any message.
        val path = ImageUtils.viewSaveToImage(mPosterView, "dy_invite_poster")
        if (!TextUtils.isEmpty(path)) {
            ShareUtil.sharePicFriend(path!!)
        }
    }

    private fun savePoster() {
        // Success is judged only by whether a non-empty path is returned.
        val path = ImageUtils.viewSaveToImage(mPosterView, "dy_invite_poster")
        if (TextUtils.isEmpty(path)) {
            showToast("海报保存失败")
        } else {
            showToast("海报保存成功")
        }
    }


    // 请求权限
    private fun requestPermissions(type: Int) {
        // If any listed permission is missing, only the request is made. The action resumes from
        // onRequestPermissionsResult.
        if (permissionChecker.isLackPermissions(permissionsMap)) {
            permissionChecker.requestPermissions()
        } else {
            // Any type other than 0 shares.
            if (type == 0) savePoster()
            else shareWechat()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 0 is handled. If all permissions are granted, the stored mType is
        // re-run and now passes the check; otherwise PermissionChecker shows its dialog.
        if (requestCode == 0) {
            /*系统弹框返回*/
            if (permissionChecker.hasAllPermissionsGranted(grantResults)) {
                requestPermissions(mType)
            } else {
                permissionChecker.showDialog()
            }
        }
    }

    override fun getLayoutRes(): Int = R.layout.activity_invite_poster
}
