/*
 * Lets the user view and change a bank card: it loads the current card details through
 * UpdateBankPresenter, lets the user pick a bank from the returned list and edit the card number,
 * then submits the change. initData starts the load. onGetUpdateBankInfoResponse fills the form
 * and stores the bank list and signId, and both are used later by the picker and the submit
 * button. A successful update returns bankName and bankNum to the opening fragment as a RESULT_OK
 * fragment result, then pops this screen.
 */
package com.cyvoza.app.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.modle.bean.BankListInfo
import com.cyvoza.app.modle.bean.UpdateBankDetailInfo
import com.cyvoza.app.presenter.impl.UpdateBankPresenter
import com.cyvoza.app.ui.activity.ProtocolFragment
import com.cyvoza.app.ui.view.UpdateBankView
import com.cyvoza.app.utils.Utils.setOnSingleClickListener
import kotlinx.android.synthetic.main.fragment_update_bank.*
import me.yokeyword.fragmentation.ISupportFragment

/**
 * description ：修改银行卡
 */
class UpdateBankFragment : BaseFragment(), UpdateBankView {

    private val TAG = "修改银行卡"

    /**
     * Read from the "isUseRate" argument and defaults to false; it only decides whether the
     * protocol row is shown.
     */
    private var isUseRate: Boolean = false
    private val updateBankPresenter by lazy { UpdateBankPresenter(this) }
    /**
     * Empty until a successful info response arrives, so the picker opens with no options before
     * then.
     */
    private var bankListItems: ArrayList<BankListInfo> = ArrayList()
    /**
     * Stays 0 until a successful info load and is passed unchanged to updateBank on submit.
     */
    private var mSignId: Int = 0
    /**
     * Starts as true. When the protocol row is hidden it cannot be clicked, so the value stays
     * true and submission is never blocked by it.
     */
    private var mIsAgreeProtocol = true
    override fun initView() {
        super.initView()
        toolbar.setOnBackClickListener { pop() }
        toolbar.setTitle(TAG)

        arguments?.apply {
            isUseRate=getBoolean("isUseRate",false)
        }

        if (isUseRate){
            ll_protocol.visibility=View.VISIBLE
        }else{
            ll_protocol.visibility=View.GONE
        }
    }

    override fun initData() {
        super.initData()
        showDelayDialog()
        updateBankPresenter.getUpdateBankInfo()
    }

    override fun initListener() {
        super.initListener()
        rl_bank.setOnSingleClickListener {
            showBankPickView(bankListItems)
        }
        ll_protocol.setOnSingleClickListener {
            setAgree()
        }
        tv_login.setOnSingleClickListener {
            // The agreement check runs before the card number check. A blank card number shows the
            // field's hint as the toast message.
            if (!mIsAgreeProtocol){
                showToast("请勾选同意《电签协议》")
                return@setOnSingleClickListener
            }
            if (et_bank_code.text.isBlank()) {
                showToast(et_bank_code.hint.toString())
                return@setOnSingleClickListener
            }
            showDelayDialog()
            // The bank is sent as the text currently shown in tv_bank, whether it came from the
            // load or from the picker.
            updateBankPresenter.updateBank(mSignId, tv_bank.text.toString(), et_bank_code.text.toString())

        }
        tv_protocol.setOnSingleClickListener {
            val bundle = Bundle()
            bundle.putString("PROTOCOL", "电签协议")
            start(ProtocolFragment.newInstance(bundle))
        }

    }

    override fun onGetUpdateBankInfoResponse(isSuccess: Boolean, data: UpdateBankDetailInfo?) {
        dismissDelayDialog()
        if (isSuccess && data != null) {
            mSignId = data.signId
            bankListItems.clear()
            // Each entry gets its list position as a string, so the third bank is stored with "2".
            data.bankLisk.forEachIndexed { index, info ->
                bankListItems.add(BankListInfo(info.bankName, index.toString()))
            }
            tv_name.text = data.name
            tv_name_code.text = data.idNumber
            tv_bank.text = data.bankName
            et_bank_code.setText(data.bankNum)
        }
    }

    override fun onUpdateResult(isSuccess: Boolean, msg: String) {
        // The dialog is dismissed and the message shown for both outcomes; only success returns a
        // result.
        dismissDelayDialog()
        showToast(msg)
        if (isSuccess) {
            val bundle = Bundle()
            bundle.putString("bankName", tv_bank.text.toString())
            bundle.putString("bankNum", et_bank_code.text.toString())
            setFragmentResult(ISupportFragment.RESULT_OK, bundle)
            pop()
        }
    }

    private fun showBankPickView(optionItem: List<BankListInfo>) {
        //条件选择器初始化
        val pvOptions = OptionsPickerBuilder(baseActivity) { options1, option2, options3, view ->
            val tx = optionItem[options1]
            // options1 indexes optionItem because only one level is set through setPicker. Picking
            // only changes the displayed name, not mSignId.
            tv_bank.text = tx.bankName
        }
                .setTitleText("")
                .setDividerColor(Color.BLACK)
                .setSubmitColor(resources.getColor(R.color.color_333333))
                .setCancelColor(resources.getColor(R.color.color_333333))
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .setOutSideCancelable(false)
                .setCyclic(false, false, false).build<BankListInfo>()
        pvOptions.setPicker(optionItem)//一级选择器
        pvOptions.show()
    }

    /**
     *  选择同意
     */
    private fun setAgree() {
        // Each click flips the flag, and the checkbox image is set to match it.
        mIsAgreeProtocol = !mIsAgreeProtocol
        if (mIsAgreeProtocol) {
            iv_selector.setImageResource(R.mipmap.cart_checked)
        } else {
            iv_selector.setImageResource(R.mipmap.cart_normal)
        }
    }

    override fun onDestroyView() {
        // Detaches the presenter before the views are torn down.
        updateBankPresenter.destroyView()
        super.onDestroyView()
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_update_bank
    }

    companion object {
        fun newInstance(args: Bundle? = null): UpdateBankFragment {
            val fragment = UpdateBankFragment()
            // A null argument becomes an empty Bundle, so reading "isUseRate" falls back to false.
            fragment.arguments = args ?: Bundle()
            return fragment
        }
    }
}
