/*
 * Builds and shows a full-screen dialog that offers two share posters for one product, side by
 * side in a ViewPager. Both pages inflate the same layout and show the logo, name, price and
 * struck-through original price. The first page carries a QR code generated locally from a detail
 * URL. The second loads its code image from a remote endpoint. A page index captured by the page
 * listener decides which page the share, moments and save buttons render to an image.
 */
package com.cyvoza.app.utils

import android.graphics.Paint
import android.net.Uri
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.PosterGoodInfo
import com.cyvoza.app.modle.net.HttpApis
import com.cyvoza.app.ui.adapter.PosterPagerAdapter
import com.cyvoza.app.ui.widget.FullDialog

/**
 * Keeps the activity for inflating views, reading preferences and showing toasts.
 */
class PosterDialogUtil(private val baseActivity: BaseActivity) {

    /**
     * Each call builds a new dialog and new page views, so nothing is carried over from an earlier
     * poster.
     */
    fun show(posterGoodInfo: PosterGoodInfo) {
        val dialog = FullDialog(baseActivity, R.layout.activity_poster_dialog)
        dialog.show()
        val tvTips = dialog.findViewById(R.id.tv_tips) as TextView
        val ivTips = dialog.findViewById(R.id.iv_tips) as ImageView
        val vpView = dialog.findViewById(R.id.vp_view) as ViewPager

        // The ViewPager is passed as the parent only to resolve layout params; with attach set to
        // false, the adapter adds the view itself.
        val miniProgramView =
            LayoutInflater.from(baseActivity).inflate(R.layout.layout_share_poster_view, vpView, false)
        val normalView =
            LayoutInflater.from(baseActivity).inflate(R.layout.layout_share_poster_view, vpView, false)
        val logo = posterGoodInfo.logoPath
        Global.loadImage(logo, miniProgramView.findViewById(R.id.iv_logo) as ImageView)
        (miniProgramView.findViewById(R.id.tv_good_name) as TextView).text = posterGoodInfo.goodName
        (miniProgramView.findViewById(R.id.tv_price) as TextView).text = "¥${Utils.doubleFromat(posterGoodInfo.price)}"
        val tvOriPrice = miniProgramView.findViewById(R.id.tv_ori_price) as TextView
        tvOriPrice.text = "¥${Utils.doubleFromat(posterGoodInfo.originPrice)}"
        // Assigning flags replaces every paint flag at once, so the anti-alias bit is put into the
        // same mask as the strike-through.
        tvOriPrice.paint.apply {
            flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            isAntiAlias = true
        }
        val qrImage = miniProgramView.findViewById(R.id.iv_qr_code) as ImageView

        // The stored USER_ID is appended as inviteId, so a scan of this code carries both the
        // product and the inviting user.
        val qrContent = "${HttpApis.HTML_GOOD_DETAIL}${posterGoodInfo.commodityId}&inviteId=${PreferenceUtils.getInt(miniProgramView.context, "USER_ID")}"
        val logoBitmap = ImageUtils.getImageFromAssetsFile(miniProgramView.context, "ic_launcher.png")
        // The QR bitmap is made synchronously on the calling thread, with the asset launcher icon
        // as its centre logo.
        val qrBit = QRCodeUtil.createQRCode(qrContent, Global.dp2px(85), Global.dp2px(85), logoBitmap)
        qrImage.setImageBitmap(qrBit)

        Global.loadImage(logo, normalView.findViewById(R.id.iv_logo) as ImageView)
        (normalView.findViewById(R.id.tv_good_name) as TextView).text = posterGoodInfo.goodName
        (normalView.findViewById(R.id.tv_price) as TextView).text = "¥${Utils.doubleFromat(posterGoodInfo.price)}"
        (normalView.findViewById(R.id.tv_qr_tips) as TextView).text = "扫码立享尊享价"
        val tvOriPrice1 = normalView.findViewById(R.id.tv_ori_price) as TextView
        tvOriPrice1.text = "¥${Utils.doubleFromat(posterGoodInfo.originPrice)}"
        tvOriPrice1.paint.apply {
            flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            isAntiAlias = true
        }
        // Uri.encode escapes the = and & inside scene, so it stays one query value. For example,
        // inviteId=42&cid=7 becomes inviteId%3D42%26cid%3D7.
        val scene = "inviteId=${PreferenceUtils.getInt(baseActivity, "USER_ID")}&cid=${posterGoodInfo.commodityId}"
        val url = "${HttpApis.WX_SHARE_MINI_IMG}?scene=${Uri.encode(scene)}&width=400&page=pages/goods/main"
        val normalQrImage = normalView.findViewById(R.id.iv_qr_code) as ImageView
        Global.loadImage(url, normalQrImage)

        // The list order fixes the page indexes: 0 is miniProgramView and 1 is normalView.
        val posterViews = mutableListOf(miniProgramView, normalView)
        val pagerAdapter = PosterPagerAdapter(posterViews)
        // This is a captured local that the listener writes and the click handlers read. It starts
        // at 0 because onPageSelected is not called for the initial page.
        var currentPageIndex = 0
        vpView.adapter = pagerAdapter
        vpView.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Page 0 selects the tip icon and page 1 deselects it. The tip text is only set here,
            // so until the first swipe it is the layout's own text.
            override fun onPageSelected(position: Int) {
                currentPageIndex = position
                if (position == 0) {
                    tvTips.text = "左滑切换小程序海报"
                    ivTips.isSelected = true
                } else {
                    tvTips.text = "右滑切换普通海报"
                    ivTips.isSelected = false
                }
            }
        })

        // with(Utils) brings setOnSingleClickListener into scope for the four buttons.
        with(Utils) {
            (dialog.findViewById(R.id.iv_close) as ImageView).setOnSingleClickListener {
                dialog.dismiss()
            }
            (dialog.findViewById(R.id.ll_share_wx) as LinearLayout).setOnSingleClickListener {
                shareWechat(posterViews[currentPageIndex])
                dialog.dismiss()
            }
            (dialog.findViewById(R.id.ll_share_quan) as LinearLayout).setOnSingleClickListener {
                shareQuan(posterViews[currentPageIndex])
                dialog.dismiss()
            }
            (dialog.findViewById(R.id.ll_save_pic) as LinearLayout).setOnSingleClickListener {
                savePoster(posterViews[currentPageIndex])
                dialog.dismiss()
            }
        }
    }

    /**
     * Renders the given page to a file. An empty or null path means the render failed, so a toast
     * is shown and nothing is shared.
     */
    private fun shareWechat(posterView: View) {
        val path = ImageUtils.viewSaveToImage(posterView,"dy_good_poster")
        if (TextUtils.isEmpty(path)) {
            baseActivity.showToast("海报保存失败")
        } else {
            ShareUtil.sharePicFriend(path)
        }
    }

    /**
     * Same flow as shareWechat, but sends the image through shareTimelineWithPic.
     */
    private fun shareQuan(posterView: View) {
        val path = ImageUtils.viewSaveToImage(posterView,"dy_good_poster")
        if (TextUtils.isEmpty(path)) {
            baseActivity.showToast("海报保存失败")
        } else {
            ShareUtil.shareTimelineWithPic(path)
        }
    }

    /**
     * Only renders to the file. The toast text depends on whether a path came back.
     */
    private fun savePoster(posterView: View) {
        val path = ImageUtils.viewSaveToImage(posterView,"dy_good_poster")
        if (TextUtils.isEmpty(path)) {
            baseActivity.showToast("海报保存失败")
        } else {
            baseActivity.showToast("海报保存成功")
        }
    }

}
