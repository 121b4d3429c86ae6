/*
 * Shows the user's profile and lets each field be edited: avatar, nickname, birthday, gender and
 * province/city/district. Every edit is one round trip: a picker or dialog stores the chosen value
 * in a field of the activity, shows the waiting dialog and calls ProfilePresenter. The matching
 * ProfileView callback then hides the dialog and copies that stored field onto the screen.
 * initData loads the profile and the area tree, and the three-level address picker needs that tree
 * before it can open.
 */
package com.cyvoza.app.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.Html
import android.text.TextUtils

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.AreaInfo
import com.cyvoza.app.modle.bean.UserInfo
import com.cyvoza.app.presenter.impl.ProfilePresenter
import com.cyvoza.app.ui.view.ProfileView
import com.cyvoza.app.ui.widget.BottomDialog
import com.cyvoza.app.ui.widget.EditNameDialog

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

import kotlinx.android.synthetic.main.activity_user_info.*
import kotlinx.android.synthetic.main.dialog_gender.*

import me.iwf.photopicker.PhotoPicker

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * Serves as the ProfileView that the presenter reports to; the presenter is created lazily with
 * this activity.
 */
class UserInfoActivity : BaseActivity(), ProfileView {
    /**
     * Used as the toolbar title, not as a log tag.
     */
    private val TAG = "个人资料"
    private val mPresenter by lazy { ProfilePresenter(this) }
    override fun getLayoutRes() = R.layout.activity_user_info

    override fun initView() {
        mImmersionBar.statusBarView(top_view).init()
        toolbar.setBackClickListener(this)
        toolbar.setTitle(TAG)
    }

    /**
     * Last value sent for each field. The success callbacks read these rather than their own
     * arguments, so each one must be set before its presenter call.
     */
    private var mHeadPath: String = ""
    private var mNick: String = ""
    /**
     * Held as the string "true" for male or "false" for female, the same form the profile's sex
     * field uses.
     */
    private var mGender: String = ""
    private var mBirthday: String = ""
    private var mDistrictCode: String = ""
    private var mProvince: String = ""
    private var mCity: String = ""
    private var mDistrict: String = ""

    override fun initData() {
        // The waiting dialog covers the profile request and is hidden in onProfileResponse.
        showDelayDialog()
        mPresenter.getProfile()
        initOptionData()
    }

    /**
     * Builds the picker's second and third levels from the cached area tree, one entry per
     * province, so that index i in options2Items and options3Items matches options1Items[i]. If
     * the tree isn't cached yet, it only requests it. A later successful load calls this method
     * once to build the lists.
     */
    private fun initOptionData() {
        if (Global.sAreainfos == null) {
            mPresenter.getAreaInfo()
            return
        }
        // The cached list itself becomes the first level, so the indices used in showAddressPicker
        // refer to the same AreaInfo objects.
        options1Items = Global.sAreainfos!!
        options1Items.forEach {
            val options2Item = ArrayList<String>()
            val options3Item = ArrayList<ArrayList<String>>()
            // 这里也可以判断下是不是直辖市
            if (it.children.isNotEmpty()) {
                it.children.forEach {
                    val options3 = ArrayList<String>()
                    if (it.children.isNotEmpty()) {
                        it.children.forEach {
                            options3.add(it.value)
                        }
                    }
                    options2Item.add(it.value)
                    options3Item.add(options3)
                }
            } else {
                // A province without children still gets one blank city and an empty district
                // list, which keeps the three lists index-aligned with options1Items.
                options2Item.add("")
                options3Item.add(ArrayList<String>())
            }
            options2Items.add(options2Item)
            options3Items.add(options3Item)
        }
    }

    /**
     * Provinces; filled only by initOptionData.
     */
    private var options1Items: List<AreaInfo> = ArrayList()

    // 二级联动的数据集合
    private val options2Items = ArrayList<ArrayList<String>>()
    // 三级联动集合
    private val options3Items = ArrayList<ArrayList<ArrayList<String>>>()

    override fun initListener() {
        ll_user_photo.onClick { showHeaderPicker() }
        ll_user_name.onClick { showNickDialog() }
        ll_birthday.onClick { showTimerPicker() }
        ll_sex.onClick { showGenderDialog() }
        ll_address.onClick {
            // When the area tree isn't cached, the tap only starts the load, and the user has to
            // tap again after onAreaInfoResponse reports success.
            if (Global.sAreainfos == null) {
                showToast("正在加载省市区信息，请稍后重试")
                showDelayDialog()
                mPresenter.getAreaInfo()
                return@onClick
            }
            showAddressPicker()
        }
        ll_delivery_address.onClick {
            startActivity<AddressManageActivity>()
        }
    }

    private fun showAddressPicker() {
        // The picker's indices map straight into options1Items because initOptionData built the
        // lower levels in the same order, so options1Items[i].children[j] is the j-th city shown
        // for province i.
        val pvOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, v ->
            // 返回的分别是三个级别的选中位置
            if (options1Items[options1].children.isNotEmpty()) {
                if (options1Items[options1].children[options2].children.isNotEmpty()) {
                    mDistrictCode = options1Items[options1].children[options2].children[options3].areaCode
                    mProvince = options1Items[options1].value
                    mCity = options1Items[options1].children[options2].value
                    mDistrict = options1Items[options1].children[options2].children[options3].value
                } else {
                    // 地址跟上面一样
                    mDistrictCode = options1Items[options1].children[options2].areaCode
                    mProvince = options1Items[options1].value
                    mCity = options1Items[options1].children[options2].value
                    mDistrict = ""
                }
            } else {
                mProvince = options1Items[options1].value
                mCity = ""
                mDistrict = ""
            }
            // Only the three names are sent; the screen keeps the old address until
            // onAreaUpdateSuccess.
            showDelayDialog()
            mPresenter.updateArea(mProvince, mCity, mDistrict)
        }).setTitleText("城市选择"/*标题文字*/).setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20/*字体大小*/)
                .setOutSideCancelable(false)
                .setCyclic(true, false, false)/*滚轮循环滚动*/.build<Any>()
        pvOptions.setPicker(options1Items, options2Items, options3Items)
        pvOptions.show()
    }

    override fun onAreaUpdateSuccess(msg: String, province: String, city: String, district: String) {
        hideDelayDialog()
        showToast(msg)
        // The text uses the names from the picker fields, not the callback parameters. &nbsp;
        // renders as a space through Html.fromHtml, for example "A B C" for province A, city B and
        // district C.
        tv_address.text = Html.fromHtml(mProvince + "&nbsp;" + mCity + "&nbsp;" + mDistrict)
    }

    // 获取省市区信息回调
    override fun onAreaInfoResponse(isSuccess: Boolean) {
        hideDelayDialog()
        if (isSuccess) {
            // The lists are only ever appended to, so this empty check stops a repeated successful
            // load from adding a second copy of every province's entries.
            if (Global.sAreainfos != null && options2Items.isEmpty()) {
                initOptionData()
            }
            showToast("省市区信息获取成功")
        } else {
            showToast("省市区信息获取失败")
        }
    }

    /**
     * 时间弹窗
     */
    private fun showTimerPicker() {
        //时间选择器
        val pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            //选中事件回调
            mBirthday = SimpleDateFormat("yyy-MM-dd").format(date)
            // mBirthday holds the picked date as year-month-day, for example 3 May 1990 gives
            // 1990-05-03, and onBirthdayUpdateSuccess shows that string.
            showDelayDialog()
            mPresenter.updateBirthday(mBirthday)
        }).setRangDate(Calendar.getInstance().apply {
            set(1950, 0, 1)
        }, Calendar.getInstance().apply {
            set(2029, 11, 31)
        }).build()
        // Calendar months are zero-based, so the range runs from 1 January 1950 to 31 December
        // 2029.
        pvTime.show()
    }

    /**
     * 生日更新成功
     */
    override fun onBirthdayUpdateSuccess(msg: String) {
        hideDelayDialog()
        showToast(msg)
        // Shows the stored string rather than anything returned by the server.
        tv_birthday.text = mBirthday
    }

    /**
     * 性别对话框
     */
    private fun showGenderDialog() {
        val dialog = BottomDialog(this, R.layout.dialog_gender)
        dialog.show()
        // Inside apply, the dialog_gender views are found in this dialog and not in the activity
        // layout.
        dialog.apply {
            tv_male.onClick {
                dismiss()
                showDelayDialog()
                mGender = "true"
                mPresenter.updateSex(mGender)
            }
            tv_female.onClick {
                dismiss()
                showDelayDialog()
                mGender = "false"
                mPresenter.updateSex(mGender)
            }
            tv_cancel.onClick { dismiss() }
        }
    }

    override fun onGenderUpdateSuccess(msg: String) {
        hideDelayDialog()
        showToast(msg)
        // Any other value shows the not-filled label.
        when (mGender) {
            "true" -> tv_sex.text = "男"
            "false" -> tv_sex.text = "女"
            else -> tv_sex.text = "未填写"
        }
    }

    /**
     * 展示修改昵称对话框
     */
    private fun showNickDialog() {
        val nameDialog = EditNameDialog(this)
        nameDialog.show()
        nameDialog.setTitle("修改昵称")
        // Prefills the dialog with the name currently shown, which may be the masked account name.
        nameDialog.setContent(tv_user_name.text.toString())
        nameDialog.setNoOnclickListener("取消") {
            nameDialog.dismiss()
        }
        nameDialog.setYesOnclickListener("确认") {
            val message = nameDialog.message
            // Stored before the request so that onNickUpdateSuccess can display it; that callback
            // shows no toast, unlike the other success callbacks.
            mNick = message
            nameDialog.dismiss()
            showDelayDialog()
            mPresenter.updateNick(message)
        }
    }

    override fun onNickUpdateSuccess(msg: String) {
        hideDelayDialog()
        tv_user_name.text = mNick
    }

    /**
     * 显示头像设置弹窗
     */
    private fun showHeaderPicker() {
        // Limited to one photo; the choice comes back through onActivityResult under
        // PhotoPicker.REQUEST_CODE.
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setPreviewEnabled(true)
                .setShowCamera(true)
                .start(this, PhotoPicker.REQUEST_CODE)
    }

    override fun onProfileResponse(isSuccess: Boolean, data: UserInfo?) {
        hideDelayDialog()
        if (isSuccess && data != null) {
            // mHeadPath starts as the server's logoPath and becomes a local file path after a new
            // photo is picked.
            mHeadPath = data.logoPath
            Global.displayImage(mHeadPath, iv_user_photo, R.mipmap.head_placeholder)
            mNick = if (TextUtils.isEmpty(data.nickName)) {
                // Without a nickname, characters 3 to 6 of accountName are masked, for example
                // 12345678901 becomes 123****8901; this expects at least seven characters.
                val substring1 = data.accountName.substring(0, 3)
                val substring2 = data.accountName.substring(7, data.accountName.length)
                substring1 + "****" + substring2
            } else {
                data.nickName
            }
            tv_user_name.text = mNick
            mBirthday = data.birthday
            tv_birthday.text = mBirthday
            // An empty value and an unknown value both show the not-filled label.
            if (TextUtils.isEmpty(data.sex)) {
                tv_sex.text = "未填写"
            } else if (data.sex == "true") {
                tv_sex.text = "男"
            } else if (data.sex == "false") {
                tv_sex.text = "女"
            } else {
                tv_sex.text = "未填写"
            }
            // Uses the same space-joined form as onAreaUpdateSuccess, built from the profile's own
            // fields.
            tv_address.text = Html.fromHtml(data.province + "&nbsp;" + data.city + "&nbsp;" + data.district)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PhotoPicker.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            var photos: ArrayList<String>? = null
            if (data != null) {
                photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS)
                // Only the first path is read, which matches the one-photo limit set in
                // showHeaderPicker.
                mHeadPath = photos!![0]
                showDelayDialog()
                val file = File(mHeadPath)
                showDelayDialog()
                mPresenter.uploadImage(file)
            }
        }
    }

    override fun onHeadUpdateSuccess(msg: String) {
        hideDelayDialog()
        showToast(msg)
        // Displays the locally picked file instead of reloading the avatar from the server.
        val uri = Uri.fromFile(File(mHeadPath))
        iv_user_photo.setImageURI(uri)
    }

    /**
     * The views keep their previous text, while the matching m-field already holds the value that
     * was just sent until the next edit or profile load.
     */
    override fun onUpdateError() {
        hideDelayDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.destroyView()
    }
}
