/*
 * Shows a withdrawal form that collects an amount, bank, province, city, branch, card number,
 * holder name and ID number, then submits them through WithdrawalPresenter2. The presenter reports
 * back through the WithdrawalView2 callbacks, each of which hides the delay dialog shown before
 * its request. The bank list is requested on start, and area data is requested from
 * Global.sAreainfos only when a province tap finds it missing. Picking a province fills cityItems,
 * which the city picker needs.
 */
package com.cyvoza.app.ui.activity

import android.graphics.Color

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.AreaInfo
import com.cyvoza.app.modle.bean.BankListInfo
import com.cyvoza.app.modle.bean.WithDrawalInfoBean2
import com.cyvoza.app.presenter.impl.WithdrawalPresenter2
import com.cyvoza.app.ui.view.WithdrawalView2
import com.cyvoza.app.ui.widget.WithDrawalHelpDialog
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.drabetor.bimuyu.modle.net.HttpService

import kotlinx.android.synthetic.main.activity_with_drawal.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class WithdrawalActivity : BaseActivity(), WithdrawalView2 {
    private val TAG = "提现"
    private val mPresenter: WithdrawalPresenter2 by lazy { WithdrawalPresenter2(this) }
    private val FROM_EDIT = 2
    /**
     * Set only by the bank picker, alongside the bank name shown in tv_bank, and sent to the
     * presenter as a separate argument from the typed card number.
     */
    private var mBankCode = ""//选择的银行code
    /**
     * Stays null until a successful onBankListResponse, so a bank tap before then asks for the
     * list again instead of opening the picker.
     */
    private var bankListItems: MutableList<BankListInfo>? = null
    private var options1Items: MutableList<AreaInfo>? = null
    private var cityItems: MutableList<AreaInfo>? = null

    override fun initView() {
        mImmersionBar.statusBarView(top_view).init()
        toolbar.setBackClickListener(this)
        toolbar.setTitle(TAG)
    }

    override fun initData() {
        val money = intent.getStringExtra("MONEY")
        // The amount is shown as passed in the intent and is not checked against what is typed in
        // et_money.
        tv_enable_money.text = "可提现金额:${money}元"
        showDelayDialog()
        mPresenter.getBankList()
    }

    override fun initListener() {
        tv_help.onClick {
            showDelayDialog()
            HttpService.getProtocol("提现规则说明", object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    hideDelayDialog()
                    // A null body returns without opening the rules dialog, but the delay dialog
                    // is already hidden above.
                    val resultStr = response?.body() ?: return
                    val dialog = WithDrawalHelpDialog(this@WithdrawalActivity)
                    dialog.show()
                    dialog.setData(resultStr)
                }
            })
        }
        rl_province.onClick {
            // When area data is missing, the tap only starts a load; onAreaInfoResponse just shows
            // a toast, so the user must tap again to open the picker.
            if (Global.sAreainfos == null){
                showToast("正在加载省市区信息，请稍后重试")
                showDelayDialog()
                mPresenter.getAreaInfo()
                return@onClick
            }
            // Re-read from Global.sAreainfos on every tap.
            options1Items = Global.sAreainfos
            showAreaPickView(0,options1Items)
        }
        rl_city.onClick {
            if (cityItems == null){
                showToast("请先选择省")
                return@onClick
            }
            showAreaPickView(1,cityItems)
        }
        rl_bank.onClick {
            if (bankListItems == null) {
                showToast("正在加载银行信息，请稍后重试")
                showDelayDialog()
                mPresenter.getBankList()
                return@onClick
            }
            showBankPickView(bankListItems!!)
        }
        tv_submit.onClick { submit() }
    }

    /**
     * Fields are checked in on-screen order, and the first empty one shows its toast and stops the
     * submit. Text is not trimmed, so a field holding only spaces passes.
     */
    private fun submit() {
        val money = et_money.text.toString()
        if (money.isEmpty()) {
            showToast("请输入提现金额")
            return
        }
        val bank = tv_bank.text.toString()
        if (bank.isEmpty()) {
            showToast("请选择开户银行")
            return
        }
        val province = tv_province.text.toString()
        if (province.isEmpty()) {
            showToast("请选择省份")
            return
        }
        val city = tv_city.text.toString()
        if (city.isEmpty()) {
            showToast("请选择城市")
            return
        }
        val bankBranch = et_bank_branch.text.toString()
        if (bankBranch.isEmpty()) {
            showToast("请输入开户支行")
            return
        }
        val bankCode = et_bank_code.text.toString()
        if (bankCode.isEmpty()) {
            showToast("请输入银行卡号")
            return
        }
        val name = et_name.text.toString()
        if (name.isEmpty()) {
            showToast("请输入持卡人名")
            return
        }
        val idCard = et_id_card.text.toString()
        if (idCard.isEmpty()) {
            showToast("请输入身份号")
            return
        }
        showDelayDialog()
        // The local bankCode is the typed card number from et_bank_code, while mBankCode is the
        // code picked with the bank name.
        mPresenter.withdrawal(money, name, bankCode, bank, mBankCode, idCard, province, city, bankBranch)
    }

    override fun onWithdrawalResponse(isSuccess: Boolean, msg: String) {
        hideDelayDialog()
        // On failure only the delay dialog is hidden and msg is not shown. On success, result code
        // 2 is returned to the caller.
        if (isSuccess) {
            showToast(msg)
            setResult(FROM_EDIT)
            finish()
        }
    }

    /**
     * 显示银行选项
     */
    private fun showBankPickView(optionItem: MutableList<BankListInfo>) {
        val pvOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, _ ->
            val info = optionItem[options1]
            tv_bank.text = info.bankName
            mBankCode = info.bankCode
        })
                .setTitleText("银行选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setOutSideCancelable(false)
                .setCyclic(true, false, false)
                .build<BankListInfo>()
        pvOptions.setPicker(optionItem as MutableList<BankListInfo>?)
        pvOptions.show()
    }


    /**type 0：省，1：市
     * 展示区域选项
     */
    private fun showAreaPickView(type:Int,sAreainfos : MutableList<AreaInfo>?) {
        val pvOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, _ ->
            val info = sAreainfos?.get(options1)
            val value = info?.value
            if (type == 0){
                // Picking a province replaces the city list with that province's children; tv_city
                // is cleared when the province changes, so a new city must be picked.
                cityItems = info?.children
                if (tv_province.text.toString() != value) tv_city.text = ""
                tv_province.text = value
            }else{
                // cityItems is not changed here, so the city list stays tied to the last picked
                // province.
                tv_city.text = value
            }

        })
                .setTitleText(if (type == 0) "省选择" else "城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setOutSideCancelable(false)
                .setCyclic(true, false, false)
                .build<AreaInfo>()
        pvOptions.setPicker(sAreainfos as MutableList<AreaInfo>?)
        pvOptions.show()
    }

    override fun onAreaInfoResponse(isSuccess: Boolean) {
        hideDelayDialog()
        if (isSuccess){
            showToast("省市区信息获取成功")
        }else{
            showToast("省市区信息获取失败")
        }
    }

    override fun onBankListResponse(isSuccess: Boolean, data: List<BankListInfo>?) {
        hideDelayDialog()
        // On failure or null data, bankListItems keeps its old value, so if no list has loaded,
        // the next bank tap asks again.
        if (!isSuccess || data == null) return
        bankListItems = data.toMutableList()
    }

    // This screen never asks for the default info, so this is not called.
    override fun onWithdrawalInfoResult(withDrawalInfoBean: WithDrawalInfoBean2) {}

    override fun getLayoutRes(): Int = R.layout.activity_with_drawal


    override fun onDestroy() {
        super.onDestroy()
        // Detaches the view from the presenter so that later responses are not delivered to a
        // finished screen.
        mPresenter.destroyView()
    }
}
