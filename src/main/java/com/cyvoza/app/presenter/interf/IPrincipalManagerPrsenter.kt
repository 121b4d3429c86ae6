/*
 * Declares one call that loads one page of the principal list.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface IPrincipalManagerPrsenter : BasePresenter {

     fun getPrincipalList(page:Int)
}
