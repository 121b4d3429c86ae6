/*
 * Runs a two-stage phone number change. In stage one the user gets an SMS code for the stored
 * number and submits it. In stage two the user enters a new number, gets a code for it and submits
 * again. The step field carries state between the code button, the submit button and the
 * presenter's onChangeResponse callback. TimeCountDownUtil drives the code button's countdown and
 * calls back through onTimeStart and onTimeFinish.
 */
package com.cyvoza.app.ui.activity

import android.os.Handler
import android.support.v7.app.AlertDialog
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.presenter.impl.EditMobilePresenter
import com.cyvoza.app.ui.view.EditMobileView
import com.cyvoza.app.utils.PreferenceUtils
import com.cyvoza.app.utils.TimeCountDownInterface
import com.cyvoza.app.utils.TimeCountDownUtil
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService
import kotlinx.android.synthetic.main.activity_edit_mobile.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.textColor

/**
 * 修改手机号
 */
class EditMobileActivity : BaseActivity(), TimeCountDownInterface, EditMobileView {
    private val TAG = "修改登录手机号"
    private var time: TimeCountDownUtil? = null
    /**
     * Holds the stored number in step 1 and the typed new number in step 2; both the SMS request
     * and submit read it.
     */
    private var mPhone = ""
    private val mPresenter: EditMobilePresenter by lazy { EditMobilePresenter(this) }
    private val mInflater: LayoutInflater by lazy { LayoutInflater.from(this) }
    private var step = 1//1:输入当前手机验证码;2:输入新手机号和验证码
    /**
     * Passed to setResult once the new number has been confirmed.
     */
    private val FROM_EDIT = 2

    override fun initView() {
        mImmersionBar
                .statusBarView(top_view)
                .init()
        toolbar.setBackClickListener(this)
        toolbar.title = TAG

    }

    override fun initData() {
        mPhone = PreferenceUtils.getString(this, "PHONE")
        tv_phone.text = mPhone
    }

    override fun initListener() {
        tv_get_code.onClick {
            // Only step 2 reads the new-number field, so in step 1 the code goes to the stored
            // number.
            if (step == 2) {
                mPhone = et_new_phone.text.toString()
                if (TextUtils.isEmpty(mPhone)) {
                    showToast("请输入新手机号")
                    return@onClick
                }
            }
            sendPhoneCode()
        }

        et_phone_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                val length = p0?.length
                if (length != null) {
                    // Submit is enabled only while the code field is non-empty and shows the
                    // gradient background; an empty field reverts it to gray.
                    if (length > 0) {
                        tv_submit.isEnabled = true
                        tv_submit.setBackgroundResource(R.drawable.shape_bg_gradient_btn)
                    } else {
                        tv_submit.isEnabled = false
                        tv_submit.setBackgroundResource(R.drawable.shape_radius22_gray)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }


            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        tv_submit.onClick {
            submit()
        }
    }

    /**修改*/
    private fun submit() {
        var smsCode = et_phone_code.text.toString()
        showDelayDialog()
        // step is sent as type so the server can tell the old-number check from the new-number
        // change.
        mPresenter.changeAccount(accountName = mPhone, code = smsCode, type = step)
    }

    /**发送验证码*/
    private fun sendPhoneCode() {
        showDelayDialog()
        HttpService.getSmsCode(phoneMobile = mPhone, type = 2, hoCallback = object : HoCallback<String>(true) {
            override fun handleSuccess(json: String?, response: HoBaseResponse<String>) {
                hideDelayDialog()
                // Keeps the last four characters for the hint, e.g. "12345678901" gives "8901".
                var sub = mPhone.subSequence(mPhone.length - 4, mPhone.length)
                showHintDialog("验证码已发送至尾号${sub}手机\n请注意查收！")
                // A new countdown is created on each successful send, with "获取验证码" as the button's
                // label text.
                time = TimeCountDownUtil(tv_get_code, "获取验证码", this@EditMobileActivity)
                time?.start()
            }

            override fun onRequestError(code: String) {
                hideDelayDialog()
            }
        })
    }


    private fun showHintDialog(hint: String) {
        var builder = AlertDialog.Builder(this, R.style.AlertDialogStyle)
        var view = mInflater.inflate(R.layout.dialog_phone_code_hint, null, false)
        var tvHint = view.findViewById<TextView>(R.id.tv_hint)
        tvHint.text = hint
        // The hint cannot be dismissed by the user; the delayed post below closes it after 2000
        // ms.
        builder.setCancelable(false)
        builder.setView(view)
        var show = builder.show()
        Handler().postDelayed({ show.dismiss() }, 2000)
    }

    /**
     * Called by the countdown; the button turns gray with white text while counting.
     */
    override fun onTimeStart() {
        tv_get_code.textColor = resources.getColor(R.color.colorWhite)
        tv_get_code.setBackgroundResource(R.drawable.shape_radius4_gray1)

    }

    /**
     * Restores the orange style when the countdown ends.
     */
    override fun onTimeFinish() {
        tv_get_code.textColor = resources.getColor(R.color.colorPrimary)
        tv_get_code.setBackgroundResource(R.drawable.shape_radius4_orange)
    }


    override fun getLayoutRes(): Int {
        return R.layout.activity_edit_mobile
    }


    /**修改返回*/
    override fun onChangeResponse(isSuccess: Boolean, msg: String) {
        // On step 1 success the new-number section is shown, the send-code section is hidden, and
        // the code field is cleared before moving to step 2. On step 2 success the new number is
        // saved as PHONE and the screen returns. A message of "501" shows a wrong-code hint; any
        // other failure only hides the loading dialog.
        hideDelayDialog()

        if (isSuccess) {
            showToast(msg)
            if (step == 1) {
                ll_new_phone.visibility = View.VISIBLE
                ll_send_code.visibility = View.GONE

                // Called on the running countdown, if any, before the user asks for a code for the
                // new number.
                time?.onFinish()
                et_phone_code.setText("")
                step = 2
            } else {
                PreferenceUtils.putString(this, "PHONE", mPhone)
                setResult(FROM_EDIT)
                finish()
            }
        } else if ("501" == msg) {
            showHintDialog("验证码错误，请检查后重试！")
        }
    }

}
