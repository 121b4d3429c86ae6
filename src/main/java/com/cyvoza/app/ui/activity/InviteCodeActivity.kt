/*
 * Lets the user enter an invite code and bind it. A non-empty code shows a waiting dialog and goes
 * to the presenter, which answers through onBindResult; success opens MainActivity.
 */
package com.cyvoza.app.ui.activity

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.presenter.impl.InviteCodePresenter
import com.cyvoza.app.ui.view.InviteCodeView
import kotlinx.android.synthetic.main.activity_invite_code.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

class InviteCodeActivity : BaseActivity(), InviteCodeView {
    /**
     * Created on the first bind, with this screen as its view.
     */
    private val mPresenter by lazy { InviteCodePresenter(this) }

    override fun getLayoutRes(): Int {
        return R.layout.activity_invite_code
    }

    override fun initListener() {
        fl_back.onClick {
            finish()
        }
        tv_login.onClick { bindInviteCode() }
    }

    // 绑定邀请码
    private fun bindInviteCode() {
        val inviteCode = edt_invite_code.text.toString()
        // Only empty text is rejected; whitespace-only input is still sent.
        if (inviteCode.isEmpty()) {
            showToast("请输入邀请码")
            return
        }
        // Hidden again only in onBindResult, so each request needs that callback.
        showDelayDialog()
        mPresenter.bindInviteCode(inviteCode)
    }

    /**
     * 绑定邀请返回
     */
    override fun onBindResult(isSuccess:Boolean, msg:String){
        hideDelayDialog()
        showToast(msg)
        if (isSuccess) {
            startActivity<MainActivity>("INDEX" to 0)
            // Closing here keeps the back button from returning to this screen.
            finish()
        }
    }

}
