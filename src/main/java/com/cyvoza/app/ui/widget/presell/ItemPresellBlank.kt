/*
 * Provides a spacer row for the presale home list: it claims PresellBlankItem entries and only
 * inflates its layout.
 */
package com.cyvoza.app.ui.widget.presell

import com.cyvoza.app.R
import com.cyvoza.app.base.adapter.recyclerview.base.ItemViewDelegate
import com.cyvoza.app.base.adapter.recyclerview.base.ViewHolder
import com.cyvoza.app.modle.recycler.BaseRecyclerItem
import com.cyvoza.app.modle.recycler.presell.PresellBlankItem

/**
 *预售首页的空白部分
 */
class ItemPresellBlank<T : BaseRecyclerItem> : ItemViewDelegate<T> {
    override fun isForViewType(item: T, position: Int): Boolean {
        return item is PresellBlankItem
    }
    
    /**
     * Nothing to bind; the inflated layout alone gives the gap.
     */
    override fun convert(holder: ViewHolder?, t: T, position: Int) {
    }
    
    override fun getItemViewLayoutId(): Int {
        return R.layout.item_presell_blank
    }
}
