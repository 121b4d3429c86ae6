/*
 * Lets the user create or edit one delivery address: recipient name, phone, a
 * province/city/district chosen from a three-level picker, a street-level detail text, an optional
 * label and a default flag. Loading runs in a fixed order: initData asks the presenter for labels
 * and builds the picker lists, onLabelResponse then asks for the address detail when an ID
 * argument was given, and onAddressDetailResponse fills the form. The presenter answers through
 * the EditAddressView callbacks, and each callback dismisses the loading dialog that the matching
 * request opened. Saving and deleting report back through setFragmentResult and close the screen
 * only on success.
 */
package com.cyvoza.app.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.AddressInfo
import com.cyvoza.app.modle.bean.AreaInfo
import com.cyvoza.app.modle.bean.LabelInfo
import com.cyvoza.app.presenter.impl.EditAddressPresenter
import com.cyvoza.app.ui.adapter.AddressLabelAdapter
import com.cyvoza.app.ui.view.EditAddressView
import com.cyvoza.app.ui.widget.EditNameDialog
import com.cyvoza.app.ui.widget.MyToolBar
import com.cyvoza.app.utils.Utils
import com.drabetor.bimuyu.utils.KeyBoardUtils

/**
 * 添加/编辑地址
 */
class AddEditAddressFragment: BaseFragment(),EditAddressView{
    /**
     * Set from the "type" argument in initView and compared against ADD_ADDRESS and EDIT_ADDRESS.
     */
    private var type=0//0:新建地址  1：编辑地址
    private var isDefault=false
    private val ADD_TAG = "新建地址"
    private val EDIT_TAG = "编辑地址"
    private val FROM_EDIT=11
    /**
     * Created on first use and detached again in onDestroy through destroyView.
     */
    private val mPresenter:EditAddressPresenter by lazy { EditAddressPresenter(this) }
    /**
     * Label ID -1 marks the "+" entry; clicks on it open the new-label dialog instead of selecting
     * it.
     */
    private val mAddLabelInfo by lazy { LabelInfo(-1,"+",false) }
    /**
     * Starts with only the "+" entry, which onLabelResponse appends again after the server labels,
     * so it stays last.
     */
    private val mLabelData by lazy { mutableListOf<LabelInfo>(mAddLabelInfo) }
    private val mLabelAdapter by lazy { AddressLabelAdapter(R.layout.item_address_label,mLabelData) }
    /**
     * Stays -1 for a new address; onLabelResponse overwrites it from the "ID" argument, and it is
     * passed unchanged to updateAddress and deleteAddress.
     */
    private var mAddressId=-1
    /**
     * Holds the label chosen by a click or by the loaded address, and stays -1 if neither happens.
     */
    private var mLabelId=-1
    /**
     * These three hold the picked region parts and are sent to updateAddress; a missing level is
     * kept as "".
     */
    private var mProvince=""
    private var mCity=""
    private var mDistrict=""

    /**
     * 省
     */
    private var options1Items: List<AreaInfo> = ArrayList()

    /**
     * 市
     */
    private val options2Items = ArrayList<ArrayList<String>>()

    /**
     * 区
     */
    private val options3Items = ArrayList<ArrayList<ArrayList<String>>>()

    companion object {
        val ADD_ADDRESS=0
        var EDIT_ADDRESS=1
            private set
        // A null args is replaced by an empty Bundle, so initView always finds arguments and reads
        // the default type.
        fun newInstance(args: Bundle?): AddEditAddressFragment {
            val fragment = AddEditAddressFragment()
            fragment.arguments = args ?: Bundle()
            return fragment
        }
    }


    override fun initView() {
        super.initView()
        view!!.findViewById<MyToolBar>(R.id.toolbar).setOnBackClickListener { pop() }
        arguments?.let {
            // A missing "type" reads as 1, which is EDIT_ADDRESS; a value matching neither branch
            // leaves the title and delete button as the layout sets them.
            type=it.getInt("type",1)
            when(type){
                ADD_ADDRESS->{
                    view!!.findViewById<MyToolBar>(R.id.toolbar).setTitle(ADD_TAG)
                    view!!.findViewById<TextView>(R.id.tv_delete_address).visibility= View.GONE
                }

                EDIT_ADDRESS->{
                    view!!.findViewById<MyToolBar>(R.id.toolbar).setTitle(EDIT_TAG)
                    view!!.findViewById<TextView>(R.id.tv_delete_address).visibility= View.VISIBLE
                }
            }
        }
        initLabel()
    }

    private fun initLabel(){
        // Four labels per row, backed by the shared mLabelData list.
        view!!.findViewById<RecyclerView>(R.id.rv_label).layoutManager=GridLayoutManager(baseActivity,4)
        view!!.findViewById<RecyclerView>(R.id.rv_label).adapter=mLabelAdapter
    }

    override fun initData() {
        // The dialog opened here is closed by onLabelResponse or onLabelAddFail.
        showDelayDialog()
        mPresenter.getLabelList()
        initOptionData()
    }

    /**
     * Turns the cached province tree into the parallel city and district string lists the picker
     * needs, or requests the tree when no cache exists yet. Index i of options2Items and
     * options3Items belongs to province i in options1Items, and index j inside them to that
     * province's city j.
     */
    private fun initOptionData(){
        if (Global.sAreainfos==null){
           mPresenter.getAreaInfo()
        }else{
            options1Items=Global.sAreainfos!!
            options1Items.forEach {
                val cityData = ArrayList<String>()//所有市
                val areaData = ArrayList<ArrayList<String>>()//所有区
                // A province without cities still gets one empty city and one empty district list,
                // so each province's column has a row and the indices stay aligned.
                if (it.children.isNotEmpty()){
                    it.children.forEach {
                        val area = ArrayList<String>()//该城市下所有区
                        if (it.children.isNotEmpty()){
                            it.children.forEach {
                                area.add(it.value)
                            }
                        }
                        cityData.add(it.value)
                        areaData.add(area)
                    }
                }else{
                    cityData.add("")
                    areaData.add(ArrayList())
                }

                options2Items.add(cityData)
                options3Items.add(areaData)
            }
        }
    }


    override fun initListener() {
        with(Utils) {
            view!!.findViewById<LinearLayout>(R.id.ll_address).setOnSingleClickListener {
                KeyBoardUtils.closeKeyboard(baseActivity,view!!.findViewById<EditText>(R.id.et_username))
                // With no cached tree the picker cannot be built, so the tap requests the data and
                // the user must tap again after onAreaInfoResponse.
                if (Global.sAreainfos==null){
                    showToast("正在加载省市区信息，请稍后重试")
                    showDelayDialog()
                    mPresenter.getAreaInfo()
                }else{
                    showAddressPicker()
                }
            }

            view!!.findViewById<TextView>(R.id.tv_save).setOnSingleClickListener {
                save()
            }

            // In add mode this button is hidden, so deletion is reached only while editing.
            view!!.findViewById<TextView>(R.id.tv_delete_address).setOnSingleClickListener {
                showDelayDialog()
                mPresenter.deleteAddress(mAddressId)
            }

            view!!.findViewById<ImageView>(R.id.iv_default).setOnSingleClickListener {
                // Flips the local flag and its switch icon; nothing is sent until save.
                isDefault=!isDefault
                if (isDefault){
                    view!!.findViewById<ImageView>(R.id.iv_default).setImageResource(R.mipmap.icon_switch_open)
                }else{
                    view!!.findViewById<ImageView>(R.id.iv_default).setImageResource(R.mipmap.icon_switch_close)
                }
            }
        }

        mLabelAdapter.setOnItemClickListener(object :BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // The "+" entry opens the dialog and leaves the current selection alone.
                if ((adapter.getItem(position) as LabelInfo).labelId==-1){
                    showAddLabelDialog()
                }else{
                    // Marks only the tapped row as selected and clears the rest, so at most one
                    // label is selected and mLabelId follows it.
                    adapter.data.forEachIndexed { index, any ->
                        (any as LabelInfo)
                        any.isSelected=position==index
                        if (any.isSelected){
                            mLabelId=any.labelId
                        }
                    }
                    mLabelAdapter.notifyDataSetChanged()
                }
            }
        })

    }

    /**
     * Builds a new picker on each call from the three lists that initOptionData prepared, so it
     * should run only once Global.sAreainfos is non-null.
     */
    private fun showAddressPicker(){
        val pvOptions = OptionsPickerBuilder(baseActivity, object : OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View) {
                //返回的分别是三个级别的选中位置
                val children = options1Items[options1].children
                val province: String
                var city: String
                var area: String
                // The branches follow the tree depth. For example, options1=2, option2=0 and
                // options3=3 with districts present give the third province, its first city and
                // that city's fourth district; without districts mDistrict becomes "", and without
                // cities both mCity and mDistrict become "".
                if (children.isNotEmpty()) {
                    //在返回城市级别下,还存在区的级别
                    val children1 = options1Items[options1].children[option2].children
                    if (children1.isNotEmpty()) {
                        province = options1Items[options1].value
                        city = options1Items[options1].children[option2].value
                        area = options1Items[options1].children[option2].children[options3].value
                        mProvince=province
                        mCity=city
                        mDistrict=area
                    } else {
                        //  在返回市级别下,不存在区的级别
                        province = options1Items[options1].value
                        city = options1Items[options1].children[option2].value
                        mProvince=province
                        mCity=city
                        mDistrict=""
                    }
                } else {
                    // 不存在市级别
                    province = options1Items[options1].value
                    mProvince=province
                    mCity=""
                    mDistrict=""
                }
                // The parts are joined with non-breaking spaces, so a province with no city still
                // shows two trailing spaces after its name.
                view!!.findViewById<TextView>(R.id.tv_address).text= Html.fromHtml("$mProvince&nbsp;$mCity&nbsp;$mDistrict")
            }
        })
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setOutSideCancelable(false)
                .setCyclic(true, false, false)
                .build<Any>()

        // The three lists must have matching outer sizes, as initOptionData ensures, or the
        // picker's columns fall out of step.
        pvOptions.setPicker(options1Items, options2Items, options3Items)//三级选择器
        pvOptions.show()
    }

    /**
     * Checks run in form order and stop at the first failure with a toast. For example, a detail
     * text of 4 characters fails the length check, while 5 characters passes.
     */
    private fun save(){
        val name=view!!.findViewById<EditText>(R.id.et_username).text.toString()
        if (TextUtils.isEmpty(name)){
            showToast("请输入收件人姓名")
            return
        }

        val phone=view!!.findViewById<EditText>(R.id.et_userphone).text.toString()
        if (TextUtils.isEmpty(phone)){
            showToast("请输入手机号码")
            return
        }

        val address=view!!.findViewById<TextView>(R.id.tv_address).text.toString()
        if (TextUtils.isEmpty(address)){
            showToast("请选择省市区")
            return
        }

        val info=view!!.findViewById<EditText>(R.id.et_address_info).text.toString()
        if (TextUtils.isEmpty(info)){
            showToast("请输入详细地址")
            return
        }
        if (info.length<5){
            showToast("请输入至少5个字的详细地址")
            return
        }

        showDelayDialog()
        // Uses the region parts held in the fields rather than the tv_address text, which is only
        // checked for being non-empty.
        mPresenter.updateAddress(mAddressId,mLabelId,name,phone,mProvince,mCity,mDistrict,info,isDefault)
    }

    /**
     * The entered text goes to the presenter unchecked; the dialog closes before the request
     * starts.
     */
    private fun showAddLabelDialog(){
        val nameDialog = EditNameDialog(baseActivity)
        nameDialog.show()
        nameDialog.setTitle("新增标签")
        nameDialog.setNoOnclickListener("取消", object : EditNameDialog.onNoOnclickListener{
            override fun onNoClick() {
                nameDialog.dismiss()
            }
        })
        nameDialog.setYesOnclickListener("确认", object : EditNameDialog.onYesOnclickListener{
            override fun onYesClick() {
                val message=nameDialog.message
                nameDialog.dismiss()
                showDelayDialog()
                mPresenter.addLabel(message)
            }
        })
    }

    /**
     * Only closes the loading dialog; the label list stays as it was.
     */
    override fun onLabelAddFail() {
        dismissDelayDialog()
    }

    /**
     * Rebuilds the list as server labels followed by the "+" entry; on failure the old list, at
     * first just "+", stays.
     */
    override fun onLabelResponse(isSuccess: Boolean, data: List<LabelInfo>?) {
        dismissDelayDialog()
        if (isSuccess&&data!=null){
            mLabelData.clear()
            mLabelData.addAll(data)
            mLabelData.add(mAddLabelInfo)
            mLabelAdapter.notifyDataSetChanged()
        }
        // The address detail is requested only after the label answer, so its labelId can be
        // matched against a filled label list (a failed one leaves no label selected); -1 means a
        // new address and no detail request.
        mAddressId=arguments?.getInt("ID",-1)?:-1
        // Each call with a valid ID starts a new detail request.
        if (mAddressId!=-1){
            showDelayDialog()
            mPresenter.getAddressDetail(mAddressId)

        }
    }

    override fun onAddressDetailResponse(isSuccess: Boolean, data: AddressInfo?) {
        dismissDelayDialog()
        if (isSuccess&&data!=null){
            view!!.findViewById<EditText>(R.id.et_username).setText(data.realName)
            view!!.findViewById<EditText>(R.id.et_userphone).setText(data.phone)
            mProvince=data.province
            mCity=data.city
            mDistrict=data.district
            view!!.findViewById<TextView>(R.id.tv_address).text=Html.fromHtml("$mProvince&nbsp;$mCity&nbsp;$mDistrict")
            view!!.findViewById<EditText>(R.id.et_address_info).setText(data.address)
            // An empty labelId leaves mLabelId and every selection flag unchanged.
            if (!TextUtils.isEmpty(data.labelId)){
                mLabelId=Integer.parseInt(data.labelId)
                mLabelData.forEach {
                    it.isSelected=it.labelId==mLabelId
                }
            }
            mLabelAdapter.notifyDataSetChanged()
            // The switch icon is set from the loaded flag, so a later tap flips it from the stored
            // value.
            isDefault=data.defaults
            if (isDefault){
                view!!.findViewById<ImageView>(R.id.iv_default).setImageResource(R.mipmap.icon_switch_open)
            }else{
                view!!.findViewById<ImageView>(R.id.iv_default).setImageResource(R.mipmap.icon_switch_close)
            }
        }
    }

    /**
     * On success initOptionData runs again and builds the lists only if Global.sAreainfos is
     * non-null by then.
     */
    override fun onAreaInfoResponse(isSuccess: Boolean) {
        dismissDelayDialog()
        if (isSuccess){
            initOptionData()
        }
    }

    /**
     * On failure only the dialog closes and the form stays open for another try; on success
     * request code FROM_EDIT (11) with an empty Bundle tells the previous screen to refresh before
     * this one pops.
     */
    override fun onUpdateAddressResponse(isSuccess: Boolean, msg: String) {
        dismissDelayDialog()
        if (isSuccess){
            showToast(msg)
            setFragmentResult(FROM_EDIT, Bundle())
            pop()
        }
    }

    /**
     * Reports the same way as a save, so the previous screen cannot tell a delete from an update.
     */
    override fun onDeleteResponse(isSuccess: Boolean, msg: String) {
        dismissDelayDialog()
        if (isSuccess){
            showToast(msg)
            setFragmentResult(FROM_EDIT, Bundle())
            pop()
        }
    }

    /**
     * Calls destroyView once the fragment is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.destroyView()
    }

    override fun getLayoutRes(): Int {
       // The fragment inflates this layout; every findViewById ID above must exist in it.
       return R.layout.activity_add_edit_address
    }
}
