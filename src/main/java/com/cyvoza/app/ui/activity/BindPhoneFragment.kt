/*
 * Shows a form where the user enters a phone number and an SMS code, then either binds the number
 * using the social-login details passed in the arguments or changes the account's mobile number.
 * The arguments are read in initData, which picks the mode. login() checks the input and calls the
 * presenter for that mode. The presenter's callbacks close the progress dialog. A successful SMS
 * request starts a 60-second countdown on the get-code button, and a successful change saves the
 * number and returns to AccountSecurityFragment.
 */
package com.cyvoza.app.ui.activity

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.EditText
import android.widget.TextView

import com.cyvoza.app.R
import com.cyvoza.app.presenter.impl.EditMobilePresenter
import com.cyvoza.app.ui.view.EditMobileView
import com.cyvoza.app.ui.widget.MyToolBar
import com.cyvoza.app.utils.PreferenceUtils
import com.cyvoza.app.utils.Utils

class BindPhoneFragment : BaseLoginFragment(), EditMobileView {
    private val TAG="绑定手机"
    private var openId: String? = ""
    private var unionid: String? = ""
    private var nickName: String? = ""
    private var logoPath: String? = ""
    private var province: String? = ""
    private var city: String? = ""
    private var country: String? = ""
    private var phone: String? = ""
    /**
     * A 60-second timer that ticks once per second, created lazily so each fragment has a single
     * instance to start and cancel.
     */
    val time: TimeCount by lazy {
        TimeCount(60000, 1000)
    }
    private val mChangePresenter: EditMobilePresenter by lazy {
        EditMobilePresenter(this)
    }

    inner class TimeCount(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {//计时完毕时触发
            time.cancel()
            // Relabels and re-enables the get-code button once the full minute has passed.
            requireView().findViewById<TextView>(R.id.tv_get_code).text = "获取验证码"
            requireView().findViewById<TextView>(R.id.tv_get_code).isEnabled = true
        }

        override fun onTick(millisUntilFinished: Long) {//计时过程显示
            requireView().findViewById<TextView>(R.id.tv_get_code).isEnabled = false
            // Integer division drops the fraction, so 59,500 ms left shows "59s".
            requireView().findViewById<TextView>(R.id.tv_get_code).text = (millisUntilFinished / 1000).toString() + "s"
        }
    }
    /**
     * Handles only the result of changeAccount; the result of the bind path is not handled here.
     */
    override fun onChangeResponse(isSuccess: Boolean, msg: String) {
        dismissDelayDialog()

        if (isSuccess) {
            // The phone field holds the number last submitted through login().
            PreferenceUtils.putString(baseActivity as Context, "PHONE", phone)
            popTo(AccountSecurityFragment::class.java, false)
        }
        // The message is toasted on both success and failure, as long as it is not blank.
        if (msg.isNotBlank()) {
            showToast(msg)
        }
    }


    /**
     * A failed SMS request only closes the dialog, so the countdown never starts and no message is
     * shown.
     */
    override fun onSmsResponse(isSuccess: Boolean, msg: String) {
        dismissDelayDialog()
        if (isSuccess) {
            time.start()
            showToast(msg)
        }
    }

    override fun initData() {
        arguments?.let {
            openId = it.getString("openid")
            unionid = it.getString("unionid")
            nickName = it.getString("nickName")
            logoPath = it.getString("logoPath")
            province = it.getString("province")
            city = it.getString("city")
            country = it.getString("country")
        }
        // With no openId the screen runs in change-mobile mode, and the confirm button is
        // relabeled.
        if (openId.isNullOrBlank()){
            requireView().findViewById<TextView>(R.id.tv_login).text = "确定"
        }
    }

    override fun initView() {
        pinkBar()
        requireView().findViewById<MyToolBar>(R.id.toolbar).setOnBackClickListener {
            pop()
        }
        requireView().findViewById<MyToolBar>(R.id.toolbar).setTitle(TAG)

        with(Utils) {
            requireView().findViewById<TextView>(R.id.tv_login).setOnSingleClickListener {
             login()
            }
            requireView().findViewById<TextView>(R.id.tv_get_code).setOnSingleClickListener {
                val phone = requireView().findViewById<EditText>(R.id.edt_phone).text.toString()
                if (phone.isEmpty()) {
                    showToast("请输入手机号码")
                    return@setOnSingleClickListener
                }
                // Only a minimum length of 11 is checked, so longer or non-digit input passes
                // through.
                if (phone.length < 11) {
                    showToast("请输入正确的手机号")
                    return@setOnSingleClickListener
                }
                showDelayDialog()
                mPresenter.getSmsCode(phone)
            }
        }

    }

    private fun login() {
        val phone = requireView().findViewById<EditText>(R.id.edt_phone).text.toString()
        if (phone.isEmpty()) {
            showToast("请输入手机号码")
            return
        }
        if (phone.length < 11) {
            showToast("请输入正确的手机号")
            return
        }
        val smsCode = requireView().findViewById<EditText>(R.id.edt_code).text.toString()
        if (smsCode.isEmpty()) {
            showToast("请输入验证码")
            return
        }
        showDelayDialog()
        if (openId.isNullOrBlank()){
            mChangePresenter.changeAccount(phone,smsCode,2)
        }else{
            // Every one of these fields must be present in the arguments, or the non-null
            // assertion throws.
            mPresenter.bindWechat(openId!!,unionid!!,phone,smsCode,nickName!!,logoPath!!,province!!,city!!,country!!)
        }
        this.phone=phone
    }

    override fun onDestroyView() {
        // Cancels the timer before the view goes away, because its callbacks call requireView().
        time.cancel()
        super.onDestroyView()
    }
    override fun getLayoutRes(): Int {
        return R.layout.activity_bind_phone
    }
    companion object {
        fun newInstance(args: Bundle? = null): BindPhoneFragment {
            val fragment = BindPhoneFragment()
            // A null args still gets an empty Bundle, so every field reads as null and the
            // fragment opens in change-mobile mode.
            fragment.arguments = args?: Bundle()
            return fragment
        }
    }
}
