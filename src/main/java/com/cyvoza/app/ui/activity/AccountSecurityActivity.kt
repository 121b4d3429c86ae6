/*
 * Shows the account and security screen, with the saved phone number, the WeChat binding state and
 * rows that open the WeChat binding, phone change and RealInfoActivity screens. The binding and
 * phone screens are started for a result under one request code. The displayed values are reread
 * from preferences in onResume, so they refresh when the user comes back from either screen.
 */
package com.cyvoza.app.ui.activity

import android.content.Intent
import android.view.View

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.utils.PreferenceUtils

import kotlinx.android.synthetic.main.activity_account_security.*

import org.jetbrains.anko.find
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * 描述：账户与安全
 */
class AccountSecurityActivity : BaseActivity() {

    private val TAG = "账户与安全"

    /**
     * Request code shared by both screens started for a result, and onActivityResult checks it
     * together with FROM_EDIT.
     */
    private val TO_EDIT = 1
    private val FROM_EDIT = 2


    override fun getLayoutRes(): Int {
        return R.layout.activity_account_security
    }

    override fun initData() {

    }

    override fun initView() {
        mImmersionBar.statusBarView(find<View>(R.id.top_view)).init()

        toolbar.setBackClickListener(this)
        toolbar.setTitle(TAG)

    }

    /**
     * Runs after every return from a child screen, so a phone number or binding saved there
     * appears without extra handling.
     */
    override fun onResume() {
        super.onResume()

        PreferenceUtils.getString(this, "PHONE").let {
            tv_phone.text = it
        }
        PreferenceUtils.getBoolean(this, "BIND_WECHAT").let {
            tv_state_wx.text = if (it) "已绑定" else "未绑定"
        }
    }

    override fun initListener() {

        ll_binding_wx.onClick {
            AnkoInternals.internalStartActivityForResult(this@AccountSecurityActivity, WeChatBindingActivity::class.java, TO_EDIT, emptyArray())
        }

        ll_phone_up.onClick {
            AnkoInternals.internalStartActivityForResult(this@AccountSecurityActivity, EditMobileActivity::class.java, TO_EDIT, emptyArray())
        }

        ll_real_info.onClick {
            AnkoInternals.internalStartActivity(this@AccountSecurityActivity, RealInfoActivity::class.java, emptyArray())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a FROM_EDIT result from a TO_EDIT request leads to initData, and any other result
        // is ignored.
        if (requestCode == TO_EDIT && resultCode == FROM_EDIT) {
            initData()
        }
    }

}
