/*
 * Shows a product poster built from a PosterGoodInfo passed in the arguments, and lets the user
 * close, save or share it. initData fills the visible screen and also builds a second poster view
 * through initPosterView, using the same product data and bitmap. Only that second view is written
 * to an image by savePoster and shareWechat. Both actions first pass through requestPermissions
 * for storage access. If access is missing, onRequestPermissionsResult runs the action again using
 * the stored mType.
 */
package com.cyvoza.app.ui.activity

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.PosterGoodInfo
import com.cyvoza.app.modle.net.HttpApis
import com.cyvoza.app.statusbar.UltimateBar
import com.cyvoza.app.utils.ImageUtils
import com.cyvoza.app.utils.PermissionChecker
import com.cyvoza.app.utils.PreferenceUtils
import com.cyvoza.app.utils.QRCodeUtil
import com.cyvoza.app.utils.ShareUtil
import com.cyvoza.app.utils.Utils
import com.umeng.analytics.MobclickAgent

import java.util.HashMap

class PosterFragment : BaseFragment(){

    private var mCommodityId = 0
    private val mInflater by lazy { LayoutInflater.from(baseActivity) }
    /**
     * Kept as a field so the chosen action is still known when the permission result comes back
     * after the request.
     */
    private var mType = 0 //0 保存 1 分享微信
    private var posterView: View? = null
    private val permissionChecker by lazy { PermissionChecker(baseActivity, this) }
    private val permissionsMap = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    override fun initView() {
        UltimateBar.with(baseActivity!!).statusDark(true).create().immersionBar()
    }

    override fun initData() {
        // Nothing on screen is filled unless arguments exist. newInstance always supplies at least
        // an empty Bundle.
        if (arguments != null) {
            val info = arguments!!.getSerializable("INFO") as PosterGoodInfo
            mCommodityId = info.commodityId
            // The product id and the stored USER_ID are appended to the detail URL. For example,
            // commodityId 42 and USER_ID 7 give HTML_GOOD_DETAIL + "42&inviteId=7".
            val url = HttpApis.HTML_GOOD_DETAIL + info.commodityId + "&inviteId=" + PreferenceUtils.getInt(baseActivity!!, "USER_ID")
            // The same bitmap is placed both in the on-screen iv_qrcode and in the saved poster,
            // so the two always carry the same link.
            val bitmap = QRCodeUtil.createQRCode(url, Global.dp2px(80), Global.dp2px(80), ImageUtils.getImageFromAssetsFile(baseActivity!!, "ic_launcher.png"))
            initPosterView(info, bitmap)
            Global.displayImage(info.logoPath, view!!.findViewById<ImageView>(R.id.iv_pic))
            view!!.findViewById<TextView>(R.id.tv_name).text = info.goodName
            view!!.findViewById<TextView>(R.id.tv_price).text = "¥" + Utils.doubleFromat(info.price)
            val tvNotPay = view!!.findViewById<TextView>(R.id.tv_original_price)
            tvNotPay.text = "¥" + Utils.doubleFromat(info.originPrice)
            val paint = tvNotPay?.paint
            paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG//中划线
            paint?.isAntiAlias = true
            view!!.findViewById<ImageView>(R.id.iv_qrcode).setImageBitmap(bitmap)
        }
    }

    /**
     * A new map is built for each analytics event: the base parameters plus the current commodity
     * id.
     */
    private fun getPosterCpMap(): HashMap<String, String> {
        val map = Utils.getBaseCpParams(baseActivity!!)
        map["commodity_id"] = mCommodityId.toString()
        return map
    }

    private fun initPosterView(posterGoodInfo: PosterGoodInfo, qrCodeBitmap: Bitmap?) {
        // Inflated with no parent and not added to the fragment's layout here. It exists only as
        // the source for the saved image.
        posterView = mInflater.inflate(R.layout.layout_poster_view, null)
        val ivPicture = posterView?.findViewById<ImageView>(R.id.iv_picture)
        Global.displayImage(posterGoodInfo.logoPath, ivPicture!!)
        posterView?.findViewById<TextView>(R.id.tv_poster_name)?.text = posterGoodInfo.goodName
        posterView?.findViewById<TextView>(R.id.tv_poster_price)?.text = "¥" + Utils.doubleFromat(posterGoodInfo.price)
        val tvOriginalPrice = posterView?.findViewById<TextView>(R.id.tv_poster_original_price)
        tvOriginalPrice?.text = "¥" + Utils.doubleFromat(posterGoodInfo.originPrice)
        val paint = tvOriginalPrice?.paint
        paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG//中划线
        paint?.isAntiAlias = true
        posterView?.findViewById<ImageView>(R.id.iv_poster_qrcode)?.setImageBitmap(qrCodeBitmap)
        // The detached view is given a fixed 325 by 447 dp size before any save, since it never
        // goes through the screen's own layout.
        ImageUtils.layoutView(posterView, Global.dp2px(325), Global.dp2px(447))
    }

    override fun initListener() {
        Utils.setOnSingleClickListener(view!!.findViewById<ImageView>(R.id.iv_close)) {
            MobclickAgent.onEvent(baseActivity, "commodity_qr_code_close", getPosterCpMap())
            pop()
        }
        Utils.setOnSingleClickListener(view!!.findViewById<ImageView>(R.id.iv_save)) {
            MobclickAgent.onEvent(baseActivity, "commodity_qr_code_download", getPosterCpMap())
            mType = 0
            requestPermissions(mType)
        }
        Utils.setOnSingleClickListener(view!!.findViewById<ImageView>(R.id.iv_share)) {
            MobclickAgent.onEvent(baseActivity, "commodity_qr_code_share", getPosterCpMap())
            mType = 1
            requestPermissions(mType)
        }
    }

    /**
     * An empty returned path is treated as a failed save.
     */
    private fun savePoster() {
        val path = ImageUtils.viewSaveToImage(posterView, "dy_good_poster")
        if (TextUtils.isEmpty(path)) {
            showToast("海报保存失败")
        } else {
            showToast("海报保存成功")
        }
    }

    private fun requestPermissions(type: Int) {
        // When any permission is missing, the action is not run now. It resumes in
        // onRequestPermissionsResult.
        if (permissionChecker.isLackPermissions(permissionsMap)) {
            permissionChecker.requestPermissions()
        } else {
            // Any type other than 0 leads to sharing.
            if (type == 0){
                savePoster()
            }else{
                shareWechat()
            }
        }
    }

    private fun shareWechat(){
        // Sharing first saves the poster under the same name that savePoster uses, then passes the
        // saved path on. A failed save shows the save-failure toast and shares nothing.
        val path = ImageUtils.viewSaveToImage(posterView, "dy_good_poster")
        if (TextUtils.isEmpty(path)) {
            showToast("海报保存失败")
        } else {
            ShareUtil.sharePicFriend(path)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Only request code 0 is handled, and results for other codes are ignored. A full
            // grant re-enters requestPermissions with the stored mType, while any denial shows the
            // checker's dialog instead.
            0 -> if (permissionChecker.hasAllPermissionsGranted(grantResults)) {
                requestPermissions(mType)
            } else {
                permissionChecker.showDialog()
            }
        }
    }

    override fun getLayoutRes() = R.layout.activity_poster

    companion object {
        fun newInstance(args: Bundle?): PosterFragment {
            val fragment = PosterFragment()
            // A null args value is replaced with an empty Bundle, so arguments is non-null after
            // creation.
            fragment.arguments = args ?: Bundle()
            return fragment
        }
    }

}
