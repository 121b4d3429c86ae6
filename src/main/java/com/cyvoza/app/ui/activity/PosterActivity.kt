/*
 * Shows a goods poster screen. It reads a PosterGoodInfo from the launching intent and builds a QR
 * code for a detail URL that carries the current user id. It fills both the on-screen views and a
 * separately inflated off-screen poster view with the same image, name, prices and QR code. Save
 * and share taps store the chosen action in mType and check storage permissions; once they are
 * granted, the off-screen view is written to an image that is either reported or handed to
 * ShareUtil.
 */
package com.cyvoza.app.ui.activity

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.PosterGoodInfo
import com.cyvoza.app.modle.net.HttpApis
import com.cyvoza.app.utils.ImageUtils
import com.cyvoza.app.utils.PermissionChecker
import com.cyvoza.app.utils.PreferenceUtils
import com.cyvoza.app.utils.QRCodeUtil
import com.cyvoza.app.utils.ShareUtil
import com.cyvoza.app.utils.Utils
import kotlinx.android.synthetic.main.activity_poster.*
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * 海报页面
 */
class PosterActivity : BaseActivity() {

    private val mInflater: LayoutInflater by lazy { LayoutInflater.from(this) }

    private val permissionChecker by lazy { PermissionChecker(this) }
    private val permissionsMap = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE)
    /**
     * Kept as a field so the permission callback can resume the action picked before the system
     * dialog appeared.
     */
    private var mType: Int = 0  //1代表分享 0代表保存

    /**
     * Stays null until initData calls initPosterView; save and share read it.
     */
    private var posterView: View? = null

    override fun getLayoutRes(): Int {
        return R.layout.activity_poster
    }

    override fun initView() {
        mImmersionBar
                .statusBarDarkFont(true, 0.2f)
                .init()
    }

    override fun initData() {
        // The cast to a non-null type throws if the "INFO" extra is missing or of another type.
        val posterGoodInfo = intent.getSerializableExtra("INFO") as PosterGoodInfo
        // The URL is the detail base plus commodityId, then the stored USER_ID as inviteId.
        val detailUrl = HttpApis.HTML_GOOD_DETAIL + posterGoodInfo.commodityId +  "&inviteId=" + PreferenceUtils.getInt(this,"USER_ID")
        val resIcon: Bitmap? = ImageUtils.getImageFromAssetsFile(this,"ic_launcher.png")
        // An 80 by 80 dp QR code; the asset icon may be null.
        val qrCodeBmp = QRCodeUtil.createQRCode(detailUrl, Global.dp2px(80), Global.dp2px(80), resIcon)
        initPosterView(posterGoodInfo, qrCodeBmp)

        Global.displayImage(posterGoodInfo.logoPath, iv_pic)
        tv_name.text = posterGoodInfo.goodName
        tv_price.text = "¥" + Utils.doubleFromat(posterGoodInfo.price)
        tv_original_price.text = "¥" + Utils.doubleFromat(posterGoodInfo.originPrice)
        // Assigning flags replaces any existing paint flags with strike-through plus anti-alias.
        tv_original_price.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        iv_qrcode.setImageBitmap(qrCodeBmp)
    }

    private fun initPosterView(posterGoodInfo: PosterGoodInfo, qrCodeBmp: Bitmap?) {
        // Inflated with no parent, so this view is never attached to the window and root layout
        // params are dropped.
        posterView = mInflater.inflate(R.layout.layout_poster_view, null)
        val posterImg: ImageView? = posterView?.findViewById(R.id.iv_poster)
        Global.displayImage(posterGoodInfo.logoPath, posterImg!!)
        val posterName: TextView? = posterView?.findViewById(R.id.tv_poster_name)
        posterName?.text = posterGoodInfo.goodName
        val posterPrice: TextView? = posterView?.findViewById(R.id.tv_poster_price)
        posterPrice?.text = "¥" + Utils.doubleFromat(posterGoodInfo.price)
        val posterOriginPrice: TextView? = posterView?.findViewById(R.id.tv_poster_original_price)
        posterOriginPrice?.text = "¥" + Utils.doubleFromat(posterGoodInfo.originPrice)

        val textPaint = posterOriginPrice?.paint
        textPaint?.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        val posterQrcodeImg: ImageView? = posterView?.findViewById(R.id.iv_poster_qrcode)
        posterQrcodeImg?.setImageBitmap(qrCodeBmp)

        // Gives the detached view a fixed 325 by 447 dp size before any capture.
        ImageUtils.layoutView(posterView, Global.dp2px(325), Global.dp2px(447))
    }


    override fun initListener() {
        iv_close.onClick { finish() }
        iv_save.onClick {
            mType = 0
            requestPermissions(mType)
        }
        iv_share.onClick {
            mType = 1
            requestPermissions(mType)
        }
    }

    private fun savePoster() {
        val imgPath = ImageUtils.viewSaveToImage(posterView, "dy_good_poster")
        // TextUtils.isEmpty treats both a null and an empty path as failure.
        if (TextUtils.isEmpty(imgPath)) {
            showToast("海报保存失败")
        } else {
            showToast("海报保存成功")
        }
    }

    private fun requestPermissions(type: Int) {
        // When any permission is missing, only the request is made here; the action resumes in
        // onRequestPermissionsResult.
        if (permissionChecker.isLackPermissions(permissionsMap)) {
            permissionChecker.requestPermissions()
        } else {
            if (type == 0) {
                savePoster()
            } else
                shareWechat()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 0 is handled; a full grant reruns the check with the stored mType,
        // otherwise PermissionChecker's dialog is shown.
        if (requestCode == 0) {
            if (permissionChecker.hasAllPermissionsGranted(grantResults)) {
                requestPermissions(mType)
            } else {
                permissionChecker.showDialog()
            }
        }
    }

    private fun shareWechat(){
        // Writes the poster under the same name as savePoster; the path is shared only when it is
        // not empty.
        val imgPath = ImageUtils.viewSaveToImage(posterView, "dy_good_poster")
        if (TextUtils.isEmpty(imgPath)) {
            showToast("海报保存失败")
        } else {
            ShareUtil.sharePicFriend(imgPath)
        }
    }

}
