package com.cyvoza.app.wxapi

import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.global.Global
import com.cyvoza.app.utils.PayResultUtil
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp

/**
 * WeChat hands the answer of a payment here; it goes on to PayResultUtil as Alipay's does.
 */
class WXPayEntryActivity : WXEntryActivity() {

    override fun onResp(resp: BaseResp) {
        // With no BaseActivity in front, the payment answer is dropped.
        val activity = Global.mActivity as? BaseActivity ?: return
        // Only payment answers count here. Login and share answers are not handled by this
        // override.
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                PayResultUtil.getInstance(activity).onPaySuccess()
            } else {
                PayResultUtil.getInstance(activity).onPayFail()
            }
        }
    }
}
