/*
 * Binds the presale home page's carousel row: isForViewType claims PresellBannerItem entries, and
 * convert sizes a ConvenientBanner to the screen width and fills it with the item's picList.
 * Looping, the page indicator and auto-turning are switched on only when there is more than one
 * picture. Each page is drawn by a BannerHolderView, which loads the picture and, depending on
 * banner type, opens a topic web page or a goods detail page before sending an analytics event.
 */
package com.cyvoza.app.ui.widget.presell

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout

import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.base.adapter.recyclerview.base.ItemViewDelegate
import com.cyvoza.app.base.adapter.recyclerview.base.ViewHolder
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.Banner
import com.cyvoza.app.modle.recycler.BaseRecyclerItem
import com.cyvoza.app.modle.recycler.presell.PresellBannerItem
import com.cyvoza.app.ui.activity.SpecWebFragment
import com.cyvoza.app.ui.fragment.GoodDetailFragment
import com.cyvoza.app.utils.Utils
import com.umeng.analytics.MobclickAgent

/**
 * 预售首页的推广广告
 */
class ItemPresellBanner<T : BaseRecyclerItem> : ItemViewDelegate<T> {
    override fun isForViewType(item: T, position: Int): Boolean {
        return item is PresellBannerItem
    }

    override fun convert(holder: ViewHolder?, t: T, position: Int) {
        if (holder != null) {
            val bannerItem = t as PresellBannerItem
            val iv_banner = holder.getView(R.id.iv_banner) as ConvenientBanner<Banner>
            //按屏幕宽度以420:375的比例设置图片轮播的高度
            val wm = holder.convertView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            // Integer math gives the height, so it rounds down: a 1080-pixel-wide display gives
            // 1080 * 420 / 375 = 1209.
            val width = wm.defaultDisplay.width
            // Below KitKat the banner keeps the size from its XML layout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                iv_banner.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams(width, width * 420 / 375))
            }
            // The creator gives the banner both the page layout to inflate and a BannerHolderView
            // to bind each Banner of picList into it.
            iv_banner.setPages(object : CBViewHolderCreator {
                override fun createHolder(itemView: View?): BannerHolderView<Banner> {
                    return BannerHolderView(itemView)
                }

                override fun getLayoutId(): Int {
                    return R.layout.item_localimage
                }
            }, bannerItem.picList)

            // With zero or one picture, looping is turned off, no indicator is set and turning is
            // never started.
            if (bannerItem.picList.size > 1) {
                iv_banner.setCanLoop(true)
                iv_banner.setPageIndicator(intArrayOf(R.drawable.indicator_detail_pager_normal, R.drawable.indicator_detail_pager_selected)).startTurning()
            } else {
                iv_banner.setCanLoop(false)
            }
        }
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_presell_banner
    }

    /**
     * Holds one carousel page; the constructor runs initView at once, so ivPost is found before
     * updateUI is first called.
     */
    class BannerHolderView<T> : Holder<T> {
        private var ivPost: ImageView? = null

        constructor(itemView: View?) : super(itemView) {
            initView(itemView)
        }

        override fun initView(itemView: View?) {
            ivPost = itemView?.let { it.findViewById(R.id.ivPost) as ImageView }
        }

        override fun updateUI(data: T?) {
            val banner = data as Banner
            // ivPost must have been found in initView, or the non-null assertion throws here.
            Global.displayImage(banner.imgUrl, ivPost!!)
            // Only types 7 and 8 get a click listener; any other type has the listener of a
            // recycled page cleared.
            when (banner.type) {
                7 -> {//专题
                    ivPost?.setOnClickListener(View.OnClickListener {
                        //专题跳转
                        val bundle = Bundle()
                        bundle.putString("URL", banner?.value)
                        (ivPost!!.context as BaseActivity).start(SpecWebFragment.newInstance(bundle))
                        // Navigation starts first, and only then is the event sent, with the base
                        // parameters plus the topic id.
                        val map = getMyCpMap(it.context)
                        // A null value makes this assertion throw inside the click handler.
                        map.put("special_subject_id", banner.value!!)
                        MobclickAgent.onEvent(it.context, "presalepage_vist_banner", map)
                    })
                }
                8-> {//商品
                    ivPost?.setOnClickListener(View.OnClickListener {
                        //商品跳转
                        val bundle = Bundle()
                        // value must parse as an Int; otherwise toInt throws when the page is
                        // tapped.
                        bundle.putInt("ID", banner.value!!.toInt())
                        bundle.putString("FROM", "预定首页")
                        (ivPost!!.context as BaseActivity).start(GoodDetailFragment.newInstance(bundle))
                        val map = getMyCpMap(it.context)
                        map.put("commodity_id", banner.value!!)
                        MobclickAgent.onEvent(it.context, "presalepage_vist_banner", map)
                    })
                }
                else -> {
                    ivPost?.setOnClickListener(null)
                    // Passing null to setOnClickListener does not undo the clickable flag set by
                    // an earlier listener, so it is cleared here as well.
                    ivPost?.isClickable = false
                }
            }

        }

        /**
         * Supplies the base analytics parameter map, which each click handler extends with its own
         * id key.
         */
        private fun getMyCpMap(context: Context): HashMap<String, String> {
            return Utils.getBaseCpParams(context)
        }
    }
}
