/*
 * Screen for creating or editing an address: recipient name, phone, a province/city/district
 * chosen in a three-level picker, a detail line, one label and a default flag. initData requests
 * the label list. onLabelResponse then reads the "ID" extra and, if one is present, requests the
 * address detail; onAddressDetailResponse fills the form and selects the stored label. Area data
 * comes from Global.sAreainfos and is requested through the presenter when that is null, then
 * flattened into parallel lists for the picker. A successful save or delete sets result code
 * FROM_EDIT and closes the page.
 */
package com.cyvoza.app.ui.activity

import android.graphics.Color
import android.support.v7.widget.GridLayoutManager
import android.text.Html
import android.text.TextUtils
import android.view.View

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.AddressInfo
import com.cyvoza.app.modle.bean.AreaInfo
import com.cyvoza.app.modle.bean.LabelInfo
import com.cyvoza.app.presenter.impl.EditAddressPresenter
import com.cyvoza.app.ui.adapter.AddressLabelAdapter
import com.cyvoza.app.ui.view.EditAddressView
import com.cyvoza.app.ui.widget.EditNameDialog
import com.drabetor.bimuyu.utils.KeyBoardUtils

import kotlinx.android.synthetic.main.activity_add_edit_address.*

import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * 新建/编辑地址页
 */
class AddEditAddressActivity: BaseActivity(), EditAddressView{

    companion object {
        val ADD_ADDRESS = 0 //新建地址

        var EDIT_ADDRESS=1 //编辑地址
    }

    //当前页面类型 新建/编辑
    private var type=0

    private val ADD_TAG="新建地址"

    private val EDIT_TAG="编辑地址"

    /**
     * Result code passed to setResult after a successful save and after a successful delete alike.
     */
    private val FROM_EDIT=11

    //匹配数组
    private var options1Items = listOf<AreaInfo>()
    /**
     * options2Items[i] holds the city names of province i, and options3Items[i][j] holds the
     * districts of city j in province i, so the picker's three indexes line up with options1Items.
     */
    private val options2Items = ArrayList<ArrayList<String>>()
    private val options3Items = ArrayList<ArrayList<ArrayList<String>>>()

    override fun initView() {
        mImmersionBar.statusBarView(top_view).init()
        toolbar.setBackClickListener(this)
        // A missing extra defaults to 1, which is EDIT_ADDRESS; values other than 0 or 1 leave the
        // title and the delete button as the layout sets them.
        type = intent.getIntExtra("type", 1)
        if (type == ADD_ADDRESS) {
            toolbar.setTitle(ADD_TAG)
            tv_delete_address.visibility = View.GONE
        } else if (type == EDIT_ADDRESS) {
            toolbar.setTitle(EDIT_TAG)
            tv_delete_address.visibility = View.VISIBLE
        }
        initLabel()
    }

    private val mPresenter by lazy {
        EditAddressPresenter(this)
    }

    private val mAddLabelInfo by lazy {
        // Sentinel label with id -1, shown as a "+" tile; tapping it opens the add-label dialog
        // instead of selecting it.
        LabelInfo(-1, "+", false)
    }

    /**
     * 标签列表
     */
    private val mLabelData by lazy {
        mutableListOf(mAddLabelInfo)
    }

    private val mLabelAdapter by lazy {
        AddressLabelAdapter(R.layout.item_address_label, mLabelData)
    }

    /**
     * 地址ID
     */
    private var mAddressId=-1

    /**
     * 所选标签的ID
     */
    private var mLabelId=-1

    /**
     * 省市区
     */
    private var mProvince = ""
    private var mCity = ""
    private var mDistrict = ""

    private fun initLabel() {
        // Four label tiles per row.
        rv_label.layoutManager = GridLayoutManager(this, 4)
        rv_label.adapter = mLabelAdapter
    }

    /**
     * Labels are requested first. Address details are loaded only after the label answer (see
     * onLabelResponse), so the stored label can be matched against the list.
     */
    override fun initData() {
        showDelayDialog()
        mPresenter.getLabelList()
        // Runs alongside the label request; if the area cache is empty it only starts a fetch, and
        // onAreaInfoResponse builds the lists later.
        initOptionData()
    }

    private fun initOptionData() {
        // Returns before building anything; onAreaInfoResponse calls this again once the fetch
        // succeeds.
        if (null == Global.sAreainfos) {
            mPresenter.getAreaInfo()
            return
        } else {
            options1Items = Global.sAreainfos!!
        }
        // Example: a province with cities A (districts x, y) and B (none) adds [A, B] to
        // options2Items and [[x, y], []] to options3Items.
        options1Items.forEach {
            val cityList = ArrayList<String>()//添加城市数据
            val province_AreaList = ArrayList<ArrayList<String>>()//添加地区数据
            if (it.children.size > 0) {
                it.children.forEach {
                    val city_AreaList = ArrayList<String>()
                    if (it.children.size > 0) {
                        it.children.forEach { city_AreaList.add(it.value) }
                    }
                    cityList.add(it.value)
                    province_AreaList.add(city_AreaList)
                }
            } else {
                // A province without cities still gets one empty city and an empty district list,
                // so every index stays aligned with options1Items.
                cityList.add("")//添加城市数据
                province_AreaList.add(ArrayList<String>())
            }
            options2Items.add(cityList)
            options3Items.add(province_AreaList)
        }
    }

    override fun initListener() {
        ll_address.onClick {
            KeyBoardUtils.closeKeyboard(this@AddEditAddressActivity, et_username)
            // The picker needs the area cache, so without it the click only shows a notice and
            // re-requests the data.
            if (null == Global.sAreainfos) {
                showToast("正在加载省市区信息，请稍后重试")
                showDelayDialog()
                mPresenter.getAreaInfo()
                return@onClick
            }
            showAddressPicker()
        }
        tv_save.onClick { save() }
        tv_delete_address.onClick {
            showDelayDialog()
            mPresenter.deleteAddress(mAddressId)
        }
        iv_default.onClick {
            // Only the local flag and icon change here; the value is sent with save().
            isDefault = !isDefault
            if (isDefault) {
                iv_default.setImageResource(R.mipmap.icon_switch_open)
            } else {
                iv_default.setImageResource(R.mipmap.icon_switch_close)
            }
        }
        mLabelAdapter.setOnItemClickListener { adapter, view, i ->
            val labelInfo = adapter.getItem(i) as LabelInfo
            if (labelInfo.labelId == -1) {

                showAddLabelDialog()

            } else {
                // Single selection: only the tapped position is marked selected, and its id
                // becomes mLabelId. Tapping the selected label again keeps it selected.
                var index = 0
                adapter.data.forEach {
                    val label = it as LabelInfo
                    label.isSelected = (i == index)
                    if(label.isSelected)
                    mLabelId=label.labelId
                    index++
                }
                mLabelAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * 显示选择城市弹窗
     */
    private fun showAddressPicker() {
        val clvCity = OptionsPickerBuilder(this, object : OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                //返回的分别是三个级别的选中位置

                var province = ""
                var city = ""
                var district = ""
                // The branch decides how many levels the chosen province has. For example, a city
                // without districts yields an empty mDistrict. For a province without cities,
                // options2 points at the empty placeholder city and is ignored.
                if (options1Items[options1].children.isNotEmpty()) {
                    if (options1Items[options1].children[options2].children.isNotEmpty()) {
                        province = options1Items[options1].value
                        city = options1Items[options1].children[options2].value
                        district = options1Items[options1].children[options2].children[options3].value
                        mProvince = province
                        mCity = city
                        mDistrict = district
                    }else{
                        province = options1Items[options1].value
                        city = options1Items[options1].children[options2].value
                        mProvince = province
                        mCity = city
                        mDistrict = ""
                    }
                } else {
                    province = options1Items[options1].value
                    mProvince = province
                    mCity = ""
                    mDistrict = ""
                }

                // The parts are joined with non-breaking spaces, so missing city or district parts
                // still leave the text non-empty, which save() relies on.
                tv_address.text = Html.fromHtml("${mProvince}&nbsp;${mCity}&nbsp;${mDistrict}")
            }
        })
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setOutSideCancelable(false)
                .setCyclic(true, false, false)
                .build<Any>()
        clvCity.setPicker(options1Items, options2Items, options3Items)//三级选择器
        clvCity.show()
    }

    private var isDefault = false
    /**
     * Checks run in order, and the first failure shows its notice and stops. A detail line such as
     * "1234" is rejected for being under 5 characters. The same presenter call serves both add and
     * edit, with mAddressId still -1 for a new address.
     */
    private fun save() {
        val name = et_username.text.toString()
        if (TextUtils.isEmpty(name)) {
            showToast("请输入收件人姓名")
            return
        }
        val phone = et_userphone.text.toString()
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号码")
            return
        }
        // Checks the displayed text, not mProvince, so an address filled in from the loaded detail
        // passes without reopening the picker.
        if (TextUtils.isEmpty(tv_address.text.toString())) {
            showToast("请选择省市区")
            return
        }
        val address = et_address_info.text.toString()
        if (TextUtils.isEmpty(address)) {
            showToast("请输入详细地址")
            return
        }
        if (address.length < 5) {
            showToast("请输入至少5个字的详细地址")
            return
        }
        showDelayDialog()
        mPresenter.updateAddress(
                mAddressId,
                mLabelId,
                name,
                phone,
                mProvince,
                mCity,
                mDistrict,
                address,
                isDefault
        )

    }

    /**
     * 显示添加标签弹窗
     */
    private fun showAddLabelDialog() {
        val edDialog = EditNameDialog(this)
        edDialog.show()
        edDialog.setTitle("新增标签")
        edDialog.setNoOnclickListener(
                "取消",
                object : EditNameDialog.onNoOnclickListener {
                    override fun onNoClick() {
                        edDialog.dismiss()
                    }
                })
        edDialog.setYesOnclickListener(
                "确认",
                object : EditNameDialog.onYesOnclickListener {
                    override fun onYesClick() {
                        // The text is read before dismiss and passed to addLabel as entered.
                        val message = edDialog.message
                        edDialog.dismiss()
                        showDelayDialog()
                        mPresenter.addLabel(message)
                    }
                })
    }

    /**
     * Only closes the loading dialog; the label list stays as it was.
     */
    override fun onLabelAddFail() {
        hideDelayDialog()
    }

    override fun onLabelResponse(isSuccess: Boolean, data: List<LabelInfo>?) {
        hideDelayDialog()
        // On failure or null data the previous list is kept (at start only the "+" tile), but the
        // address detail is still requested below.
        if (isSuccess&&data!=null) {
            mLabelData.clear()
            mLabelData.addAll(data)
            // The "+" tile is appended after the server labels so it always sits last.
            mLabelData.add(mAddLabelInfo)
            mLabelAdapter.notifyDataSetChanged()
        }
        //恢复地址数据
        mAddressId = intent.getIntExtra("ID", -1)
        // Details are fetched here, not in initData, because they mark a label as selected,
        // and that needs mLabelData to be filled already (a failed label list selects none).
        if (mAddressId != -1) {
            showDelayDialog()
            mPresenter.getAddressDetail(mAddressId)
        }
    }

    override fun onAddressDetailResponse(isSuccess: Boolean, data: AddressInfo?) {
        hideDelayDialog()
        if (isSuccess&&data!=null) {
            //填充地址数据
            et_username.setText(data.realName)
            et_userphone.setText(data.phone)
            mProvince = data.province
            mCity = data.city
            mDistrict = data.district
            tv_address.text = Html.fromHtml("${mProvince}&nbsp;${mCity}&nbsp;${mDistrict}")
            et_address_info.setText(data.address)
            //选中标签
            if (!TextUtils.isEmpty(data.labelId)) {
                // The stored id arrives as text and is parsed; parseInt throws on non-numeric
                // text. If no label in the list has this id, none is shown as selected, but
                // mLabelId keeps the parsed value for saving.
                mLabelId=Integer.parseInt(data.labelId)
                mLabelData.forEach {
                    it.isSelected = (it.labelId==mLabelId)
                }

            }
            mLabelAdapter.notifyDataSetChanged()
            // The switch icon mirrors the stored default flag so that toggling starts from the
            // loaded state.
            isDefault = data.defaults
            if (isDefault) {
                iv_default.setImageResource(R.mipmap.icon_switch_open)
            } else {
                iv_default.setImageResource(R.mipmap.icon_switch_close)
            }
        }
    }

    override fun onAreaInfoResponse(isSuccess: Boolean) {
        hideDelayDialog()
        if (isSuccess){
            // On failure nothing is built; tapping the address row retries the fetch.
            initOptionData()
        }
    }

    override fun onUpdateAddressResponse(isSuccess: Boolean, msg: String) {
        hideDelayDialog()
        // On failure the page stays open, and msg is not shown.
        if (isSuccess){
            showToast(msg)
            setResult(FROM_EDIT)
            finish()
        }
    }

    override fun onDeleteResponse(isSuccess: Boolean, msg: String) {
        hideDelayDialog()
        if (isSuccess){
            showToast(msg)
            setResult(FROM_EDIT)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches this view from the presenter after the base class has cleaned up.
        mPresenter.destroyView()
    }



    override fun getLayoutRes() = R.layout.activity_add_edit_address
}
