/*
 * Withdrawal screen: it loads the user's saved payout details and the bank list through the
 * presenter, fills the form, lets the user pick a bank and submits a withdrawal. Each request goes
 * through WithdrawalPresenter2, and the results come back through the WithdrawalView2 callbacks
 * below, each of which first dismisses the delay dialog. The shared state is bankListItems, which
 * stays null until a bank list response succeeds. It decides whether tapping the bank row retries
 * the fetch or opens the picker. The presenter's view is released in onDestroy.
 */
package com.cyvoza.app.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.modle.bean.BankListInfo
import com.cyvoza.app.modle.bean.WithDrawalInfoBean2
import com.cyvoza.app.presenter.impl.WithdrawalPresenter2
import com.cyvoza.app.statusbar.UltimateBarUtils
import com.cyvoza.app.ui.view.WithdrawalView2
import com.cyvoza.app.ui.widget.MyToolBar
import com.cyvoza.app.utils.Utils
import kotlinx.android.synthetic.main.activity_with_drawal2.*

/**
 * 提现页面
 */
class WithdrawalFragment2: BaseFragment(), WithdrawalView2 {

    private val TAG = "提现"
    private var bankListItems : List<BankListInfo>? = null  //银行列表信息
    // Created on first access, normally from initData, with this fragment as the view that
    // receives callbacks.
    private val mPresenter: WithdrawalPresenter2 by lazy {
        WithdrawalPresenter2(this)
    }

    override fun getLayoutRes() = R.layout.activity_with_drawal2

    override fun initView() {
        top_view.setBackgroundResource(R.color.color_FF9278)
        toolbar.setColor(resources.getColor(R.color.color_FF9278))
        // Sizes the coloured strip to the status bar height so the toolbar sits below the status
        // bar.
        top_view.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UltimateBarUtils.getStatusBarHeight(baseActivity))
        toolbar.setOnBackClickListener { pop() }
        toolbar.setTitle(TAG)

    }

    override fun initData() {
        // newInstance always sets arguments, so this returns early only for instances created some
        // other way.
        if(null == arguments) return
        // One dialog covers two requests, and whichever response arrives first dismisses it.
        showDelayDialog()
        mPresenter.getDefaultInfo()
        mPresenter.getBankList()
    }

    override fun initListener() {

        Utils.setOnSingleClickListener(rl_bank) {
           // Still null if the first fetch failed or has not returned, so the tap starts another
           // fetch instead of opening the picker.
           if(null == bankListItems) {
               showToast("正在加载银行信息，请稍后重试")
               showDelayDialog()
               mPresenter.getBankList()
           } else {
               showBankPickView(bankListItems!!)
           }
        }

        Utils.setOnSingleClickListener(tv_submit) { submit() }



    }

    private fun submit() {
        // Fields are checked in screen order, and the first empty one shows its toast and stops
        // the submit. Text is not trimmed, so a field holding only spaces passes.
        val amount = et_amount.text.toString()
        if(amount.isEmpty()) {
            showToast("请输入提现金额")
            return
        }
        val bank = tv_bank.text.toString()
        if(bank.isEmpty()) {
            showToast("请选择开户银行")
            return
        }
        val bankCode = et_bank_code.text.toString()
        if(bankCode.isEmpty()) {
            showToast("请输入银行卡号")
            return
        }
        val name = et_name.text.toString()
        if(name.isEmpty()) {
            showToast("请输入持卡人名")
            return
        }
        val idCard = et_name_code.text.toString()
        if(idCard.isEmpty()) {
            showToast("请输入身份号")
            return
        }
        showDelayDialog()
        // The argument order (amount, card number, holder name, bank name, ID) differs from the
        // order the fields are read.
        mPresenter.withdrawal(amount, bankCode,name, bank, idCard)
    }

    override fun onWithdrawalResponse(isSuccess: Boolean, msg: String) {
        dismissDelayDialog()
        // On failure only the dialog is closed and msg is not shown.
        if(isSuccess) {
            showToast(msg)
            popTo(AssetManagementFragment::class.java , false)
        }
    }

    override fun onWithdrawalInfoResult(withDrawalInfoBean: WithDrawalInfoBean2) {
        //是否设置过数据
        if(!withDrawalInfoBean.isInit) {
            tv_bank.visibility = View.GONE
            tv_bank_tip.visibility = View.VISIBLE
        } else {
            tv_bank.visibility = View.VISIBLE
            tv_bank_tip.visibility = View.GONE
            tv_bank.text = withDrawalInfoBean.bankName
            et_bank_code.setText(withDrawalInfoBean.accountNo)
            et_name.setText(withDrawalInfoBean.accountName)
            et_name_code.setText(withDrawalInfoBean.idCard)
        }
        tv_money.text = "可提现金额:${withDrawalInfoBean.useAmount}元"
        // The listener captures this bean, so a later result replaces it with the newer amount.
        tv_all.setOnClickListener { et_amount.setText(Utils.doubleFromat(withDrawalInfoBean.useAmount)) }

    }



    private fun showBankPickView(optionItem: List<BankListInfo>) {
        val pickerView = OptionsPickerBuilder(baseActivity, OnOptionsSelectListener { position, _, _, _ ->
            val bankListInfo = optionItem[position]
            tv_bank.text = bankListInfo.bankName
            tv_bank.visibility = View.VISIBLE
            tv_bank_tip.visibility = View.GONE
        }).setTitleText("").setDividerColor(Color.BLACK)
                .setSubmitColor(resources.getColor(R.color.color_333333))
                .setCancelColor(resources.getColor(R.color.color_333333))
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20).setOutSideCancelable(false)
                .setCyclic(false, false, false).build<BankListInfo>()
        pickerView.setPicker(optionItem)
        pickerView.show()
    }

    override fun onAreaInfoResponse(isSuccess: Boolean) {
        dismissDelayDialog()
        if(isSuccess) {
            showToast("省市区信息获取成功")
        } else {
            showToast("省市区信息获取失败")
        }
    }

    override fun onBankListResponse(isSuccess: Boolean, data: List<BankListInfo>?) {
        dismissDelayDialog()
        // A failed or empty response keeps any earlier list.
        if(isSuccess && null != data) {
            bankListItems = data
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.destroyView()
    }

    companion object {
        fun newInstance(args: Bundle?): WithdrawalFragment2 {
            val withdrawalFragment = WithdrawalFragment2()
            // A null Bundle becomes an empty one, so initData does not return early.
            withdrawalFragment.arguments = args ?: Bundle()
            return withdrawalFragment
        }
    }

}
