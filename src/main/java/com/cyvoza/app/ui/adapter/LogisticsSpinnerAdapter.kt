package com.cyvoza.app.ui.adapter

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

/**
 * The logistics company names of the return-shipping dialog's spinner, one text row each; the
 * spinner's selectedItem is the name at that position.
 */
class LogisticsSpinnerAdapter(private val context: Context, private val names: Array<String?>) : BaseAdapter() {

    override fun getCount(): Int = names.size

    /**
     * A null name shows as an empty row, so the item is never null.
     */
    override fun getItem(position: Int): String = names[position] ?: ""

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row keeps its padding, size and color; only a new TextView gets them.
        val textView = convertView as? TextView ?: TextView(context).apply {
            // 10dp in pixels, for example 30 at a density of 3.
            val padding = (10 * context.resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setTextColor(0xFF333333.toInt())
        }
        textView.text = getItem(position)
        return textView
    }
}
