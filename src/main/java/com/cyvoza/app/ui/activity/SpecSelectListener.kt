/*
 * Reacts to tag selection in one spec row, identified by index, and records the choice in maps
 * kept on the host activity. Each row gets its own listener, and all rows write to the same maps,
 * so together they build the full combination. Once every row has a choice, the listener joins the
 * sorted value ids with commas and looks up a detail entry in detailObject. From that entry it
 * shows the price and stock and stores the detail id. Clearing a row removes its id and restores
 * the base deal price.
 */
package com.cyvoza.app.ui.activity

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.cyvoza.app.R
import com.cyvoza.app.modle.bean.GoodSpecInfo
import com.cyvoza.app.utils.LogUtil
import com.cyvoza.app.utils.Utils
import com.zhy.view.flowlayout.TagFlowLayout

import kotlin.jvm.internal.Ref

import org.json.JSONObject

/**
 * The spec choice SpecSelectListener keeps on its activity (GoodDetailActivity, GoodListActivity).
 */
interface SpecSelectHost {
    /**
     * Maps row index to the chosen propertyValueId. When its size equals the property count, every
     * row has a choice.
     */
    val mSpecMap: MutableMap<Int, Int>
    /**
     * Maps row index to the chosen value's display text, which is read back in row order to build
     * the labels.
     */
    val mSpecValueMap: MutableMap<Int, String>
    val selectedMap: MutableMap<Int, MutableSet<Int>>
    /**
     * Detail id of the resolved combination, or -1 when none is resolved.
     */
    var mSpecId: Int
    /**
     * Stock of the resolved combination, set to 0 when no detail matches.
     */
    var inventory: Int
    fun <T : View> findViewById(id: Int): T?
}

internal class SpecSelectListener(
    private val index: Int,
    private val propertyValueList: List<GoodSpecInfo.PropertyListBean.PropertyValueListBean>?,
    private val activity: SpecSelectHost,
    private val llSpecContainer: LinearLayout?,
    private val isFirstShow: Ref.BooleanRef?,
    private val tvPrice: TextView?,
    private val data: GoodSpecInfo?,
    private val tvSelected: TextView?,
    private val tvInventory: TextView?,
    private val propertyList: List<*>?,
    private val detailObject: JSONObject?
) : TagFlowLayout.OnSelectListener {
    /*-********************************************************************************************
                                       Handle Click Events
     *                                                                                          */
    @SuppressLint("SetTextI18n")
    override fun onSelected(selectPosSet: MutableSet<Int>) {
        // An empty set means the row was deselected. The combination is now incomplete, so the
        // base dealPrice comes back and the stock and selection labels are hidden.
        if (selectPosSet.isEmpty()) {
            activity.mSpecMap.remove(index)
            activity.mSpecId = -1
            tvPrice!!.text = "\u00A5" + Utils.doubleFromat(data!!.dealPrice)
            tvSelected!!.visibility = View.GONE
            tvInventory!!.visibility = View.GONE
        } else {
            // Only the first selected position is read.
            val pos = selectPosSet.iterator().next()
            val bean = propertyValueList!![pos]
            activity.mSpecMap[index] =
                bean.propertyValueId
            activity.mSpecValueMap[index] = bean.propertyValue
            activity.selectedMap[index] = selectPosSet
            // The lookup runs only once every row has a choice. For example, with two properties,
            // mSpecMap must hold keys 0 and 1.
            if (activity.mSpecMap.size == propertyList!!.size) {
                var valueKey = ""
                var value = ""
                var selected = "\u5DF2\u9009\uff1a"

                val keyList = ArrayList<Int>()
                for (i in 0 until propertyList.size) {
                    // Row indices are assumed to run from 0 to size-1; a missing index makes the
                    // !! throw.
                    keyList.add(activity.mSpecMap[i]!!)
                    LogUtil.e("key = $i;  value = ${activity.mSpecMap[i]}")
                    LogUtil.e("valueKey = $i;  value = ${activity.mSpecValueMap[i]}")
                    selected = selected + activity.mSpecValueMap[i] + " "
                    value = value + activity.mSpecValueMap[i] + " "
                }
                // The ids are sorted so the key does not depend on row order; for example, ids 12
                // and 5 give "5,12".
                keyList.sort()
                for (k in keyList) {
                    valueKey = valueKey + k + ","
                }
                // Only the detail page has this row; the list has none.
                val tvSpecValue =
                    activity.findViewById<View>(R.id.tv_spec_value) as TextView?
                tvSpecValue?.text = value
                tvSelected!!.visibility = View.VISIBLE
                tvSelected.text = selected
                // Strips the trailing comma. valueKey is never empty here, because mSpecMap has
                // just gained an entry and its size equals the property count.
                valueKey = valueKey.substring(0, valueKey.length - 1)
                val obj: JSONObject?
                obj = detailObject?.optJSONObject(valueKey)
                if (obj != null) {
                    // getDouble and getInt throw if the matched entry lacks these fields.
                    val dealPrice = obj.getDouble("dealPrice")
                    tvPrice!!.text = "\u00A5" + Utils.doubleFromat(dealPrice)
                    activity.mSpecId = obj.getInt("commodityDetailId")
                    activity.inventory = obj.getInt("inventory")
                    tvInventory!!.text = "\u5E93\u5B58\uff1a" + activity.inventory
                    tvInventory.visibility = View.VISIBLE
                } else {
                    // No detail for this combination: the previous one's id and stock are dropped,
                    // so buying answers "库存不足".
                    activity.mSpecId = -1
                    activity.inventory = 0
                    tvInventory!!.visibility = View.GONE
                }
            } else {
                tvSelected!!.visibility = View.GONE
                tvInventory!!.visibility = View.GONE
            }
        }
    }
}
