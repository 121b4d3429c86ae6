/*
 * Shows a list of Advert entries as a swipeable image banner inside an inflated layout. refresh
 * finds the ConvenientBanner, sizes it from its current width, and gives it the list with a holder
 * creator that builds one BannerHolderView per page. Each holder loads the advert picture and, on
 * tap, passes the advert's type and content to SkipUtil.skip. Looping and the page indicator are
 * turned on only when there is more than one advert.
 */
package com.cyvoza.app.ui.widget.my

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.Advert
import com.cyvoza.app.utils.SkipUtil

class BannerLayout : LinearLayout {
    /**
     * Resolved on first access by casting the view's context, so it works only when the layout is
     * hosted by a BaseActivity.
     */
    val baseActivity: BaseActivity by lazy {
        context as BaseActivity
    }
    constructor(context: Context?) : super(context) {
        inflate(getContext(), R.layout.item_presell_banner, this)
    }
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        inflate(getContext(), R.layout.item_presell_banner, this)
    }
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(getContext(), R.layout.item_presell_banner, this)
    }

    class BannerHolderView<T>: Holder<T> {
        constructor(itemView: View?) : super(itemView) {
            initView(itemView)
        }
        private var ivPost: ImageView? = null
        /**
         * Binds one page: the data is cast to Advert and the picture is stretched to fill the
         * view. A tap navigates only when pictureUrl is not blank, and nothing is bound if
         * initView found no ivPost.
         */
        override fun updateUI(data: T?) {
            val advert = data as Advert
            ivPost?.let {ivPost->
                ivPost.scaleType = ImageView.ScaleType.FIT_XY
                Global.displayImage(advert.pictureUrl, ivPost)
                ivPost.setOnClickListener {
                    if (!advert.pictureUrl.isBlank()) {
                        SkipUtil.skip(ivPost.context as BaseActivity, advert.pictureType.toInt(), advert.content)
                    }
                }
            }
        }
        override fun initView(itemView: View?) {
            ivPost = itemView?.let { it.findViewById<View>(R.id.ivPost) as ImageView }
        }
    }

    fun refresh(menberAdvertList: ArrayList<Advert>) {
        val banner:ConvenientBanner<Advert> =findViewById(R.id.banner)
        val width = banner.width
        if (Build.VERSION.SDK_INT >= 19) {
            // height follows the current width at a 358:80 ratio
            var layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams(width, width * 80 / 358))
            banner.layoutParams = layoutParams
        }
        banner.setPages(object : CBViewHolderCreator {
            override fun createHolder(itemView: View?): BannerHolderView<Advert> {
                return BannerHolderView<Advert>(itemView)
            }

            override fun getLayoutId(): Int {
                return R.layout.item_localimage
            }

        }, menberAdvertList)
        // A single advert or an empty list neither loops nor shows dots. With two or more, the
        // banner loops, gets normal and selected dot drawables and starts turning pages.
        if (menberAdvertList.size > 1) {
            banner.setCanLoop(true)
            banner.setPageIndicator(intArrayOf(R.drawable.indicator_detail_pager_normal, R.drawable.indicator_detail_pager_selected)).startTurning()
        } else {
            banner.setCanLoop(false)
        }
    }

}
