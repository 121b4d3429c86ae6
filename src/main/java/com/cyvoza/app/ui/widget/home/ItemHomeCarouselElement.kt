/*
 * Binds a home-page carousel row. The delegate claims CarouselElementItem rows, sizes a
 * ConvenientBanner to the screen width, and passes the item's banner list to the banner through a
 * holder creator. Each page is a BannerHolderView, which finds its image view once when it is
 * built. On every updateUI it loads the banner image and sets a click that passes the banner url,
 * as an int, plus customLink to SkipUtil.skip. Looping, the page indicator and auto-turning are
 * switched on only when there is more than one banner.
 */
package com.cyvoza.app.ui.widget.home

import android.content.Context
import android.os.Build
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
import com.cyvoza.app.modle.bean.HomeBanner
import com.cyvoza.app.modle.recycler.BaseRecyclerItem
import com.cyvoza.app.modle.recycler.home.CarouselElementItem
import com.cyvoza.app.utils.SkipUtil

// 首页轮播元素
class ItemHomeCarouselElement<T : BaseRecyclerItem> : ItemViewDelegate<T> {
    override fun getItemViewLayoutId(): Int {
        return R.layout.item_presell_banner
    }

    /**
     * The adapter picks a delegate by this check, which matches on the runtime type only, so the
     * cast in convert relies on it.
     */
    override fun isForViewType(item: T, position: Int): Boolean {
        return item is CarouselElementItem
    }

    override fun convert(holder: ViewHolder?, t: T, position: Int) {
        holder?.let {
            val item = t as CarouselElementItem
            val cb = holder.getView(R.id.banner) as ConvenientBanner<HomeBanner>
            val wm = holder.convertView.context
                    .getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val width = wm.defaultDisplay.width
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // The height keeps a 1080:582 ratio to the screen width using integer division, so
                // a 720 px wide screen gives 720*582/1080 = 388 px.
                val parmas = LinearLayout.LayoutParams(width, width * 582 / 1080)
                cb.layoutParams = LinearLayout.LayoutParams(parmas)
            }
            cb.setPages(object : CBViewHolderCreator {
                override fun getLayoutId() = R.layout.item_localimage

                override fun createHolder(itemView: View?): BannerHolderView<HomeBanner> =
                        BannerHolderView<HomeBanner>(itemView)
            }, item.element.list)
            // A null list counts as zero, so null, empty and single-banner lists all turn looping
            // off and show no indicator.
            if ((item.element.list?.size ?: 0) > 1) {
                cb.setCanLoop(true)
                cb.setPageIndicator(intArrayOf(R.drawable.indicator_detail_pager_normal,
                                R.drawable.indicator_detail_pager_selected))
                        .startTurning()
            } else {
                cb.setCanLoop(false)
            }
        }
    }

    class BannerHolderView<T>(itemView: View?) : Holder<T>(itemView) {
        private var ivPost: ImageView? = null

        init {
            initView(itemView)
        }


        override fun updateUI(data: T) {
            data.let {
                val item = data as HomeBanner
                ivPost?.let {
                    Global.displayImage(item.imgUrl, it)
                    it.setOnClickListener { _ ->
                        if (item.url.isNotBlank()) {
                            SkipUtil.skip(it.context as BaseActivity, item.url.toInt(), item.customLink)
                        }
                    }

                }
            }
        }

        override fun initView(itemView: View?) {
            ivPost = itemView?.let {
                itemView.findViewById<View>(R.id.ivPost) as ImageView
            }
        }
    }

}
