/*
 * Binds a date header row in a footprint list and, in edit mode, lets the user toggle its
 * selection. The adapter routes DateItem entries here. convert shows the date and a checked or
 * unchecked selector icon, and each tap flips the item's isSelected flag and reports the date and
 * new state through the onSelect callback given at construction.
 */
package com.cyvoza.app.ui.widget.footprint

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.cyvoza.app.R
import com.cyvoza.app.base.adapter.recyclerview.base.ItemViewDelegate
import com.cyvoza.app.base.adapter.recyclerview.base.ViewHolder
import com.cyvoza.app.modle.recycler.BaseRecyclerItem
import com.cyvoza.app.modle.recycler.footprint.DateItem
import com.cyvoza.app.utils.Utils

/**
 * onSelect receives the date and the state after the toggle; for example, tapping an already
 * selected item yields (date, false).
 */
class ItemDate<T : BaseRecyclerItem>(private val onSelect: (content: String, selected: Boolean) -> Unit) : ItemViewDelegate<T> {

    override fun isForViewType(item: T, position: Int): Boolean {
        return item is DateItem
    }

    override fun convert(holder: ViewHolder?, t: T, position: Int) {
        holder?.apply {
            val ivStoreSelector = holder.getView<ImageView>(R.id.iv_selector_store)
            (t as DateItem).apply {
                setText(R.id.tv_date, date)
                setVisible(R.id.fl_selector, isEdit)
                // The icon reflects the flag at bind time, and a tap changes the flag but not the
                // icon, so the row must be rebound to show the new image.
                if (isSelected)
                    ivStoreSelector.setImageResource(R.mipmap.cart_checked)
                else
                    ivStoreSelector.setImageResource(R.mipmap.cart_normal)
                if (isEdit) {
                    // The selector and the content area toggle the same flag, so tapping either
                    // one has the same effect.
                    Utils.setOnSingleClickListener(holder.getView<RelativeLayout>(R.id.fl_selector)) {
                        isSelected = !isSelected
                        onSelect(date, isSelected)
                    }
                    Utils.setOnSingleClickListener(holder.getView<LinearLayout>(R.id.ll_content)) {
                        isSelected = !isSelected
                        onSelect(date, isSelected)
                    }
                } else {
                    // Outside edit mode the content click is removed so a recycled view does not
                    // keep the edit-mode toggle, while the selector stays hidden.
                    holder.getView<LinearLayout>(R.id.ll_content).setOnClickListener(null)
                }
            }
        }
    }

    override fun getItemViewLayoutId(): Int = R.layout.item_date
}
