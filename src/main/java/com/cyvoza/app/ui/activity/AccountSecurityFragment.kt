/*
 * Shows the account and security screen: a status-bar spacer, a toolbar titled from TAG, and rows
 * for phone, WeChat binding and real-name info. The phone number and WeChat binding label are read
 * from PreferenceUtils in onSupportVisible rather than once in initView, so values changed on a
 * sub-screen appear on return. Each row's click opens another fragment through baseActivity.start.
 */
package com.cyvoza.app.ui.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.statusbar.UltimateBarUtils
import com.cyvoza.app.ui.widget.MyToolBar
import com.cyvoza.app.utils.PreferenceUtils
import com.cyvoza.app.utils.Utils

/**
 * 账户与安全fragment
 */
class AccountSecurityFragment : BaseFragment(){

    /**
     * Besides its name, this string is the toolbar title set in initView.
     */
    private val TAG = "账户与安全"
    override fun getLayoutRes(): Int {
        return R.layout.activity_account_security
    }

    override fun initData() {
    }

    override fun initView() {

        // The spacer's layout params are replaced with full width and a height equal to the status
        // bar, which pushes the toolbar below the status bar.
        requireView().findViewById<View>(R.id.top_view)!!.layoutParams = LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT,
            UltimateBarUtils.getStatusBarHeight(baseActivity))

        requireView().findViewById<MyToolBar>(R.id.toolbar).setOnBackClickListener { pop() }
        requireView().findViewById<MyToolBar>(R.id.toolbar).setTitle(TAG)

    }

    /**
     * Runs each time the fragment becomes visible again, including after popping back from the
     * binding or phone screens, so both texts are re-read from preferences.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        val phone = PreferenceUtils.getString(baseActivity, "PHONE")
        requireView().findViewById<TextView>(R.id.tv_phone)!!.text = phone
        val obj = PreferenceUtils.getBoolean(baseActivity, "BIND_WECHAT")

        // The label reads "bound" or "not bound", taken from the stored BIND_WECHAT boolean.
        requireView().findViewById<TextView>(R.id.tv_state_wx)!!.text = if (obj) "已绑定" else "未绑定"
    }

    override fun initListener() {
        with(Utils) {
            requireView().findViewById<LinearLayout>(R.id.ll_binding_wx)!!.setOnSingleClickListener {
                baseActivity.start(WeChatBindingFragment())
            }
        }
        with(Utils) {
            requireView().findViewById<LinearLayout>(R.id.ll_phone_up)!!.setOnSingleClickListener {
                val mPhone = PreferenceUtils.getString(baseActivity, "PHONE")
                // A stored phone that is empty or only whitespace counts as missing and opens the
                // bind flow; any other value opens the edit flow.
                if (mPhone.isNotBlank()) {
                    baseActivity.start(EditMobileFragment())
                } else {
                    baseActivity.start(BindPhoneFragment.newInstance())
                }
            }
        }

        with(Utils) {
            requireView().findViewById<LinearLayout>(R.id.ll_real_info)!!.setOnSingleClickListener {
                baseActivity.start(RealInfoFragment())
            }
        }

    }

}
