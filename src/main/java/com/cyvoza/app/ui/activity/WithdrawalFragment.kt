/*
 * Runs the withdrawal screen. initData asks the presenter for the default withdrawal info and the
 * bank list, and the presenter answers through the WithdrawalView callbacks in this class.
 * onWithdrawalInfoResult stores the amount, the signing state and the tip texts. It also decides
 * whether a saved card and identity are shown or blank input rows (isAdd), and the get* helpers
 * read from whichever set is visible. On submit, isSigned and isUseRate pick one of three routes:
 * open WithdrawalCommitFragment, call cashConfirm, or call gongMallSign. Each presenter request
 * first shows the delay dialog, and the matching callback dismisses it.
 */
package com.cyvoza.app.ui.activity

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.modle.bean.BankListInfo
import com.cyvoza.app.modle.bean.GongMallSignInfo
import com.cyvoza.app.modle.bean.WithDrawalInfoBean
import com.cyvoza.app.presenter.impl.WithdrawalPresenter
import com.cyvoza.app.ui.fragment.UpdateBankFragment
import com.cyvoza.app.ui.view.WithdrawalView
import com.cyvoza.app.utils.Utils
import com.cyvoza.app.utils.Utils.setOnSingleClickListener
import com.solririo.daiyan.controller.app.GongMallWebFragment
import kotlinx.android.synthetic.main.activity_with_drawal.*

class WithdrawalFragment: BaseFragment(),WithdrawalView {
    private val TAG = "提现"
    private val mPresenter by lazy { WithdrawalPresenter(this) }
    // Starts as true and is flipped by setAgree. Submit only checks it while isUseRate is on, so
    // the agreement is ignored when the dividend switch is off.
    private var mIsAgreeProtocol = true
    private var bankListItems:List<BankListInfo>?=null
    // Set in onWithdrawalInfoResult: true when the server returned no bank name. In that case
    // getName, getIdNum, getBankName and getBankCode read the editable add-card fields instead of
    // the saved-card labels.
    private var isAdd:Boolean = false
    // Filled from useAmount. The "all" button writes it into the amount field through
    // Utils.doubleFromat.
    private var amount = 0.00
    private var isUseRate = false //是否使用分红
    private var isSigned = false //是否签约功猫
    private var mSignId = 0 //功猫id
    // tip1 is the common notice, shown at first and whenever the dividend switch is turned off.
    // tip2 is shown only when the switch is turned on while not signed.
    private var tip1 = ""
    private var tip2 = ""
    // Request code passed to startForResult for UpdateBankFragment. onFragmentResult only accepts
    // results that carry this code.
    private val FROM_EDIT = 2

    override fun getLayoutRes(): Int {
        return R.layout.activity_with_drawal
    }

    override fun initView() {
        super.initView()
        toolbar.setOnBackClickListener { pop() }
        toolbar.setTitle(TAG)
    }

    override fun initData() {
        showDelayDialog()
        // Both requests share one delay dialog. Each response callback calls dismissDelayDialog,
        // whether it succeeded or failed.
        mPresenter.getDefaultInfo()
        mPresenter.getBankList()
    }

    override fun initListener() {
        super.initListener()
        iv_rule2.setOnSingleClickListener{
            baseActivity.showOkDialog("持卡人说明",
                    "为了资金安全，只能绑定当前认证用户本人的银行卡。")
        }

        rl_bank.setOnSingleClickListener { //选择银行
            // The list stays null until a successful onBankListResponse, because a failed response
            // does not assign it. Tapping then retries the request instead of opening the picker.
            if (bankListItems == null){
                showToast("正在加载银行信息，请稍后重试")
                showDelayDialog()
                mPresenter.getBankList()
            }else{
                showBankPickView(bankListItems!!)
            }
        }

        tv_all.setOnClickListener { //全部提现
            et_amount.setText(Utils.doubleFromat(amount))
        }

        tv_login.setOnSingleClickListener {  //提交
            if (!mIsAgreeProtocol && isUseRate){
                showToast("请勾选同意《电签协议》")
                return@setOnSingleClickListener
            }
            if (et_amount.text.isBlank()){
                showToast(et_amount.hint.toString())
                return@setOnSingleClickListener
            }
            // Text that does not parse falls back to 0.0 and is rejected here. For example "."
            // gives null, then 0.0, then the toast. "0.00" is also rejected because it parses to
            // 0.0.
            if ((et_amount.text.toString().toDoubleOrNull() ?: 0.0) == 0.0){
                showToast("提现金额必须大于0元")
                return@setOnSingleClickListener
            }

            // Only signed users with the dividend switch on go to the commit screen, and they pass
            // just the amount. Unsigned users with the switch on must sign first. Both cases with
            // the switch off call cashConfirm with the amount plus the four identity and card
            // fields.
            if (isSigned){
                if (isUseRate){ //已签约，使用分红
                    val bundle = Bundle()
                    bundle.putString("amount", et_amount.text.toString())
                    start(WithdrawalCommitFragment.newInstance(bundle))
                }else{ //已签约，不使用分红
                    showDelayDialog()
                    mPresenter.cashConfirm(et_amount.text.toString(), getName(), getIdNum(), getBankName(), getBankCode())
                }
            }else{
                if (isUseRate){ //未签约，使用分红
                    showDelayDialog()
                    // No amount is sent here. The request uses mSignId and the identity and card
                    // fields, and onGongMallSign then opens the returned contract link.
                    mPresenter.gongMallSign(mSignId,getName(), getIdNum(), getBankName(), getBankCode())
                }else{ //未签约，不使用分红
                    showDelayDialog()
                    mPresenter.cashConfirm(et_amount.text.toString(), getName(), getIdNum(), getBankName(), getBankCode())
                }
            }


        }

        ll_bank.setOnClickListener {
            val bundle = Bundle()
            bundle.putBoolean("isUseRate", isUseRate)
            // Passes the current dividend setting along. The edited bank name and number come back
            // through onFragmentResult under FROM_EDIT.
            startForResult(UpdateBankFragment.newInstance(bundle), FROM_EDIT)
        }

        ll_rule.setOnSingleClickListener {
            showDelayDialog()
            mPresenter.getDictContent("提现规则说明")

        }

        tv_protocol.setOnSingleClickListener {
            val bundle = Bundle()
            bundle.putString("PROTOCOL", "电签协议")
            start(ProtocolFragment.newInstance(bundle))
        }

        ll_protocol.setOnSingleClickListener {
            setAgree()
        }

        ll_rate.setOnSingleClickListener {
            showDelayDialog()
            mPresenter.getDictContent("扣税说明")
        }

        iv_rate.setOnSingleClickListener {
            isUseRate = !isUseRate
            // The if-expression picks the switch icon and also updates the tips as a side effect.
            // When already signed, switching on leaves the tip text and the tip row unchanged.
            iv_rate.setImageResource(if (isUseRate) {
                if (!isSigned){
                    tv_tip_content.text = tip2
                    ll_gongmao_tips.visibility = View.VISIBLE
                }
                R.mipmap.icon_switch_open
            }else {
                ll_gongmao_tips.visibility = View.GONE
                tv_tip_content.text = tip1
                R.mipmap.icon_switch_close
            })

        }

    }

    override fun onBankListResponse(isSuccess: Boolean, data: List<BankListInfo>?) {
        dismissDelayDialog()
        // A failed or empty response keeps whatever list was loaded before, which may still be
        // null.
        if (isSuccess&&data!=null){
            bankListItems = data
        }
    }



    private fun showBankPickView(optionItem:List<BankListInfo>) {//条件选择器
        // A single-column picker, so options1 is the index into optionItem. The chosen bank name
        // goes into tv_bank_add, which getBankName reads when isAdd is true.
        val pvOptions = OptionsPickerBuilder(baseActivity, OnOptionsSelectListener { options1, option2, options3, v ->

            val tx = optionItem[options1]
            tv_bank_add.text = tx.bankName
            tv_bank_tip.visibility = View.GONE
        })
                .setTitleText("")
                .setDividerColor(Color.BLACK)
                .setSubmitColor(resources.getColor(R.color.color_333333))
                .setCancelColor(resources.getColor(R.color.color_333333))
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setOutSideCancelable(false)
                .setCyclic(false, false, false)
                .build<BankListInfo>()

        pvOptions.setPicker(optionItem)
        pvOptions.show()
    }

    private fun setAgree() {
        mIsAgreeProtocol = !mIsAgreeProtocol
        if (mIsAgreeProtocol) {
            iv_selector.setImageResource(R.mipmap.cart_checked)
        } else {
            iv_selector.setImageResource(R.mipmap.cart_normal)
        }
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        // The result is ignored unless it has this code, RESULT_OK and a non-null bundle. A
        // missing key puts null into the label.
        if (requestCode == FROM_EDIT && resultCode == Activity.RESULT_OK&&data!=null){
            tv_bank.text = data.getString("bankName")
            tv_bank_code.text = data.getString("bankNum")
        }
    }

    override fun onWithdrawalResponse(isSuccess: Boolean, msg: String) {
        dismissDelayDialog()
        showToast(msg)
        if (isSuccess){
            // On success the screen pops back to AssetManagementFragment. On failure it shows only
            // the toast and stays open.
            popTo(AssetManagementFragment::class.java,false)
        }
    }

    override fun onCashConfirm(isSuccess: Boolean, msg: String) {
        dismissDelayDialog()
        showToast(msg)
        if (isSuccess){
            popTo(AssetManagementFragment::class.java,false)
        }
    }

    override fun onGongMallSign(isSuccess: Boolean, data: GongMallSignInfo?) {
        dismissDelayDialog()
        // A failure or null data shows nothing beyond closing the dialog. A blank contract link
        // gets a generic error toast.
        if (isSuccess && data != null){
            if(data.contractLink.isNotBlank()) {
                val bundle = Bundle()
                bundle.putString("URL",  data.contractLink)
                start(GongMallWebFragment.newInstance(bundle))
            }else{
                showToast("系统错误，请稍后重试")
            }
        }
    }

    override fun onWithdrawalInfoResult(withDrawalInfoBean: WithDrawalInfoBean) {
        dismissDelayDialog()
        amount = withDrawalInfoBean.useAmount
        isSigned = withDrawalInfoBean.isSign
        mSignId = withDrawalInfoBean.signId
        if (!withDrawalInfoBean.remind.isNullOrEmpty()){
            tv_remind.visibility = View.VISIBLE
            tv_remind.text = withDrawalInfoBean.remind
        }else{
            tv_remind.visibility = View.GONE
        }

        tip1 = withDrawalInfoBean.noticeCommon
        tip2 = withDrawalInfoBean.noticeSpecial
        tv_tip_content.text = tip1

        tv_money.text = "可提现金额：${Utils.doubleFromat(withDrawalInfoBean.useAmount)}元"
        // A non-empty bank name counts as a saved card. The saved name and ID number are shown
        // along with it, and isAdd becomes false.
        if (!withDrawalInfoBean.bankName.isNullOrEmpty()){
            isAdd = false
            ll_add_bank.visibility = View.GONE
            ll_bank.visibility = View.VISIBLE
            ll_add_name.visibility = View.GONE
            ll_name.visibility = View.VISIBLE
            tv_bank.text = withDrawalInfoBean.bankName
            tv_bank_code.text = withDrawalInfoBean.bankNum
            tv_name.text = withDrawalInfoBean.name
            tv_name_code.text = withDrawalInfoBean.idNumber
        }else{
            isAdd = true
            ll_add_bank.visibility = View.VISIBLE
            ll_bank.visibility = View.GONE
            ll_add_name.visibility = View.VISIBLE
            ll_name.visibility = View.GONE
        }
    }

    /*
    * 获取名字
    * */
    private fun getName():String{
        // The choice follows isAdd, so the value comes from whichever row set
        // onWithdrawalInfoResult made visible. The three helpers below follow the same rule.
        return if(isAdd) et_name.text.toString() else tv_name.text.toString()
    }
    /*
* 获取身份证号
* */
    private fun getIdNum():String{
        return if (isAdd) et_name_code.text.toString() else tv_name_code.text.toString()
    }
    /*
    * 获取银行名称
    * */
    private fun getBankName():String{
        return if (isAdd) tv_bank_add.text.toString() else tv_bank.text.toString()
    }
    /*
    * 获取银行卡号
    * */
    private fun getBankCode():String{
        return if (isAdd) et_bank_code.text.toString() else tv_bank_code.text.toString()
    }

    override fun onProtocolResponse(body: String?) {
        dismissDelayDialog()
        // A null body closes the dialog without showing any content.
        if(body!=null) {
            baseActivity.showContentDialog("", body)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the presenter's view reference once the fragment is destroyed, after the
        // base-class teardown.
        mPresenter.destroyView()
        }
    }
