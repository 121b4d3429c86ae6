/*
 * Adds protocol lookup by key name, identity listing and identity deletion by id.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface IRealInfoPresenter : BasePresenter {

    fun getProtocol(keyName: String)
    fun identityList()
    fun deleteIdentity(ids:Int)
}
