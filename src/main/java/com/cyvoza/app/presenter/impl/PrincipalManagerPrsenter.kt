/*
 * Loads one page of the principal list and passes it to the PrincipalManagerView, with true and
 * response.data on success and false and null on failure.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.modle.bean.PrincipalList
import com.cyvoza.app.presenter.interf.IPrincipalManagerPrsenter
import com.cyvoza.app.ui.view.PrincipalManagerView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

/**
 * The view is public and defaults to null, so the presenter can be built first and the view
 * attached or replaced later; while it is null, replies are dropped.
 */
class PrincipalManagerPrsenter(var principalManagerView: PrincipalManagerView? = null) : IPrincipalManagerPrsenter {

    override fun getPrincipalList(page: Int) {
        HttpService.getPrincipalList(page, object : HoCallback<PrincipalList>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<PrincipalList>) {
                principalManagerView?.onGetPrincipalList(true, response.data)
            }

            override fun onRequestError(code: String) {
                principalManagerView?.onGetPrincipalList(false, null)
            }
        })
    }

    override fun destroyView() {
        if (null != principalManagerView) {
            principalManagerView = null
        }
    }
}
