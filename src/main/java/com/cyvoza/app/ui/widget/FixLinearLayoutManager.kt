package com.cyvoza.app.ui.widget

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

/**
 * LinearLayoutManager that survives the RecyclerView "Inconsistency detected" crash: when the
 * data changed without the matching notify, the layout pass throws IndexOutOfBoundsException;
 * that pass is dropped and the next one lays out the new data.
 */
class FixLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        // Only IndexOutOfBoundsException is caught. Any other exception of the layout pass still
        // reaches the caller.
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }
}
