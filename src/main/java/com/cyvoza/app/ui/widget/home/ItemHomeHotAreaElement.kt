/*
 * Binds a home-page hot-area row: a background image scaled to the screen width, with clickable
 * ImageViews placed over it at positions given in the element's own coordinate space. Every size
 * and margin is multiplied by the ratio of screen width to element.width. Each overlay click
 * passes its area's url, as an int, plus customLink to SkipUtil.skip. Overlays carry a tag so that
 * a rebind can remove them before adding new ones.
 */
package com.cyvoza.app.ui.widget.home

import android.content.Context
import android.os.Build
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.base.adapter.recyclerview.base.ItemViewDelegate
import com.cyvoza.app.base.adapter.recyclerview.base.ViewHolder
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.recycler.BaseRecyclerItem
import com.cyvoza.app.modle.recycler.home.HotAreaElementItem
import com.cyvoza.app.utils.SkipUtil

import kotlin.math.roundToInt

// 首页热区元素
class ItemHomeHotAreaElement<T : BaseRecyclerItem> : ItemViewDelegate<T> {
    /**
     * Marks the overlay views added by convert so they can be told apart from the layout's own
     * children.
     */
    private val areaTag = "hot_area"

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_home_hot_area_element
    }

    override fun isForViewType(item: T, position: Int): Boolean {
        return item is HotAreaElementItem
    }

    override fun convert(holder: ViewHolder?, t: T, position: Int) {
        holder?.let {
            val context = holder.convertView.context
            val element = (t as HotAreaElementItem).element
            val content = holder.getView(R.id.fl_content) as FrameLayout
            val bg = holder.getView(R.id.iv_content_bg) as ImageView
            // Walks from the last child down so that removing one does not shift the indices still
            // to be checked.
            for (i in content.childCount - 1 downTo 0) {
                if (content.getChildAt(i).tag == areaTag) content.removeViewAt(i)
            }
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val width = wm.defaultDisplay.width
            // A zero element.width would make the float ratio infinite. In that case nothing is
            // sized, loaded or overlaid, and the row shows no areas.
            if (element.width != 0) {
                // For example, a 1080 px screen and an element 750 wide give 1.44, so an area at x
                // = 100 gets a 144 px left margin and a height of 400 becomes 576 px.
                val proportion = 1f * width / element.width
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    val parmas = LinearLayout.LayoutParams(width, (element.height * proportion).roundToInt())
                    content.layoutParams = FrameLayout.LayoutParams(parmas)
                    val parmas2 = LinearLayout.LayoutParams(width, (element.height * proportion).roundToInt())
                    bg.layoutParams = FrameLayout.LayoutParams(parmas2)
                }
                element.imgUrl?.let {
                    Global.displayImage(it, bg)
                }
                element.area?.let {
                    it.forEach {
                        val image = ImageView(context)
                        image.tag = areaTag
                        val itemparmas = FrameLayout.LayoutParams((it.w * proportion).roundToInt(), (it.h * proportion).roundToInt())
                        itemparmas.leftMargin = (it.x * proportion).roundToInt()
                        itemparmas.topMargin = (it.y * proportion).roundToInt()
                        // Area views from an earlier bind are removed above, so a reused holder
                        // shows only the current areas.
                        content.addView(image, itemparmas)
                        image.setOnClickListener { _ ->
                            if (it.url.isNotBlank()) {
                                SkipUtil.skip(context as BaseActivity, it.url.toInt(), it.customLink)
                            }
                        }
                    }
                }
            }
        }
    }
}
