/*
 * Fragment for a withdrawal confirmation screen. It reads an amount from its arguments, asks the
 * presenter for the confirmation details and fills the bank and amount views when the result
 * arrives. Tapping the confirm button sends the withdrawal, and tapping the tip row fetches a text
 * that is shown in a dialog. Every request opens the delay dialog, and the matching callback
 * dismisses it.
 */
package com.cyvoza.app.ui.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.WithdrawConfirmInfo
import com.cyvoza.app.presenter.impl.WithdrawalConfirmPresenter
import com.cyvoza.app.ui.view.WithdrawalConfirmView
import com.cyvoza.app.ui.widget.MyToolBar

class WithdrawalCommitFragment : BaseFragment(), WithdrawalConfirmView {

    private val TAG = "提现"
    /**
     * Created on first use with this fragment as the view, so presenter results come back through
     * the callbacks below.
     */
    private val mPresenter by lazy {
        WithdrawalConfirmPresenter(this)
    }

    /**
     * Filled in initData and reused unchanged by the confirm click.
     */
    private var amount = ""

    private val FROM_EDIT = 2

    companion object {
        /**
         * Always attaches a Bundle, an empty one when args is null, so arguments is non-null
         * later. Callers must put an "amount" string in it.
         */
        fun newInstance(args: Bundle? = null): WithdrawalCommitFragment {
            val fragment = WithdrawalCommitFragment()
            val bundle = args ?: Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView() {
        super.initView()
        view!!.findViewById<MyToolBar>(R.id.toolbar).setOnBackClickListener {
            pop()
        }
        view!!.findViewById<MyToolBar>(R.id.toolbar).setTitle(TAG)

    }

    override fun initData() {
        amount = arguments?.getString("amount") ?: ""

        // A missing or blank amount shows a toast and pops without calling the presenter.
        if (amount.isBlank()) {
            showToast("数据异常")
            pop()
        } else {
            showDelayDialog()
            mPresenter.getWithdrawalConfirmInfo(amount)
        }
    }

    override fun initListener() {
        super.initListener()
        view!!.findViewById<TextView>(R.id.tv_login).setOnClickListener {
            showDelayDialog()
            mPresenter.withdrawalConfirm(amount)
        }
        view!!.findViewById<LinearLayout>(R.id.ll_tip).setOnClickListener {
            showDelayDialog()
            mPresenter.getDictContent("扣税说明")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.destroyView()
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_with_drawal_confirm
    }


    override fun onWithdrawalResponse(isSuccess: Boolean, msg: String) {
        dismissDelayDialog()
        showToast(msg)
        if (isSuccess)
            // On failure the screen stays open, so the user can tap confirm again.
            popTo(AssetManagementFragment::class.java, false)
    }

    override fun onProtocolResponse(body: String?) {
        dismissDelayDialog()
        // A null body only dismisses the dialog.
        body?.let {
            baseActivity.showContentDialog("扣税说明", it)
        }
    }

    override fun onWithdrawalInfoResult(withdrawConfirmInfo: WithdrawConfirmInfo) {
        dismissDelayDialog()
        Global.displayImage(withdrawConfirmInfo.bankImage, view!!.findViewById<ImageView>(R.id.iv_bank))
        view!!.findViewById<TextView>(R.id.tv_bank).text = withdrawConfirmInfo.bankName
        view!!.findViewById<TextView>(R.id.tv_bank_code).text = withdrawConfirmInfo.bankNum

        // Values are joined as received, with no formatting: amount 100, tax 2 and income 98 show
        // as "¥100", "-¥2" and "¥98".
        view!!.findViewById<TextView>(R.id.tv_amount).text = "¥" + withdrawConfirmInfo.amount
        view!!.findViewById<TextView>(R.id.tv_tax).text = "-¥" + withdrawConfirmInfo.tax
        view!!.findViewById<TextView>(R.id.tv_income).text = "¥" + withdrawConfirmInfo.income
    }


}
