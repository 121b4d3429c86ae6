/*
 * Supplies the tag views for one spec row of a flow layout. Each value bean in the list becomes a
 * TextView inflated from item_spec_tv, showing that bean's property value. The list handed to
 * TagAdapter fixes the order and positions of the tags.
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

internal class SpecValueTagAdapter(
    private val propertyListBean: GoodSpecInfo.PropertyListBean?,
    list: List<GoodSpecInfo.PropertyListBean.PropertyValueListBean>,
    private val activity: GoodDetailActivity,
    private val llSpecContainer: LinearLayout?,
    private val isFirstShow: Ref.BooleanRef?,
    private val tvPrice: TextView?,
    private val data: GoodSpecInfo?,
    private val tvSelected: TextView?,
    private val tvInventory: TextView?,
    private val propertyList: List<*>?,
    private val detailObject: JSONObject?
) : TagAdapter<GoodSpecInfo.PropertyListBean.PropertyValueListBean>(list) {
    override fun getView(
        parent: FlowLayout?,
        position: Int,
        t: GoodSpecInfo.PropertyListBean.PropertyValueListBean?
    ): View {
        val inflater = activity.inflater
        // Passing false for attachToRoot lets the flow layout add the view itself; parent is
        // supplied only for layout params.
        val view =
            inflater!!.inflate(R.layout.item_spec_tv, parent, false) as TextView
        // A null bean gives null text, which shows as an empty tag.
        view.text = t?.getPropertyValue()
        return view
    }
}
