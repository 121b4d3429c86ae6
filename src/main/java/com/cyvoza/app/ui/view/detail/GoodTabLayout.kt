/*
 * Wraps a TabLayout whose tabs use custom text views, bold and coloured when selected and plain
 * otherwise. refresh rebuilds the tabs from a title list, and a click on a tab hands that tab's
 * title to a scroll callback. updateTab lets the caller move the selection from outside. Both
 * paths restyle tabs through updateTabTextView.
 */
package com.cyvoza.app.ui.view.detail

import android.content.Context
import android.graphics.Typeface
import android.support.design.widget.TabLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.cyvoza.app.R
import com.cyvoza.app.utils.Utils.setOnSingleClickListener
import kotlinx.android.synthetic.main.item_good_detail_tab.view.*
import org.jetbrains.anko.textColorResource

class GoodTabLayout : FrameLayout {

    /**
     * Kept from the last refresh so getTabView can look up a tab's text by position; it is null
     * until refresh runs.
     */
    private var titles:ArrayList<String>?=null

    constructor(context: Context?) : super(context) {
        inflate(context, R.layout.item_good_detail_tab, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.item_good_detail_tab, this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.item_good_detail_tab, this)
    }


    /**
     * titles must hold at least one entry, because the selected tab is read with !! once the tabs
     * exist.
     */
    fun refresh(titles:ArrayList<String>,smoothTo:(String)->Unit){
        // Stored before the tabs are built, since getTabView reads this field.
        this.titles = titles
        tab_layout.removeAllTabs()
        titles.forEach {
            tab_layout.addTab(tab_layout.newTab().setText(it))
        }
        /**
         * 给每个Tab加上自定义View
         */
        for (i in 0..tab_layout.tabCount) {
            tab_layout.getTabAt(i)?.let {indexTab ->
                indexTab.tag = titles[i]
                // The click is handled by the custom view, and it passes the title saved in the
                // tag rather than the index.
                indexTab.customView = getTabView(i).also {
                    it.setOnSingleClickListener {
                        smoothTo(indexTab.tag as String)

                    }
                }
            }
        }
        //change Tab selection when tab selected
        updateTabTextView(tab = tab_layout.getTabAt(tab_layout.selectedTabPosition)!!, isSelect = true)
        // Registered after the first tab is styled directly, because this listener reacts only to
        // later selection changes.
        tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabReselected(p0: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

                updateTabTextView(tab = tab!!, isSelect = false)
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {

                updateTabTextView(tab = tab!!, isSelect = true)
            }

        })
    }

    fun updateTab(position: Int) {
        // setScrollPosition moves the indicator without selecting a tab, so the listener does not
        // fire. The loop below therefore restyles every tab, with only position shown bold.
        tab_layout.setScrollPosition(position, 0F, true)
        for (i in 0..tab_layout.tabCount) {

            tab_layout.getTabAt(i)?.let {indexTab ->
                updateTabTextView(tab = indexTab, isSelect = i == position)
            }
        }
    }


    private fun getTabView(currentPosition: Int): View {
        val v = LayoutInflater.from(context).inflate(R.layout.tab_item, null)
        val tv = v.findViewById<View>(R.id.tab_item_textview) as TextView
        tv.text = titles?.get(currentPosition)
        return v
    }

    //动态改变tab的选中状态
    private fun updateTabTextView(tab: TabLayout.Tab, isSelect: Boolean) {
        // Both branches reset the text from the tab. A tab without a custom view is left
        // unchanged.
        if (isSelect) {
            val tv_select = tab.customView?.findViewById<TextView>(R.id.tab_item_textview)
            tv_select?.let {
                it.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                it.textColorResource = R.color.color_FF8289
                it.text = tab.text
            }
        } else {
            val tv_select = tab.customView?.findViewById<TextView>(R.id.tab_item_textview)
            tv_select?.let {
                tv_select.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                it.text = tab.text
                it.textColorResource = R.color.color_333333
            }
        }
    }

}
