/*
 * Drives one RecyclerView row where the user types a name and picks a province, city and district.
 * Area data comes from Global.sAreainfos. If that is absent when this object is built, the
 * presenter fetches it, and onAreaInfoResponse reruns initOptionData. initOptionData flattens the
 * AreaInfo tree into the per-column lists the picker needs. convert binds the views and makes the
 * region row open the picker, whose selection callback walks the same tree by index, updates
 * tv_region and passes the three names to onSelected, while callers read the typed name through
 * getName.
 */
package com.cyvoza.app.ui.widget.preview

import android.content.Context
import android.graphics.Color
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.cyvoza.app.R
import com.cyvoza.app.base.adapter.recyclerview.base.ItemViewDelegate
import com.cyvoza.app.base.adapter.recyclerview.base.ViewHolder
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.AreaInfo
import com.cyvoza.app.modle.recycler.BaseRecyclerItem
import com.cyvoza.app.modle.recycler.preview.PreviewInputAddressItem
import com.cyvoza.app.presenter.impl.PreviewAreaPresenter
import com.cyvoza.app.ui.view.PreviewAreaView
import com.cyvoza.app.utils.Utils
import com.drabetor.bimuyu.utils.KeyBoardUtils

/**
 * onSelected receives [province, city, district]; a level that the chosen province or city does
 * not have arrives as an empty string.
 */
class ItemPreviewInputAddress<T : BaseRecyclerItem>(private val onSelected: (Array<String>) -> Unit) : ItemViewDelegate<T>, PreviewAreaView {
    
    override fun isForViewType(item: T, position: Int): Boolean {
        return item is PreviewInputAddressItem
    }
    
    private var context: Context? = null
    /**
     * These view fields hold the views from the most recent convert call, so getName and the
     * picker callback act on the last bound row.
     */
    var et_name: EditText? = null
    var tv_region: TextView? = null
    
    override fun convert(holder: ViewHolder?, t: T, position: Int) {
        if (holder != null) {
            context = holder.convertView.context
            val rl_region = holder.getView<RelativeLayout>(R.id.rl_region)
            et_name = holder.getView<EditText>(R.id.et_name)
            tv_region = holder.getView<TextView>(R.id.tv_region)
            with(Utils) {
                rl_region.setOnSingleClickListener {
                    // Both context and et_name are assigned in convert before this listener is
                    // set, so they are filled by the time the row is tapped.
                    KeyBoardUtils.closeKeyboard(context ?: throw NullPointerException(), et_name ?: throw NullPointerException())
                    // Tapping before area data has loaded only shows a toast and opens no picker.
                    if (Global.sAreainfos == null) {
                        Global.showToast("省市区信息加载失败，请重新下单")
                    } else {
                        showAddressPicker(holder.convertView.context)
                    }
                    
                }
            }
        }
    }
    
    /**
     * Reads the text of et_name as it stands when called, from the row bound last.
     */
    fun getName(): String {
        return et_name?.text.toString()
    }
    
    /**
     * Built lazily, so the presenter is only created when initOptionData finds no cached area
     * data.
     */
    private val mPresenter: PreviewAreaPresenter by lazy {
        PreviewAreaPresenter(this)
    }
    
    /**
     * On failure nothing is rebuilt, and the picker stays unavailable until Global.sAreainfos is
     * filled.
     */
    override fun onAreaInfoResponse(isSuccess: Boolean) {
        if (isSuccess) {
            initOptionData()
        }
    }
    
    private var options1Items: List<AreaInfo> = ArrayList()
    /**
     * options2Items is indexed [province][city] and options3Items [province][city][district], both
     * kept in the same order as options1Items.
     */
    private val options2Items = ArrayList<ArrayList<String>>()
    private val options3Items = ArrayList<ArrayList<ArrayList<String>>>()
    
    /**
     * Runs when the delegate is constructed, so the lists are ready before any row is bound when
     * cached data exists.
     */
    init {
        initOptionData()
    }
    
    //  初始化地址信息
    private fun initOptionData() {
        if (Global.sAreainfos == null) {
            mPresenter.getAreaInfo()
            return
        }
        // Example: a province with cities A (districts d1, d2) and B (no districts) adds [A, B] to
        // options2Items and [[d1, d2], []] to options3Items.
        options1Items = Global.sAreainfos ?: throw NullPointerException()
        
        for (p in options1Items.indices) {  //遍历省份
            val cityList = ArrayList<String>()   //该省的市级列表（第二级）
            val province_AreaList = ArrayList<ArrayList<String>>()  //该省的所有地区列表(第三级)
            //市
            if (options1Items[p].children.size > 0) {
                for (c in options1Items[p].children.indices) {  //遍历该省份的市级
                    //该市的所有地区
                    val city_AreaList = ArrayList<String>()
                    if (options1Items[p].children[c].children.size > 0) {
                        for (a in options1Items[p].children[c].children.indices) {  //遍历该城市的地区
                            city_AreaList.add(options1Items[p].children[c].children[a].value)  //添加该城市所有地区数据
                        }
                    }
                    cityList.add(options1Items[p].children[c].value)  //添加城市
                    province_AreaList.add(city_AreaList)  //添加该省城市中的所有地区集合
                }
            } else {   // 没有下级时填充空数据，防止数组越界
                cityList.add("")
                province_AreaList.add(ArrayList())
            }
            options2Items.add(cityList)
            options3Items.add(province_AreaList)
        }
        
        
    }
    
    //  显示省市区的三级联动弹出窗
    internal fun showAddressPicker(context: Context) {
        var province = ""
        var city = ""
        var district = ""
        // The chosen indexes are resolved against the AreaInfo tree, not the string lists. A
        // province without cities leaves city and district empty, and a city without districts
        // leaves district empty.
        val pvOptions = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, option2, options3, v ->
            if (options1Items[options1].children.isNotEmpty()) {  // 几级联动取决于用户传的数据
                if (options1Items[options1].children[option2].children.isNotEmpty()) {  // 三级联动
                    province = options1Items[options1].value
                    city = options1Items[options1].children[option2].value
                    district = options1Items[options1].children[option2].children[options3].value
                } else {  // 二级联动
                    province = options1Items[options1].value
                    city = options1Items[options1].children[option2].value
                }
            } else {  // 一级联动
                province = options1Items[options1].value
            }
            // Empty levels still leave their double-space separators in the label.
            tv_region?.text = "$province  $city  $district"
            onSelected.invoke(arrayOf(province, city, district))
                      }).setTitleText("城市选择")
            .setDividerColor(Color.BLACK)
            .setTextColorCenter(Color.BLACK)  //设置选中项的颜色
                      .setContentTextSize(20)
                      .setOutSideCancelable(false) //点击外部dismiss default true
                      .setCyclic(true, false, false) //是否循环滚动
                      .build<Any>()
        
        
        pvOptions.setPicker(options1Items, options2Items, options3Items)//三级选择器
        pvOptions.show()
    }
    
    override fun getItemViewLayoutId(): Int {
        return R.layout.item_preview_input_address
    }
    
    
}
