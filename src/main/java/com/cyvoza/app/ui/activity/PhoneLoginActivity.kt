/*
 * Phone-number login screen that checks the phone and SMS-code fields, then hands them to the
 * presenter, which answers through the PhoneLoginView callbacks below. If the launching intent
 * carries a WeChat openid, submitting binds that WeChat identity to the phone instead of doing a
 * plain phone login. A code request or submit shows the delay dialog, and each callback hides it
 * again. A successful SMS response starts a 60-second countdown that keeps the code button
 * disabled until it finishes.
 */
package com.cyvoza.app.ui.activity

import android.os.CountDownTimer
import android.text.TextUtils
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.presenter.impl.PhoneLoginPresenter
import com.cyvoza.app.ui.view.PhoneLoginView
import kotlinx.android.synthetic.main.activity_phone_login.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

class PhoneLoginActivity : BaseActivity(), PhoneLoginView {

    private val mPresenter: PhoneLoginPresenter by lazy { PhoneLoginPresenter(this) }
    /**
     * 60000 ms total with a 1000 ms interval, so the button label drops one whole second per tick.
     */
    val time: TimeCount by lazy { TimeCount(60000, 1000) }
    /**
     * The agreement box starts ticked; login() refuses to proceed while it is unticked.
     */
    private var mIsAgreeProtocol = true
    /**
     * The "" defaults are replaced in initData by getStringExtra, which yields null for any
     * missing extra.
     */
    private var openId: String? = ""
    private var unionid: String? = ""
    private var nickName: String? = ""
    private var logoPath: String? = ""
    private var province: String? = ""
    private var city: String? = ""
    private var country: String? = ""

    override fun getLayoutRes(): Int = R.layout.activity_phone_login
    override fun initData() {
        openId = intent.getStringExtra("openid")
        unionid = intent.getStringExtra("unionid")
        nickName = intent.getStringExtra("nickName")
        logoPath = intent.getStringExtra("logoPath")
        province = intent.getStringExtra("province")
        city = intent.getStringExtra("city")
        country = intent.getStringExtra("country")
    }

    override fun initListener() {
        fl_back.onClick { finish() }

        iv_selector.onClick { setAgree() }

        tv_agree.onClick { setAgree() }

        tv_protocol.onClick { startActivity<ProtocolActivity>("PROTOCOL" to "注册协议") }

        tv_login.onClick { login() }

        tv_get_code.onClick {
            val phone = edt_phone.text.toString()
            if (phone.isEmpty()) {
                showToast("请输入手机号码")
                return@onClick
            }
            // Only inputs shorter than 11 characters are rejected, so longer or non-digit input
            // passes this check.
            if (phone.length < 11) {
                showToast("请输入正确的手机号")
                return@onClick
            }

            showDelayDialog()
            mPresenter.getSmsCode(phone)

        }
    }

    private fun setAgree() {
        mIsAgreeProtocol = !mIsAgreeProtocol
        if (mIsAgreeProtocol)
            iv_selector.setImageResource(R.mipmap.icon_cyc)
        else
            iv_selector.setImageResource(R.drawable.shape_pink_cyc)
    }

    private fun login() {
        val phone = edt_phone.text.toString()
        if (phone.isEmpty()) {
            showToast("请输入手机号码")
            return
        }
        if (phone.length < 11) {
            showToast("请输入正确的手机号")
            return
        }
        val code = edt_code.text.toString()
        if (code.isEmpty()) {
            showToast("请输入验证码")
            return
        }
        if (!mIsAgreeProtocol) {
            showToast("请先同意注册协议")
            return
        }
        showDelayDialog()
        // TextUtils.isEmpty treats null and "" alike, so either selects plain phone login. A
        // non-empty openid requires every other WeChat extra to be present, or the !! on it
        // throws.
        if (TextUtils.isEmpty(openId))
            mPresenter.phoneLogin(phone, code)
        else
        // 绑定微信
            mPresenter.bindWechat(openId!!, unionid!!, phone, code, nickName!!, logoPath!!, province!!, city!!, country!!)
    }

    override fun navToInvitePage(msg: String) {
        hideDelayDialog()
        showToast(msg)
        startActivity<InviteCodeActivity>()
        finish()
    }

    /**
     * On failure only the dialog is hidden and msg is not shown.
     */
    override fun onLoginResult(isSuccess: Boolean, msg: String) {
        hideDelayDialog()
        if (isSuccess) {
            startActivity<MainActivity>("INDEX" to 0)
            finish()
        }
    }

    /**
     * The countdown starts only on success, so a failed request leaves the button enabled for an
     * immediate retry.
     */
    override fun onSmsResponse(isSuccess: Boolean, msg: String) {
        hideDelayDialog()
        if (isSuccess) {
            time.start()
            showToast(msg)
        }

    }

    inner class TimeCount(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            // Once the timer ends, the label is restored and the button re-enabled so a new code
            // can be requested.
            time.cancel()
            tv_get_code.text = "获取验证码"
            tv_get_code.isEnabled = true
        }

        override fun onTick(millisUntilFinished: Long) {
            // Disabled on every tick, so the button stays blocked for the whole countdown.
            tv_get_code.isEnabled = false
            tv_get_code.text = "${millisUntilFinished / 1000}s"
        }

    }
}
