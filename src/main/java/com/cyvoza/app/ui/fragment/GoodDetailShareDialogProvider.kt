/*
 * Builds the share dialog helper for the good detail screen, passing it a map from share channel
 * keys to callbacks, where each callback only logs an analytics event tagged with the good's
 * parameter map.
 */
package com.cyvoza.app.ui.fragment

import com.cyvoza.app.utils.ShareDialogUtil
import com.umeng.analytics.MobclickAgent

class GoodDetailShareDialogProvider(private val fragment: GoodDetailFragment) : () -> ShareDialogUtil {
    override fun invoke(): ShareDialogUtil {
        // A new ShareDialogUtil and a new callback map are created on every invoke.
        return ShareDialogUtil(fragment.baseActivity, hashMapOf(
            Pair("friend") {
                MobclickAgent.onEvent(fragment.baseActivity, "commodity_share_friends", fragment.getGoodDetailCpMap())
            },
            Pair("timeline") {
                MobclickAgent.onEvent(fragment.baseActivity, "commodity_share_friends_circle", fragment.getGoodDetailCpMap())
            },
            Pair("link") {
                MobclickAgent.onEvent(fragment.baseActivity, "commodity_share_link_copy", fragment.getGoodDetailCpMap())
            },
            Pair("savePic") {
                MobclickAgent.onEvent(fragment.baseActivity, "commodity_share_keep", fragment.getGoodDetailCpMap())
            }
        ))
    }
}
