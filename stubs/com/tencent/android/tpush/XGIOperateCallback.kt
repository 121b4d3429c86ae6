// Stand-in for XG push (com.tencent.android.tpush), not served by the registry: the answer to a
// push operation.
package com.tencent.android.tpush

interface XGIOperateCallback {

    fun onSuccess(data: Any?, flag: Int)

    fun onFail(data: Any?, errCode: Int, msg: String?)
}
