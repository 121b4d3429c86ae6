package com.cyvoza.app.base.adapter.recyclerview.base

/**
 * One kind of row of a MultiItemTypeAdapter: the adapter asks each delegate in the order they
 * were added whether it takes an item, inflates that delegate's layout and lets it bind the row.
 */
interface ItemViewDelegate<T> {

    fun getItemViewLayoutId(): Int

    fun isForViewType(item: T, position: Int): Boolean

    /**
     * Called only for items this delegate took in isForViewType, on a row inflated from its
     * layout.
     */
    fun convert(holder: ViewHolder?, t: T, position: Int)
}
