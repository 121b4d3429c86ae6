/*
 * Each intent WeChat sends, whether it creates the activity or reaches it later, is passed to
 * Global.api.handleIntent with this activity as the handler, and that call reports back through
 * onResp. The activity shows nothing of its own and finishes as soon as the first intent is
 * handled.
 */
package com.cyvoza.app.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.cyvoza.app.event.WxShareEvent
import com.cyvoza.app.global.Global
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import org.greenrobot.eventbus.EventBus

/**
 * WeChat hands the answers of a login (the code the login screens exchange) and of a share here;
 * WXPayEntryActivity takes the intent the same way.
 */
open class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When Global.api is null the intent is ignored, and the activity still finishes.
        Global.api?.handleIntent(intent, this)
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the latest answer rather than the one that
        // created the activity.
        setIntent(intent)
        Global.api?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        // A login answer stores its code only on success, so a failed login leaves any earlier
        // value in place. A share answer always posts a WxShareEvent carrying whether it
        // succeeded. Any other answer is dropped.
        when (resp) {
            is SendAuth.Resp -> if (resp.errCode == BaseResp.ErrCode.ERR_OK) Global.sWechatCode = resp.code
            is SendMessageToWX.Resp -> EventBus.getDefault().post(WxShareEvent(resp.errCode == BaseResp.ErrCode.ERR_OK))
        }
    }
}
