/*
 * Adapts one spec property's value list for a flow-layout tag view, turning each value into a text
 * tag inflated through the activity's layout inflater. The superclass keeps the list and asks
 * getView for a view at each position.
 */
package com.cyvoza.app.ui.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.cyvoza.app.R
import com.cyvoza.app.modle.bean.GoodSpecInfo
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

import kotlin.jvm.internal.Ref

import org.json.JSONObject

class SpecTagAdapter(
        private val propertyListBean: GoodSpecInfo.PropertyListBean?,
        list: List<GoodSpecInfo.PropertyListBean.PropertyValueListBean?>?,
        private val activity: GoodListActivity,
        private val llSpecContainer: LinearLayout,
        private val isFirstShow: Ref.BooleanRef,
        private val tvPrice: TextView,
        private val data: GoodSpecInfo,
        private val tvSelected: TextView,
        private val tvInventory: TextView,
        private val propertyList: List<*>,
        private val detailObject: JSONObject?
) : TagAdapter<GoodSpecInfo.PropertyListBean.PropertyValueListBean>(list) {

    override fun getView(parent: FlowLayout?, position: Int, t: GoodSpecInfo.PropertyListBean.PropertyValueListBean?): View {
        // Passing the parent with attachToRoot false gives the tag the FlowLayout's layout params
        // without adding it; the cast requires the item layout's root to be a TextView.
        val view = activity.inflater.inflate(R.layout.item_spec_tv, parent, false) as TextView
        // A null item or null propertyValue sets null text, which shows an empty tag.
        view.text = t?.propertyValue
        return view
    }
}
