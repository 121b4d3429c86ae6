/*
 * Wraps the single-layout case of MultiItemTypeAdapter: one delegate, added during construction,
 * claims every item, so each row gets view type 0, inflates mLayoutId and is bound by the
 * subclass's convert.
 */
package com.cyvoza.app.base.adapter.recyclerview

import android.content.Context

import com.cyvoza.app.base.adapter.recyclerview.base.ItemViewDelegate
import com.cyvoza.app.base.adapter.recyclerview.base.ViewHolder

/**
 * A list whose rows all use one layout; subclasses bind each row in convert.
 */
abstract class CommonAdapter<T>(context: Context?, protected val mLayoutId: Int, datas: List<T>?) :
        MultiItemTypeAdapter<T>(context, datas) {

    init {
        addItemViewDelegate(object : ItemViewDelegate<T> {
            override fun getItemViewLayoutId(): Int = mLayoutId

            // Because it matches everything, any delegate added later is never chosen.
            override fun isForViewType(item: T, position: Int): Boolean = true

            override fun convert(holder: ViewHolder?, t: T, position: Int) {
                this@CommonAdapter.convert(holder, t, position)
            }
        })
    }

    abstract fun convert(holder: ViewHolder?, t: T?, position: Int)
}
