/*
 * Fragment that shows the user's profile and lets each part of it be edited: avatar, nickname,
 * birthday, gender and area. initData shows a waiting dialog and asks the presenter for the
 * profile, and for the area list if Global does not hold it yet; results come back through the
 * ProfileView callbacks. Every edit works the same way: a picker or dialog stores the choice in a
 * field, shows the waiting dialog and calls a presenter update. The matching success callback then
 * closes the dialog and copies that stored field into its label. The area picker reads three
 * parallel lists built from Global.sAreainfos.
 */
package com.cyvoza.app.ui.activity

import android.app.Activity
import android.net.Uri
import android.content.Intent
import android.graphics.Color
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.AreaInfo
import com.cyvoza.app.modle.bean.UserInfo
import com.cyvoza.app.presenter.impl.ProfilePresenter
import com.cyvoza.app.statusbar.UltimateBarUtils
import com.cyvoza.app.ui.view.ProfileView
import com.cyvoza.app.ui.widget.BottomDialog
import com.cyvoza.app.ui.widget.EditNameDialog
import com.cyvoza.app.utils.Utils

import kotlinx.android.synthetic.main.activity_user_info.*

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar

import me.iwf.photopicker.PhotoPicker

class UserInfoFragment : BaseFragment(), ProfileView {
    /**
     * Also used as the toolbar title.
     */
    private val TAG = "个人资料"
    /**
     * Created on first use, which is the profile request in initData.
     */
    private val mPresenter: ProfilePresenter by lazy { ProfilePresenter(this) }
    private var mHeadPath = ""
    private var mNick = ""
    private var mGender = ""
    private var mBirthday = ""
    private var mDistrictCode = ""
    private var mProvince = ""
    private var mCity = ""
    private var mDistrict = ""
    /**
     * Index i here matches options2Items[i] and options3Items[i]; options3Items[i][j] holds the
     * district names of city j in province i.
     */
    private var options1Items: List<AreaInfo> = arrayListOf()
    private val options2Items = ArrayList<ArrayList<String>>()
    private val options3Items = ArrayList<ArrayList<ArrayList<String>>>()

    override fun initView() {
        // Gives the spacer view the status bar's height, so the content starts below the bar.
        top_view.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UltimateBarUtils.getStatusBarHeight(baseActivity))
        toolbar.setOnBackClickListener { pop() }
        toolbar.setTitle(TAG)
    }

    override fun getLayoutRes(): Int = R.layout.activity_user_info

    override fun initData() {
        showDelayDialog()
        mPresenter.getProfile()
        initOptionData()
    }

    private fun initOptionData() {
        // When the area list is not loaded yet, the picker lists are built once the area info
        // arrives (onAreaInfoResponse).
        if (Global.sAreainfos == null) {
            // The answer arrives in onAreaInfoResponse, which calls this method again once the
            // list is stored.
            mPresenter.getAreaInfo()
        } else {
            options1Items = Global.sAreainfos!!
            // Example: a province with cities A (districts x, y) and B (no districts) gives
            // options2Item [A, B] and options3Item [[x, y], []].
            for (i in options1Items.indices) {
                val options2Item = ArrayList<String>()
                val options3Item = ArrayList<ArrayList<String>>()
                if (options1Items[i].children.size > 0) {
                    for (j in 0 until options1Items[i].children.size) {
                        val districtList = ArrayList<String>()
                        if (options1Items[i].children[j].children.size > 0) {
                            for (k in 0 until options1Items[i].children[j].children.size) {
                                districtList.add(options1Items[i].children[j].children[k].value)
                            }
                        }
                        options2Item.add(options1Items[i].children[j].value)
                        options3Item.add(districtList)
                    }
                } else {
                    // A province with no cities still gets one blank city and an empty district
                    // list, so the three lists keep the same length.
                    options2Item.add("")
                    options3Item.add(ArrayList())
                }
                options2Items.add(options2Item)
                options3Items.add(options3Item)
            }
        }
    }

    override fun initListener() {
        //用户头像
        Utils.setOnSingleClickListener(ll_user_photo) {
            showHeaderPicker()
        }
        //用户名称
        Utils.setOnSingleClickListener(ll_user_name) {
            showNickDialog()
        }
        //生日
        Utils.setOnSingleClickListener(ll_birthday) {
            showTimerPicker()
        }
        //性别
        Utils.setOnSingleClickListener(ll_sex) {
            showGenderDialog()
        }
        Utils.setOnSingleClickListener(ll_address) {
            // The picker is not opened after this load finishes; the user has to tap the row
            // again.
            if (Global.sAreainfos == null) {
                showToast("正在加载省市区信息，请稍后重试")
                showDelayDialog()
                mPresenter.getAreaInfo()
            } else {
                showAddressPicker()
            }
        }
        Utils.setOnSingleClickListener(ll_delivery_address) {
            baseActivity.start(AddressManageFragment())
        }
    }

    private fun showAddressPicker() { //条件选择器
        val pvOptions = OptionsPickerBuilder(baseActivity, OnOptionsSelectListener { options1, options2, options3, v ->
            if (options1Items[options1].children.isNotEmpty()) {
                if (options1Items[options1].children[options2].children.isNotEmpty()) {
                    mDistrictCode = options1Items[options1].children[options2].children[options3].areaCode
                    mProvince = options1Items[options1].value
                    mCity = options1Items[options1].children[options2].value
                    mDistrict = options1Items[options1].children[options2].children[options3].value
                } else {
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
            showDelayDialog()
            // Only the three names are sent; onAreaUpdateSuccess shows the values stored here.
            mPresenter.updateArea(mProvince, mCity, mDistrict)
        })
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setOutSideCancelable(false)
                .setCyclic(true, false, false)
                .build<Any>()
        // The lists must line up by index, as built in initOptionData.
        pvOptions.setPicker(options1Items, options2Items, options3Items)
        pvOptions.show()
    }

    /*保存地址成功回调*/
    override fun onAreaUpdateSuccess(msg: String, province: String, city: String, district: String) {
        dismissDelayDialog()
        showToast(msg)
        // The label uses the fields set in the picker, not the names passed back in the callback;
        // &nbsp; keeps the parts apart after Html.fromHtml.
        tv_address.text = Html.fromHtml(mProvince + "&nbsp;" + mCity + "&nbsp;" + mDistrict)
    }

    /*省市区信息获取结果回调*/
    override fun onAreaInfoResponse(isSuccess: Boolean) {
        dismissDelayDialog()
        if (isSuccess) {
            showToast("省市区信息获取成功")
            if (Global.sAreainfos != null) initOptionData()
        } else {
            showToast("省市区信息获取失败")
        }
    }

    private fun showTimerPicker() {
        val selectedDate: Calendar = Calendar.getInstance()
        val startDate: Calendar = Calendar.getInstance()
        // Calendar months start at 0, so this is 1 January 1950.
        startDate.set(1950, 0, 1)
        val endDate: Calendar = Calendar.getInstance()
        // Calls set(year, month, date), giving 31 December 2029 as the last date that can be
        // picked.
        endDate[2029, 11] = 31
        val pvTime: TimePickerView = TimePickerBuilder(baseActivity, OnTimeSelectListener { date, v ->
            val sdf = SimpleDateFormat("yyy-MM-dd")
            mBirthday = sdf.format(date)
            showDelayDialog()
            mPresenter.updateBirthday(mBirthday)
        })
                .setRangDate(startDate, endDate)
                .build()
        pvTime.show()
    }

    override fun onBirthdayUpdateSuccess(msg: String) {
        dismissDelayDialog()
        showToast(msg)
        // Uses the value stored when the date was picked, because the callback carries only a
        // message.
        tv_birthday.text = mBirthday
    }

    private fun showGenderDialog() {
        val genderDialog = BottomDialog(baseActivity, R.layout.dialog_gender)
        genderDialog.show()
        Utils.setOnSingleClickListener(genderDialog.findViewById<View>(R.id.tv_male) as TextView) {
            genderDialog.dismiss()
            showDelayDialog()
            // Gender is sent as text: "true" for male, "false" for female.
            mGender = "true"
            mPresenter.updateSex(mGender)
        }
        Utils.setOnSingleClickListener(genderDialog.findViewById<View>(R.id.tv_female) as TextView) {
            genderDialog.dismiss()
            showDelayDialog()
            mGender = "false"
            mPresenter.updateSex(mGender)
        }
        Utils.setOnSingleClickListener(genderDialog.findViewById<View>(R.id.tv_cancel) as TextView) {
            genderDialog.dismiss()
        }
    }

    override fun onGenderUpdateSuccess(msg: String) {
        dismissDelayDialog()
        showToast(msg)
        // Any value other than "true" or "false", such as the initial empty string, shows as not
        // filled in.
        when (mGender) {
            "true" -> {
                tv_sex.text = "男"
            }
            "false" -> {
                tv_sex.text = "女"
            }
            else -> {
                tv_sex.text = "未填写"
            }
        }
    }

    private fun showNickDialog() {
        val nameDialog = EditNameDialog(baseActivity)
        nameDialog.show()
        nameDialog.setTitle("修改昵称")
        // The dialog opens with the name currently shown, which may be the masked account name.
        nameDialog.setContent(tv_user_name.text.toString())
        nameDialog.setNoOnclickListener("取消", object : EditNameDialog.onNoOnclickListener {
            override fun onNoClick() {
                nameDialog.dismiss()
            }
        })
        nameDialog.setYesOnclickListener("确认", object : EditNameDialog.onYesOnclickListener {
            override fun onYesClick() {
                val message = nameDialog.message
                mNick = message
                nameDialog.dismiss()
                showDelayDialog()
                // The dialog text is sent unchanged; the label only changes in
                // onNickUpdateSuccess.
                mPresenter.updateNick(message)
            }
        })
    }

    override fun onNickUpdateSuccess(msg: String) {
        dismissDelayDialog()
        // Unlike the other success callbacks, this one does not show msg.
        tv_user_name.text = mNick
    }

    private fun showHeaderPicker() {
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setPreviewEnabled(true)
                .setShowCamera(true)
                .start(baseActivity, PhotoPicker.REQUEST_CODE)
    }

    override fun onProfileResponse(isSuccess: Boolean, data: UserInfo?) {
        dismissDelayDialog()
        if (isSuccess) {
            // A null data object leaves every label unchanged, even when isSuccess is true.
            data?.apply {
                mHeadPath = logoPath
                Global.displayImage(mHeadPath, iv_user_photo, R.mipmap.head_placeholder)
                // With no nickname, the account name is masked by keeping its first 3 and its last
                // characters from index 7: "13812345678" becomes "138****5678". Names shorter than
                // 7 characters make substring throw.
                mNick = if (TextUtils.isEmpty(nickName)) {
                    accountName!!.substring(0, 3) + "****" + accountName!!.substring(7, accountName!!.length)
                } else {
                    nickName!!
                }
                tv_user_name.text = mNick
                // Stored so the birthday picker's callback and this label use the same field.
                mBirthday = birthday
                tv_birthday.text = mBirthday
                if (TextUtils.isEmpty(sex)) {
                    tv_sex.text = "未填写"
                } else {
                    if (sex == "true") {
                        tv_sex.text = "男"
                    } else if (sex == "false") {
                        tv_sex.text = "女"
                    } else {
                        tv_sex.text = "未填写"
                    }
                }
                // The parts are joined with &nbsp; and shown through Html.fromHtml; a null part
                // shows as "null".
                tv_address.text = Html.fromHtml(province + "&nbsp;" + city + "&nbsp;" + district)
            }
        }
    }

    override fun onMainActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onMainActivityResult(requestCode, resultCode, data)
        // Only PhotoPicker's request with a successful result is handled; any other result is
        // ignored.
        if (requestCode == PhotoPicker.REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            val photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS)
            // Set before the upload, so onHeadUpdateSuccess can show the local file without
            // fetching the image again.
            mHeadPath = photos[0]
            showDelayDialog()
            val file = File(mHeadPath)
            showDelayDialog()
            mPresenter.uploadImage(file)
        }
    }

    override fun onHeadUpdateSuccess(msg: String) {
        dismissDelayDialog()
        showToast(msg)
        val uri = Uri.fromFile(File(mHeadPath))
        // Shows the picked local image, not the uploaded copy.
        iv_user_photo.setImageURI(uri)
    }

    override fun onUpdateError() {
        // Fields such as mNick or mGender have already been changed by the time an update fails,
        // but the labels keep their old text.
        dismissDelayDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.destroyView()
    }
}
