/*
 * On a share tap, logs an event and, for a logged-out user, opens the login screen instead.
 * Otherwise it shows a waiting dialog and loads the product picture, then the price picture, with
 * Glide. It then opens the share dialog with both bitmaps and the share fields. The loads are
 * nested, so the dialog opens only once both bitmaps exist. A failed load that supplies an error
 * drawable carries on with that drawable. A failed load without one just dismisses the waiting
 * dialog.
 */
package com.cyvoza.app.ui.fragment

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.Html
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.cyvoza.app.R
import com.cyvoza.app.global.Global
import com.cyvoza.app.ui.activity.LoginOptionFragment
import com.cyvoza.app.utils.ImageUtils
import com.cyvoza.app.utils.PreferenceUtils
import com.umeng.analytics.MobclickAgent

class GoodDetailShareListener(private val fragment: GoodDetailFragment) : (View) -> Unit {
    override fun invoke(it: View) {
        val hasLogin = PreferenceUtils.getBoolean(fragment.baseActivity, "HAS_LOGIN")
        // The event is logged before the login check, so taps from logged-out users are counted
        // too.
        MobclickAgent.onEvent(fragment.baseActivity, "commodity_share", fragment.getGoodDetailCpMap())
        if (hasLogin) {
            fragment.showDelayDialog()
            // With this error image set, a failed load normally hands the launcher icon to
            // onLoadFailed, so the share goes on with that icon in place of the missing picture.
            val options = RequestOptions()
                    .error(R.mipmap.ic_launcher)
            // Uses the application context rather than the fragment, so these requests are not
            // tied to the fragment's lifecycle.
            Glide.with(Global.sContext!!)
                    .asBitmap()
                    .load(fragment.mPicUrl)
                    .apply(options)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            val posterBmp = resource
                            // The price picture is requested only after the product picture is
                            // ready; posterBmp is held by this closure until then.
                            Glide.with(Global.sContext!!)
                                    .asBitmap()
                                    .load(fragment.mPicPriceUrl)
                                    .apply(options)
                                    .into(object : SimpleTarget<Bitmap>() {
                                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                            val priceBmp = resource
                                            fragment.dismissDelayDialog()
                                            // A fee of "12.5" adds a red ¥12.5 earnings line; "0"
                                            // or "0.0" leaves topTitle null.
                                            val topTitle = if (!("0" == fragment.mCommodityFee || "0.0" == fragment.mCommodityFee)) {
                                                Html.fromHtml("分享下单有收益 赚<font color='#FE3E4B'>¥" + fragment.mCommodityFee + "</font>")
                                            } else {
                                                null
                                            }
                                            // The url must be non-null here. The trailing lambda
                                            // is handed to the dialog, and sharePicAction runs
                                            // when the dialog calls it.
                                            fragment.shareDialogUtil.showShareDialog(mutableMapOf(
                                                    Pair("isShareMiniP", fragment.isShareMiniP),
                                                    Pair("title", "代言甄选"),
                                                    Pair("content", "链接全球美好生活，小胖蜂欢迎您开启甄选之旅"),
                                                    Pair("topTitle", topTitle),
                                                    Pair("url", fragment.url!!),
                                                    Pair("goodId", fragment.mCommodityId),
                                                    Pair("userId", PreferenceUtils.getInt(fragment.baseActivity, "USER_ID")),
                                                    Pair("goodName", fragment.goodDetailTitleItem?.commodityName)
                                            ), posterBmp, priceBmp) {
                                                //分享
                                                fragment.sharePicAction()
                                            }
                                        }

                                        override fun onLoadFailed(errorDrawable: Drawable?) {
                                            if (errorDrawable == null) {
                                                fragment.dismissDelayDialog()
                                                return
                                            }
                                            // Turns the error drawable into a bitmap and reuses
                                            // the success path, so the dialog still opens with the
                                            // placeholder as the price picture.
                                            onResourceReady(ImageUtils.drawableToBitmap(errorDrawable), null)
                                        }
                                    })
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            if (errorDrawable == null) {
                                fragment.dismissDelayDialog()
                                return
                            }
                            // Same fallback for the product picture; the price load still follows.
                            onResourceReady(ImageUtils.drawableToBitmap(errorDrawable), null)
                        }
                    })
        } else {
            // Logged-out users are sent to login and no share happens.
            fragment.start(LoginOptionFragment())
        }
    }
}
