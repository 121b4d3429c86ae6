/*
 * Builds the goods section of an order preview as nested views inflated at bind time. For each
 * store group in the item's list, it inflates a store block showing the warehouse name. Into that
 * block it adds one row per commodity with image, title, price, quantity, spec and activity
 * labels. The holder is reused, so the outer container and each store's goods container are
 * emptied before filling, and rebinding never stacks old rows. addLabel appends the small label
 * views to a goods row and spaces them apart.
 */
package com.cyvoza.app.ui.widget.preview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.cyvoza.app.R
import com.cyvoza.app.base.adapter.recyclerview.base.ItemViewDelegate
import com.cyvoza.app.base.adapter.recyclerview.base.ViewHolder
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.recycler.BaseRecyclerItem
import com.cyvoza.app.modle.recycler.preview.PreviewGoodsItem
import com.cyvoza.app.utils.Utils

class ItemPreviewGoods<T : BaseRecyclerItem> : ItemViewDelegate<T> {
    override fun isForViewType(item: T, position: Int): Boolean {
        return item is PreviewGoodsItem
    }

    override fun convert(holder: ViewHolder?, t: T, position: Int) {
        if (holder != null) {
            // ll holds one store block per entry in list; an empty list leaves it empty after the
            // clear below.
            val container = holder.getView(R.id.ll) as LinearLayout
            (t as PreviewGoodsItem).apply {
                val view = holder.convertView
                val context = view.context
                val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

                // Removes blocks left from whatever item this recycled holder showed before;
                // without it, rows from both items would appear together.
                container.removeAllViews()

                for (i in list.indices) {
                    val storeInfo = list[i]
                    // The store block is inflated without attaching, so it picks up the
                    // container's layout params and is only added after its goods rows are filled.
                    val view = layoutInflater.inflate(R.layout.item_order_store, container, false)
                    val tv_store_name = view.findViewById(R.id.tv_store_name) as TextView
                    tv_store_name.text = storeInfo.warehouseName
                    val goods_container = view.findViewById(R.id.ll_good) as LinearLayout
                    goods_container.removeAllViews()
                    // This inner i shadows the store index, so the divider check below compares
                    // the commodity's position within the current store, not the store's position.
                    for (i in storeInfo.detailList.indices) {
                        val commodityInfo = storeInfo.detailList[i]
                        val view = layoutInflater.inflate(R.layout.item_order_good, goods_container, false)
                        val iv_logo = view.findViewById(R.id.iv_logo) as ImageView
                        val tv_title = view.findViewById(R.id.tv_title) as TextView
                        val tv_price = view.findViewById(R.id.tv_price) as TextView
                        val tv_count = view.findViewById(R.id.tv_count) as TextView
                        val tv_spec = view.findViewById(R.id.tv_spec) as TextView
                        val divider = view.findViewById(R.id.divider) as View
                        val ll_label = view.findViewById(R.id.ll_label) as LinearLayout
                        Global.displayImage(commodityInfo.logoPath, iv_logo)
                        tv_title.text = commodityInfo.commodityName
                        tv_price.text = "¥${Utils.doubleFromat(commodityInfo.price.toDouble())}"
                        tv_count.text = "x${commodityInfo.quantity}"
                        tv_spec.text = commodityInfo.propertyValue
                        val tv_btn = view.findViewById(R.id.tv_btn) as TextView
                        // The action button that the shared good-row layout carries is hidden on
                        // every row of this preview.
                        tv_btn.visibility = View.GONE
                        // the last goods row of a store has no divider
                        if (i == storeInfo.detailList.size - 1) {
                            divider.visibility = View.GONE
                        }
                        // The pre-sale label wins. When isPreSal is true, the activity type is not
                        // checked, so a pre-sale commodity of type 1 still gets only the single
                        // pre-sale label.
                        if (commodityInfo.isPreSal) {
                            ll_label.removeAllViews()
                            val context = ll_label.context
                            val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                            addLabel(layoutInflater, "预定", ll_label)
                        } else {
                            ll_label.removeAllViews()
                            // Only types 1 and 2 add a label; any other value leaves the label
                            // area empty after the clear above.
                            when (commodityInfo.commodityActivityType) {
                                1 -> {
                                    val context = ll_label.context
                                    val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                                    addLabel(layoutInflater, "满赠", ll_label)
                                }
                                2 -> {
                                    val context = ll_label.context
                                    val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                                    addLabel(layoutInflater, "赠品", ll_label)
                                }
                            }
                        }
                        goods_container.addView(view)
                    }
                    container.addView(view)
                }
            }
        }
    }

    /**
     * Inflating with attachToRoot false gives the view LinearLayout.LayoutParams from the
     * container without adding it, and the cast below depends on that. layoutResId 1, the default
     * used by every call here, picks good_label, and any other value picks item_good_label.
     */
    private fun addLabel(layoutInflater: LayoutInflater, text: String, container: LinearLayout, layoutResId: Int = 1) {
        val view = if (layoutResId == 1) {
            layoutInflater.inflate(R.layout.good_label, container, false) as TextView
        } else {
            layoutInflater.inflate(R.layout.item_good_label, container, false) as TextView
        }
        val params = view.layoutParams as LinearLayout.LayoutParams
        // Only labels after the first get a 4 dp left margin. With one label the margin stays
        // unset, and a second label is spaced 4 dp from the first.
        if (container.childCount != 0) {
            params.leftMargin = Global.dp2px(4)
        }
        view.text = text
        container.addView(view, params)
    }

    /**
     * Outer row layout; it must contain the ll container that convert fills.
     */
    override fun getItemViewLayoutId(): Int {
        return R.layout.item_order_detail_goods
    }
}
