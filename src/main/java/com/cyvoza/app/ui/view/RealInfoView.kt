/*
 * Identity list callbacks: loading entries, deleting one with a message, and protocol text that
 * may be null.
 */
package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.IdentityListInfo

interface RealInfoView {

    fun onIdentityListResponse(isSuccess: Boolean, identityList: List<IdentityListInfo>?)

    fun onDeleteResponse(isSuccess: Boolean, msg: String)

    fun onProtocolResponse(body: String?)

}
