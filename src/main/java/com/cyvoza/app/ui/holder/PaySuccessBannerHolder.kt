/*
 * Shows one banner slide. initView finds the ivPost image view. updateUI draws the Advert picture
 * into it through Global.displayImage and sets a click that starts a fragment on the given
 * BaseActivity.
 */
package com.cyvoza.app.ui.holder

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.bigkoo.convenientbanner.holder.Holder
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.Advert
import com.cyvoza.app.ui.activity.SpecWebFragment
import com.cyvoza.app.ui.fragment.GoodDetailFragment

/**
 * 轮播holder
 */

class PaySuccessBannerHolder<T>(private val activity: BaseActivity, itemView: View?) : Holder<T>(itemView) {

    /**
     * Looked up from itemView when the holder is built, and looked up again in initView; it stays
     * null when itemView is null.
     */
    private var ivPost: ImageView? = itemView?.findViewById<View>(R.id.ivPost) as ImageView?

    override fun initView(itemView: View?) {
        ivPost = if (itemView != null) {
            itemView.findViewById<View>(R.id.ivPost) as ImageView
        } else {
            null
        }
    }

    /**
     * The cast assumes every banner item is an Advert and throws if any other type is passed in.
     */
    override fun updateUI(data: T?) {
        val banner = data as Advert
        // With no image view, updateUI shows nothing and sets no click.
        if (ivPost != null) {
            Global.displayImage(banner.pictureUrl, ivPost!!)
            ivPost!!.setOnClickListener {
                // Blank content makes the click do nothing.
                if (banner.content.isNotBlank()) {
                    if (banner.pictureType.toInt() == 7) {
                        val bundle = Bundle()
                        bundle.putString("URL", banner.content)
                        activity.start(SpecWebFragment.newInstance(bundle))
                    } else {
                        val bundle = Bundle()
                        // Here content must be a base-10 integer string, so "123" gives ID 123;
                        // any other text makes toInt throw NumberFormatException.
                        bundle.putInt("ID", banner.content.toInt())
                        bundle.putString("FROM", "首页")
                        activity.start(GoodDetailFragment.newInstance(bundle))
                    }
                }
            }
        }
    }
}
/**
 * 轮播图跳转
 * pictureType 7外链，其余按content中的商品id打开商品详情
 */
