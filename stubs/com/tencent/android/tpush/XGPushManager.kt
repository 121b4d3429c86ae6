// Stand-in for XG push (com.tencent.android.tpush), not served by the registry: the push service
// is not here, so registering, tagging and unregistering do nothing.
package com.tencent.android.tpush

import android.content.Context

object XGPushManager {

    /**
     * Never calls callback; XG push reports the result to onSuccess or onFail.
     */
    @JvmStatic
    fun registerPush(context: Context?, account: String?, callback: XGIOperateCallback?) {
    }

    @JvmStatic
    fun unregisterPush(context: Context?) {
    }

    @JvmStatic
    fun setTag(context: Context?, tagName: String?) {
    }
}
