/*
 * Lets the user confirm the stored login phone number with an SMS code before moving on to bind a
 * new one. initData reads the number from preferences and shows it masked. The get-code button
 * requests an SMS and, on success, starts a countdown whose start and finish callbacks restyle
 * that button. Submit is enabled only while the code field has text, and it passes the number and
 * code to the presenter. onChangeResponse, the EditMobileView callback, opens BindPhoneFragment on
 * success.
 */
package com.cyvoza.app.ui.activity

import android.annotation.SuppressLint
import android.os.Handler
import android.support.v7.app.AlertDialog
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout
import android.widget.TextView

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.presenter.impl.EditMobilePresenter
import com.cyvoza.app.statusbar.UltimateBarUtils
import com.cyvoza.app.ui.view.EditMobileView
import com.cyvoza.app.utils.PreferenceUtils
import com.cyvoza.app.utils.TimeCountDownInterface
import com.cyvoza.app.utils.TimeCountDownUtil
import com.cyvoza.app.utils.Utils
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService
import kotlinx.android.synthetic.main.activity_edit_mobile.*
import org.jetbrains.anko.textColor

@SuppressLint("SetTextI18n")
class EditMobileFragment : BaseFragment(), TimeCountDownInterface, EditMobileView {
    private val TAG: String = "修改登录手机号"
    private var mPhone = ""
    /**
     * Holds the countdown started after a successful SMS request, so onDestroyView can cancel it;
     * it stays null until the first success.
     */
    private var time: TimeCountDownUtil? = null
    private val mPresenter by lazy { EditMobilePresenter(this) }
    private val mInflater by lazy { LayoutInflater.from(baseActivity) }
    override fun getLayoutRes() = R.layout.activity_edit_mobile

    override fun initView() {
        top_view.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, UltimateBarUtils.getStatusBarHeight(baseActivity))
        toolbar.setOnBackClickListener { pop() }
        toolbar.setTitle(TAG)
    }

    override fun initData() {
        mPhone = PreferenceUtils.getString(baseActivity, "PHONE")
        // The stored number must have at least three characters or substring throws. The first
        // three and last three characters stay visible, and the middle always becomes exactly five
        // asterisks whatever its real length; for an 11-digit number, characters 1–3 and 9–11
        // show.
        tv_phone.text = "请输入${mPhone.substring(0, 3)}*****${mPhone.substring(mPhone.length - 3, mPhone.length)}收到的短信验证码"
    }

    override fun initListener() {
        with(Utils) {
            tv_get_code.setOnSingleClickListener { sendPhoneCode() }

            tv_submit.setOnSingleClickListener { submit() }
        }

        edt_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    // Any non-empty code enables submit with the gradient background. Clearing the
                    // field disables it again and switches to the gray background.
                    if (s.length > 0) {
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
    }

    private fun submit() {
        // The delay dialog stays open until onChangeResponse dismisses it.
        showDelayDialog()
        val code = edt_code.text.toString()
        mPresenter.changeAccount(mPhone, code, 1)
    }

    /**
     * 发验证码
     */
    private fun sendPhoneCode() {
        showDelayDialog()

        HttpService.getSmsCode(mPhone, 2, object : HoCallback<String>(true) {
            override fun handleSuccess(json: String?, response: HoBaseResponse<String>) {
                dismissDelayDialog()

                // The success hint uses the last four characters, one more than the masked label
                // shows.
                val phone = mPhone.subSequence(mPhone.length - 4, mPhone.length)
                showHintDialog("验证码已发送至尾号${phone}手机\n请注意查收！")

                // The countdown takes over tv_get_code's text, with "获取验证码" as its label, and
                // reports back through this fragment's TimeCountDownInterface methods.
                time = TimeCountDownUtil(tv_get_code, "获取验证码", this@EditMobileFragment)
                time?.start()
            }

            override fun onRequestError(code: String) {
                // On a request error, the loading dialog is closed and no hint or countdown is
                // shown.
                dismissDelayDialog()
            }

        })
    }

    private fun showHintDialog(hint: String) {
        val mBuilder = AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle)
        val mView = mInflater.inflate(R.layout.dialog_phone_code_hint, null, false)
        (mView.findViewById<View>(R.id.tv_hint) as TextView).text = hint
        mBuilder.setCancelable(false)
        mBuilder.setView(mView)
        val dialog = mBuilder.show()
        // The dialog is not cancelable, so it closes only through this delayed dismiss after 2000
        // ms.
        Handler().postDelayed({ dialog.dismiss() }, 2000)
    }

    override fun onTimeStart() {
        tv_get_code.textColor = resources.getColor(R.color.colorWhite)
        tv_get_code.setBackgroundResource(R.drawable.shape_radius4_gray1)
    }

    override fun onTimeFinish() {
        tv_get_code.textColor = resources.getColor(R.color.colorPrimary)
        tv_get_code.setBackgroundResource(R.drawable.shape_radius4_orange)
    }

    override fun onChangeResponse(isSuccess: Boolean, msg: String) {
        dismissDelayDialog()
        // On failure, only the loading dialog is dismissed; msg is not shown.
        if (isSuccess) {
            showToast(msg)
            start(BindPhoneFragment.newInstance())
        }
    }

    override fun onDestroyView() {
        mPresenter.destroyView()
        // Cancelling before super.onDestroyView stops the countdown together with the view it
        // updates.
        time?.cancel()
        time = null
        super.onDestroyView()
    }
}
