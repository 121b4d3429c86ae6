/*
 * Reads an invite code from a text field, passes it to a presenter, and handles the result the
 * presenter reports back through onBindResult, popping back to the main screen on success.
 */
package com.cyvoza.app.ui.activity

import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.presenter.impl.InviteCodePresenter
import com.cyvoza.app.ui.fragment.MainFragment
import com.cyvoza.app.ui.view.InviteCodeView
import com.cyvoza.app.utils.Utils.setOnSingleClickListener

class InviteCodeFragment : BaseFragment(), InviteCodeView {

    /**
     * Created lazily, so the presenter is built only on the first bind attempt or in
     * onDestroyView.
     */
    private val mPresenter by lazy { InviteCodePresenter(this) }

    override fun getLayoutRes(): Int = R.layout.activity_invite_code

    override fun initView() {}

    override fun initListener() {
        view!!.findViewById<FrameLayout>(R.id.fl_back).setOnSingleClickListener { pop() }
        view!!.findViewById<TextView>(R.id.tv_login).setOnSingleClickListener { bindInviteCode() }
    }

    private fun bindInviteCode() {
        val code = view!!.findViewById<EditText>(R.id.edt_invite_code).text.toString()
        // An empty field stops here with a toast, so no dialog is shown and no request is sent.
        if (code.isEmpty()) { showToast("请输入邀请码"); return }
        showDelayDialog()
        mPresenter.bindInviteCode(code)
    }

    override fun onBindResult(isSuccess: Boolean, msg: String) {
        // The dialog opened in bindInviteCode is dismissed on both success and failure.
        dismissDelayDialog()
        showToast(msg)
        if (isSuccess) {
            // Return to the main screen and switch it to the first tab
            baseActivity.popTo(MainFragment::class.java, false, Runnable {
                (baseActivity as MainActivity).mainFragment.changeIndex(0)
            })
        }
    }

    override fun onDestroyView() {
        // Runs before super.onDestroyView, so the presenter is told while the fragment's view
        // still exists.
        mPresenter.destroyView()
        super.onDestroyView()
    }
}
