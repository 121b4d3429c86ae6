/*
 * Opens the points mall page through the inherited web fragment and adds share analytics. After
 * the parent's initView, it gives the share dialog one callback per share target, each logging its
 * own Umeng event with base parameters.
 */
package com.cyvoza.app.ui.activity

import android.os.Bundle

import com.umeng.analytics.MobclickAgent

/**
 * 积分商城
 */
class IntegralWebFragment : SpecWebFragment() {
    companion object {
        fun newInstance(args: Bundle?): IntegralWebFragment {
            val fragment =IntegralWebFragment()
            fragment.arguments = args ?: Bundle()
            return fragment
        }
    }
    override fun initView() {
        super.initView()
        // The keys "friend", "timeline" and "link" select which event is logged when that share
        // option is used.
        shareDialogUtil.setActCallBack(hashMapOf(
                "friend" to {
                    MobclickAgent.onEvent(baseActivity, "points_mall_share_friends", com.cyvoza.app.utils.Utils.getBaseCpParams(baseActivity))
                },
                "timeline" to {
                    MobclickAgent.onEvent(baseActivity, "points_mall_share_friends_circle", com.cyvoza.app.utils.Utils.getBaseCpParams(baseActivity))
                },
                "link" to {
                    MobclickAgent.onEvent(baseActivity, "points_mall_share_link_copy", com.cyvoza.app.utils.Utils.getBaseCpParams(baseActivity))
                }
        ))
    }

}
