/*
 * Shows the user's invite card (nickname, avatar, invite code and a QR code for the invite link
 * built from the stored user id), and builds a second, off-screen poster view with the same data
 * that is the one turned into an image. The save and share buttons each log an analytics event,
 * store the chosen action in mType, then call requestPermissions. When storage permissions are
 * missing, that call only asks for them, and onRequestPermissionsResult replays the stored action
 * once all are granted. Both actions render the off-screen poster to a file: saving reports the
 * outcome in a toast, while sharing goes ahead only when a path came back.
 */
package com.cyvoza.app.ui.activity

import android.Manifest
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.net.HttpApis
import com.cyvoza.app.utils.ImageUtils
import com.cyvoza.app.utils.PermissionChecker
import com.cyvoza.app.utils.PreferenceUtils
import com.cyvoza.app.utils.QRCodeUtil
import com.cyvoza.app.utils.ShareUtil
import com.cyvoza.app.utils.Utils
import com.cyvoza.app.utils.Utils.setOnSingleClickListener
import com.umeng.analytics.MobclickAgent
import de.hdodenhof.circleimageview.CircleImageView

class InvitePosterFragment : BaseFragment() {

    /**
     * Detached poster inflated in initView; save and share both render this view, so they rely on
     * initView having run first.
     */
    private var mPosterView: View? = null

    /**
     * Last action asked for, 0 to save and 1 to share, kept so it can be replayed after the
     * permission result arrives.
     */
    private var mType = 0

    private val mInflater by lazy { LayoutInflater.from(baseActivity) }

    private val permissionChecker by lazy { PermissionChecker(baseActivity, this) }

    /**
     * Both storage permissions are checked together; the poster is written only when neither is
     * missing.
     */
    private val permissionsMap = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    override fun getLayoutRes() = R.layout.activity_invite_poster

    override fun initView() {

        val nickName = PreferenceUtils.getString(baseActivity, "NICK_NAME")
        val logoPath = PreferenceUtils.getString(baseActivity, "LOGO_PATH")
        val inviteCode = PreferenceUtils.getString(baseActivity, "INVITE_CODE")

        requireView().findViewById<TextView>(R.id.tv_name).text = nickName
        Global.displayImage(logoPath, requireView().findViewById<CircleImageView>(R.id.civ_head), R.mipmap.head_placeholder)
        requireView().findViewById<TextView>(R.id.tv_invite_code).text = "邀请码：$inviteCode"

        // The same asset bitmap is passed to both QR code builds below.
        val imageFromAssetsFile = ImageUtils.getImageFromAssetsFile(baseActivity, "ic_launcher.png")
        // The QR content is the invite URL with the numeric user id appended, e.g. a stored id of
        // 42 gives HttpApis.INVITE followed by "42"; this copy is 80dp for the on-screen card.
        val bitmap = QRCodeUtil.createQRCode(
            HttpApis.INVITE + PreferenceUtils.getInt(
                baseActivity,
                "USER_ID"
            ), Global.dp2px(80), Global.dp2px(80), imageFromAssetsFile
        )
        requireView().findViewById<ImageView>(R.id.iv_qrcode).setImageBitmap(bitmap)

        //海报初始化
        mPosterView = mInflater.inflate(R.layout.layout_invite_poster, null)
        Global.loadImage(logoPath, mPosterView?.findViewById<CircleImageView>(R.id.civ_head)!!)
        mPosterView?.findViewById<TextView>(R.id.tv_name)?.text = nickName
        mPosterView?.findViewById<TextView>(R.id.tv_invite_code)?.text = "邀请码：$inviteCode"
        // The poster gets its own 60dp QR code for the same URL rather than reusing the 80dp
        // bitmap.
        mPosterView?.findViewById<ImageView>(R.id.iv_qrcode)?.setImageBitmap(
            QRCodeUtil.createQRCode(
                HttpApis.INVITE + PreferenceUtils.getInt(
                    baseActivity,
                    "USER_ID"
                ), Global.dp2px(60), Global.dp2px(60), imageFromAssetsFile
            )
        )

        // Gives the detached poster a size from the screen width and height, since a view that was
        // never attached has not been laid out before it is rendered.
        ImageUtils.layoutView(mPosterView, Global.sScreenWidth, Global.sScreenHeight)
    }

    private fun getInvitePosterCpMap() = Utils.getBaseCpParams(baseActivity)

    /**
     * Logs the close event before the normal back handling, so the back key and the close button,
     * which calls this method, are both counted.
     */
    override fun onBackPressedSupport(): Boolean {
        MobclickAgent.onEvent(baseActivity, "qr_code_close", getInvitePosterCpMap())
        return super.onBackPressedSupport()
    }

    override fun initListener() {
        // Each button sets mType before asking for permissions so the same action can be resumed
        // from onRequestPermissionsResult.
        requireView().findViewById<ImageView>(R.id.iv_save).setOnSingleClickListener {
            MobclickAgent.onEvent(baseActivity, "qr_code_download", getInvitePosterCpMap())
            mType = 0
            requestPermissions(mType)
        }

        requireView().findViewById<ImageView>(R.id.iv_share).setOnSingleClickListener {
            MobclickAgent.onEvent(baseActivity, "qr_code_share", getInvitePosterCpMap())
            mType = 1
            requestPermissions(mType)
        }

        requireView().findViewById<ImageView>(R.id.iv_close).setOnSingleClickListener {
            onBackPressedSupport()
        }
    }

    private fun shareWechat() {
        // An empty or null path means no image was written, and the share is then skipped without
        // any message.
        val path = ImageUtils.viewSaveToImage(mPosterView, "dy_invite_poster")
        if (!TextUtils.isEmpty(path)) {
            //微信分享图片
            ShareUtil.sharePicFriend(path)
        }
    }

    private fun savePoster() {
        val path = ImageUtils.viewSaveToImage(mPosterView, "dy_invite_poster")

        if (TextUtils.isEmpty(path)) {
            showToast("海报保存失败")
        } else {
            showToast("海报保存成功")
        }
    }

    /**
     * 动态申请权限
     *
     * @param type 0 保存海报，其他 分享
     */
    private fun requestPermissions(type: Int) {
        // With a permission missing, only the request is made; the save or share then waits for
        // onRequestPermissionsResult.
        if (permissionChecker.isLackPermissions(permissionsMap)) {

            permissionChecker.requestPermissions()
        } else {

            if (type == 0) {

                savePoster()
            } else {
                shareWechat()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results for any other request code are ignored here.
        if (requestCode == 0) {
            // On a full grant the stored mType goes back through requestPermissions, which checks
            // again before running the action; any denial shows the checker's dialog instead.
            if (permissionChecker.hasAllPermissionsGranted(grantResults)) {

                requestPermissions(mType)
            } else {

                permissionChecker.showDialog()
            }
        }
    }
}
