// Stand-in for XG push (com.tencent.android.tpush), not served by the registry: no push service,
// so there is no device token.
package com.tencent.android.tpush

import android.content.Context

object XGPushConfig {

    @JvmStatic
    fun getToken(context: Context?): String? = null
}
