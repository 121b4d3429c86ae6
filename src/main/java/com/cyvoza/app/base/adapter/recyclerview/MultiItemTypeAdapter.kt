package com.cyvoza.app.base.adapter.recyclerview

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.cyvoza.app.base.adapter.recyclerview.base.ItemViewDelegate
import com.cyvoza.app.base.adapter.recyclerview.base.ViewHolder

/**
 * A list of mixed rows: each item is shown by the first added delegate whose isForViewType takes
 * it, so the view type of a row is that delegate's index.
 */
open class MultiItemTypeAdapter<T>(protected val mContext: Context?, protected var mDatas: List<T>?) :
        RecyclerView.Adapter<ViewHolder>() {
    /**
     * Order matters: a delegate sees only items every earlier one refused. Delegates are only
     * appended, so an index returned as a view type keeps meaning the same delegate.
     */
    private val delegates = mutableListOf<ItemViewDelegate<T>>()

    /**
     * A delegate of a narrower item type is accepted; it is only asked about items, so it must
     * answer false (not throw) for items of other types. A null delegate is skipped.
     */
    @Suppress("UNCHECKED_CAST")
    fun addItemViewDelegate(delegate: ItemViewDelegate<out T>?): MultiItemTypeAdapter<T> {
        if (delegate != null) {
            // The cast is unchecked, so nothing is tested here; a delegate of the wrong type fails
            // only when it is handed an item.
            delegates.add(delegate as ItemViewDelegate<T>)
        }
        return this
    }

    override fun getItemViewType(position: Int): Int {
        // mDatas is non-null whenever this runs, since a null list gives zero items.
        val item = mDatas!![position]
        val index = delegates.indexOfFirst { it.isForViewType(item, position) }
        // An item that no delegate takes throws while the list lays out.
        if (index == -1) {
            throw IllegalArgumentException("No ItemViewDelegate added that matches position=$position in data source")
        }
        return index
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutId = delegates[viewType].getItemViewLayoutId()
        val itemView = LayoutInflater.from(mContext ?: parent.context).inflate(layoutId, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // holder.itemViewType is the index getItemViewType chose, so the row is bound by the same
        // delegate that inflated it.
        delegates[holder.itemViewType].convert(holder, mDatas!![position], position)
    }

    override fun getItemCount(): Int = mDatas?.size ?: 0
}
