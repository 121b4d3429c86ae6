/*
 * Collects a cardholder's name, ID number, bank and card number, fills them in from the
 * presenter's default info, and submits them for electronic signing. On start it shows a loading
 * dialog and asks the presenter for the default info and the bank list. The answers come back
 * through the AddBankView callbacks, and each callback dismisses the dialog. The cached bank list
 * feeds the picker, and the signId from the default info is sent back with the submission. A
 * successful sign response opens a web page at the returned contract link.
 */
package com.cyvoza.app.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.modle.bean.BankDefaultInfo
import com.cyvoza.app.modle.bean.BankListInfo
import com.cyvoza.app.modle.bean.GongMallSignInfo
import com.cyvoza.app.presenter.impl.AddBankPresenter
import com.cyvoza.app.ui.activity.ProtocolFragment
import com.cyvoza.app.ui.view.AddBankView
import com.cyvoza.app.utils.Utils.setOnSingleClickListener
import com.solririo.daiyan.controller.app.GongMallWebFragment

import kotlinx.android.synthetic.main.fragment_add_bank.*

/**
 * 添加银行卡
 */
class AddBankFragment : BaseFragment(), AddBankView{
    private val TAG = "添加银行卡"
    // Lazy, so the presenter is created on first use with this fragment as its view. It is
    // released in onDestroyView.
    private val addBankPresenter by lazy { AddBankPresenter(this) }

    // Stays null until a bank list response succeeds. The bank row click handler treats null as
    // "not loaded yet".
    private var bankListItems:List<BankListInfo>? = null

    // Stays 0 until default info arrives, and is submitted unchanged if the user submits before
    // then.
    private var mSignId = 0
    // Starts as true, so the agreement counts as accepted by default. setAgree flips it and keeps
    // the iv_selector image in step with it.
    private var mIsAgreeProtocol = true

    override fun getLayoutRes() = R.layout.fragment_add_bank

    override fun initView() {
        super.initView()
        toolbar.setOnBackClickListener { pop() }
        toolbar.setTitle(TAG)
    }

    override fun initData() {
        super.initData()
        // One dialog covers both requests, and each response callback calls dismissDelayDialog.
        showDelayDialog()
        addBankPresenter.getDefaultInfo()
        addBankPresenter.getBankList()
    }

    override fun initListener() {
        super.initListener()

        rl_bank.setOnSingleClickListener {
            // The first load has not succeeded yet, so the list is requested again instead of
            // opening an empty picker.
            if (bankListItems == null){
                showToast("正在加载银行信息，请稍后重试")
                showDelayDialog()
                addBankPresenter.getBankList()
                return@setOnSingleClickListener
            }
            showBankPickView(bankListItems!!)
        }

        ll_protocol.setOnSingleClickListener {
            setAgree()
        }

        iv_rule.setOnSingleClickListener {
            baseActivity.showOkDialog("持卡人说明", "为了资金安全，只能绑定当前认证用户本人的银行卡。")
        }

        tv_protocol.setOnSingleClickListener {
            // 电签协议
            val bundle = Bundle()
            bundle.putString("PROTOCOL", "电签协议")
            start(ProtocolFragment.newInstance(bundle))
        }

        tv_login.setOnSingleClickListener {
            // The checks run in a fixed order: agreement, name, ID number, bank, card number. The
            // first one that fails shows a toast and stops. Blank text fields reuse their hint
            // text as the message.
            if (!mIsAgreeProtocol){
                showToast("请勾选同意《电签协议》")
                return@setOnSingleClickListener
            }
            if (et_name.text.isBlank()){
                showToast(et_name.hint.toString())
                return@setOnSingleClickListener
            }
            if (et_name_code.text.isBlank()){
                showToast(et_name_code.hint.toString())
                return@setOnSingleClickListener
            }
            // tv_bank is filled only by the picker or by the default info.
            if (tv_bank.text.isBlank()){
                showToast("请点击选择开户银行")
                return@setOnSingleClickListener
            }
            if (et_bank_code.text.isBlank()){
                showToast(et_bank_code.hint.toString())
                return@setOnSingleClickListener
            }

            showDelayDialog()
            // The bank is sent as its display name.
            addBankPresenter.gongMallSign(mSignId,et_name.text.toString(),et_name_code.text.toString(),tv_bank.text.toString(),et_bank_code.text.toString())
        }
    }

    override fun onBankListResponse(isSuccess: Boolean, data: List<BankListInfo>?) {
        dismissDelayDialog()
        // On failure or null data the cache is left unchanged, so tapping the bank row requests
        // the list again.
        if (isSuccess && data != null){
            bankListItems = data
        }
    }

    override fun onGongMallSign(isSuccess: Boolean, data: GongMallSignInfo?) {
        dismissDelayDialog()
        if (isSuccess && data != null){
            // 电签
            if (data.contractLink.isBlank()){
                showToast("系统错误，请稍后重试")
                return
            }
            val bundle = Bundle()
            bundle.putString("URL", data.contractLink)
            start(GongMallWebFragment.newInstance(bundle))
        }
    }

    override fun onBankDefaultInit(isSuccess: Boolean, data: BankDefaultInfo?) {
        dismissDelayDialog()
        if (isSuccess && data != null){
            // signId and remind are applied on any success. Fields are filled only when
            // isHavingData is true, and blank values are skipped so the field hints stay visible.
            mSignId = data.signId
            tv_remind.text = data.remind
            if (data.isHavingData){
                if (!data.name.isBlank())
                    et_name.setText(data.name)
                if (!data.idNumber.isBlank())
                    et_name_code.setText(data.idNumber)
                if (!data.bankName.isBlank()){
                    // The tip is hidden once a bank name is shown.
                    tv_bank_tip.visibility = View.GONE
                    tv_bank.text = data.bankName
                }
                if (!data.bankNum.isBlank())
                    et_bank_code.setText(data.bankNum)
            }
        }
    }

    /**
     * 显示银行选择
     */
    private fun showBankPickView(optionItem: List<BankListInfo>) {
        val listener = OnOptionsSelectListener { options1, option2, options3, v ->
            val info = optionItem[options1]
            tv_bank.text = info.bankName
        }

        val pickerView = OptionsPickerBuilder(baseActivity, listener)
                .setTitleText("")
                .setDividerColor(Color.BLACK)
                .setSubmitColor(resources.getColor(R.color.color_333333))
                .setCancelColor(resources.getColor(R.color.color_333333))
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setOutSideCancelable(false)
                .setCyclic(false, false, false)
                .build<BankListInfo>()

        // A single list gives a one-level picker.
        pickerView.setPicker(optionItem)
        pickerView.show()
    }

    private fun setAgree() {
        mIsAgreeProtocol = !mIsAgreeProtocol
        if (mIsAgreeProtocol) {
            iv_selector.setImageResource(R.mipmap.cart_checked)
        }else{
            iv_selector.setImageResource(R.mipmap.cart_normal)
        }
    }

    override fun onDestroyView() {
        // The presenter is detached before the view is torn down.
        addBankPresenter.destroyView()
        super.onDestroyView()
    }
}
