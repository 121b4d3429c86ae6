package com.cyvoza.app.ui.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.cyvoza.app.modle.bean.GoodSpecInfo
import com.cyvoza.app.utils.LogUtil
import com.cyvoza.app.utils.Utils
import com.zhy.view.flowlayout.TagFlowLayout

import kotlin.jvm.internal.Ref

import org.json.JSONObject

class SpecSelectListener(
        private val index: Int,
        private val propertyValueList: List<*>,
        private val activity: GoodListActivity,
        private val llSpecContainer: LinearLayout,
        private val isFirstShow: Ref.BooleanRef,
        private val tvPrice: TextView,
        private val data: GoodSpecInfo,
        private val tvSelected: TextView,
        private val tvInventory: TextView,
        private val propertyList: List<*>,
        private val detailObject: JSONObject?
) : TagFlowLayout.OnSelectListener {
    /**
     * Records one property's selection; price, detail id and inventory are only resolved once
     * every property has a value.
     */
    override fun onSelected(set: MutableSet<Int>?) {
        // A cleared selection resets the price to the base deal price and drops the spec id.
        if (set?.isEmpty() == true) {
            activity.mSpecMap.remove(index)
            activity.mSpecId = -1
            tvPrice.text = "¥" + Utils.doubleFromat(data.dealPrice)
            tvSelected.visibility = View.GONE
            tvInventory.visibility = View.GONE
            return
        }
        // Only the first selected position is used, so the layout is expected to allow a single
        // choice.
        val num = set?.iterator()?.next()
        val propertyValueInfo = propertyValueList[num!!] as GoodSpecInfo.PropertyListBean.PropertyValueListBean
        activity.mSpecMap.put(index, propertyValueInfo.propertyValueId)
        activity.mSpecValueMap.put(index, propertyValueInfo.propertyValue)
        activity.selectedMap.put(index, set)
        // Assumes map keys run from 0 to the property count minus one; a gap makes the lookup
        // below throw.
        if (activity.mSpecMap.size == propertyList.size) {
            var specKey = ""
            var selected = "已选："
            val keys = ArrayList<Int>()
            for (i in 0 until propertyList.size) {
                keys.add(activity.mSpecMap[i]!!)
                LogUtil.e("key = $i;  value = ${activity.mSpecMap[i]}")
                LogUtil.e("valueKey = $i;  value = ${activity.mSpecValueMap[i]}")
                selected += activity.mSpecValueMap[i] + " "
            }
            // the detail object is keyed by the sorted, comma-joined value ids
            keys.sort()
            for (key in keys) {
                specKey += "$key,"
            }
            tvSelected.visibility = View.VISIBLE
            tvSelected.text = selected
            // Drops the trailing comma, e.g. ids 12 and 5 give "5,12".
            specKey = specKey.substring(0, specKey.length - 1)
            // getJSONObject throws when no entry matches, so an unknown combination does not
            // return null here.
            val detailJO = detailObject?.getJSONObject(specKey)
            if (detailJO != null) {
                val dealPrice = detailJO.getDouble("dealPrice")
                tvPrice.text ="¥" + Utils.doubleFromat(dealPrice)
                activity.mSpecId = detailJO.getInt("commodityDetailId")
                activity.inventory = detailJO.getInt("inventory")
                tvInventory.text = "库存：${activity.inventory}"
            }
        } else {
            // Until all properties are chosen, the selection summary and inventory stay hidden.
            tvSelected.visibility = View.GONE
            tvInventory.visibility = View.GONE
        }
    }
}
