/*
 * Runs a phone-number login screen: it checks the typed number and code, passes requests to
 * mPresenter and reacts to its SMS callback. A tap on get-code calls getSmsCode after the checks.
 * A successful onSmsResponse then starts a 60-second countdown that disables that button, shows
 * the seconds left and restores it at the end. Login calls phoneLogin only when the number, the
 * code and the agreement flag all pass. setAgree and login share the checkbox state in
 * mIsAgreeProtocol.
 */
package com.cyvoza.app.ui.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.cyvoza.app.R
import com.cyvoza.app.utils.Utils

class PhoneLoginFragment : BaseLoginFragment() {
    /**
     * Built on first access and counts 60000 ms in 1000 ms ticks. onDestroyView cancels it, so the
     * ticks end with the view.
     */
    val time by lazy { TimeCount(60000L, 1000L) }
    /**
     * Starts out agreed, so the first tap on the selector or its label unchecks it.
     */
    private var mIsAgreeProtocol = true

    override fun getLayoutRes(): Int {
        return R.layout.activity_phone_login
    }

    override fun initListener() {
        // with(Utils) brings setOnSingleClickListener into scope for every view below.
        with(Utils) {
            requireView().findViewById<LinearLayout>(R.id.ll_wx).setOnSingleClickListener {
                wechatLogin()
            }
            requireView().findViewById<FrameLayout>(R.id.fl_back).setOnSingleClickListener {
                pop()
            }
            requireView().findViewById<ImageView>(R.id.iv_selector).setOnSingleClickListener {
                setAgree()
            }
            requireView().findViewById<android.widget.TextView>(R.id.tv_agree).setOnSingleClickListener {
                setAgree()
            }

            requireView().findViewById<android.widget.TextView>(R.id.tv_protocol).setOnSingleClickListener {
                val bundle = Bundle()
                bundle.putString("PROTOCOL", "注册协议")
                start(ProtocolFragment.newInstance(bundle))
            }
            requireView().findViewById<android.widget.TextView>(R.id.tv_protocol_2).setOnSingleClickListener {
                baseActivity.start(LocalWebFragment())
            }
            requireView().findViewById<android.widget.TextView>(R.id.tv_login).setOnSingleClickListener {
                login()
            }
            requireView().findViewById<android.widget.TextView>(R.id.tv_get_code).setOnSingleClickListener {
                val phone = requireView().findViewById<EditText>(R.id.edt_phone).text.toString()
                if (phone.isEmpty()) {
                    showToast("请输入手机号码")
                    return@setOnSingleClickListener
                }
                // Only input that is too short is rejected, so a number longer than 11 characters
                // still reaches the presenter.
                if (phone.length < 11) {
                    showToast("请输入正确的手机号")
                    return@setOnSingleClickListener
                }
                // onSmsResponse closes this dialog whether the request succeeded or failed.
                showDelayDialog()
                mPresenter.getSmsCode(phone)
            }
        }
    }

    private fun setAgree() {
        // Flips the flag first and then picks the icon from the new value, which keeps flag and
        // image in step.
        mIsAgreeProtocol = !mIsAgreeProtocol
        if (mIsAgreeProtocol) {
            requireView().findViewById<ImageView>(R.id.iv_selector)
                .setImageResource(R.mipmap.cart_checked)
        } else {
            requireView().findViewById<ImageView>(R.id.iv_selector)
                .setImageResource(R.mipmap.cart_normal)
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
        val code = requireView().findViewById<EditText>(R.id.edt_code).text.toString()
        if (code.isEmpty()) {
            showToast("请输入验证码")
            return
        }
        // Checked last, so empty fields are reported before the agreement prompt.
        if (!mIsAgreeProtocol) {
            showToast("请同意《用户服务协议》和《隐私保护政策》")
            return
        }
        showDelayDialog()
        mPresenter.phoneLogin(phone, code)
    }

    override fun onSmsResponse(isSuccess: Boolean, msg: String) {
        dismissDelayDialog()
        // On failure only the dialog is closed: the button stays enabled and msg is not shown.
        if (isSuccess) {
            time.start()
            showToast(msg)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops further ticks and the onFinish call, since both look up views through requireView.
        time.cancel()
    }

    inner class TimeCount(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {//计时完毕时触发
            // Runs once the whole minute has passed and puts back the button's label and enabled
            // state.
            time.cancel()
            requireView().findViewById<android.widget.TextView>(R.id.tv_get_code).text = "获取验证码"
            requireView().findViewById<android.widget.TextView>(R.id.tv_get_code).isEnabled = true
        }

        override fun onTick(millisUntilFinished: Long) {//计时过程显示
            // Skips updates once isDestroy is set. The text shows whole seconds left, so 45300 ms
            // shows "45s".
            if (isDestroy) return
            requireView().findViewById<android.widget.TextView>(R.id.tv_get_code).isEnabled = false
            requireView().findViewById<android.widget.TextView>(R.id.tv_get_code).text = "${millisUntilFinished / 1000}s"
        }
    }

}
