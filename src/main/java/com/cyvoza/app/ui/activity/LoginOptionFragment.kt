/*
 * Offers two login routes: phone login replaces this screen with PhoneLoginFragment through
 * startWithPop, so going back does not return here, while WeChat login calls the inherited
 * wechatLogin; the back area pops the screen.
 */
package com.cyvoza.app.ui.activity

import android.widget.FrameLayout
import android.widget.ImageView
import com.cyvoza.app.R
import com.cyvoza.app.utils.Utils.setOnSingleClickListener

class LoginOptionFragment : BaseLoginFragment() {

    override fun getLayoutRes() = R.layout.activity_login_option

    override fun initListener() {
        requireView().findViewById<ImageView>(R.id.iv_phone_login).setOnSingleClickListener {
            startWithPop(PhoneLoginFragment())
        }

        requireView().findViewById<ImageView>(R.id.iv_wechat_login).setOnSingleClickListener {
            wechatLogin()
        }

        requireView().findViewById<FrameLayout>(R.id.fl_back).setOnSingleClickListener {
            pop()
        }
    }

    /**
     * Left empty: this screen does nothing with SMS results.
     */
    override fun onSmsResponse(isSuccess: Boolean, msg: String) {

    }
}
