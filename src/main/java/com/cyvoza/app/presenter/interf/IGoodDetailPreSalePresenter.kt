/*
 * Declares one call that fetches a protocol by its key name.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface IGoodDetailPreSalePresenter : BasePresenter {
    fun getProtocol(keyName: String)
}
