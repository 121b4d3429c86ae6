/*
 * Declares one argument-free call that loads the address list, with no paging.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface IAddressManagePresenter : BasePresenter {
    fun getAddressList()
}
