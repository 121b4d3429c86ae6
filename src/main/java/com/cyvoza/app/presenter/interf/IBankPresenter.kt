/*
 * Declares paged bank data loading by type and load type; operationType defaults to 1.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface IBankPresenter :BasePresenter{
    fun getBankData(
        type: Int,
        page: Int,
        loadType: Int,
        operationType: Int = 1
    )
}
