package com.cyvoza.app.base.adapter.recyclerview.base

import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.View
import android.widget.TextView

/**
 * Holds one inflated row; views found by id are cached, so each id is looked up once per row.
 */
class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val views = SparseArray<View>()

    /**
     * The row's root view.
     */
    val convertView: View = itemView

    /**
     * Same as convertView, for callers written against the getter.
     */
    @JvmName("convertViewOf")
    fun getConvertView(): View = convertView

    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(viewId: Int): T {
        // The cache saves a findViewById each time a recycled row is bound again.
        var view = views.get(viewId)
        if (view == null) {
            // An id missing from the row gives null, which reads the same as "not cached", so it
            // is looked up again on every call.
            view = convertView.findViewById(viewId)
            views.put(viewId, view)
        }
        // The cast is unchecked; asking for the wrong view type fails where the caller uses the
        // view, not here.
        return view as T
    }

    fun setText(viewId: Int, text: CharSequence?): ViewHolder {
        getView<TextView>(viewId).text = text
        return this
    }

    /**
     * Invisible rows give up their space (GONE).
     */
    fun setVisible(viewId: Int, visible: Boolean): ViewHolder {
        getView<View>(viewId).visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }
}
