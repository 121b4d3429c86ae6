/*
 * Declares paged footprint loading and deleting footprints named by an ids string.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface IFootPrintPresenter : BasePresenter {
    fun getFootPrint(page: Int,loadType: Int)

    fun deleteFootPrint(ids: String)
}
