/*
 * Declares paged team lists filtered by type, status and keyword, with a load type.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface IExpectFeePresenter :BasePresenter{
    fun teamList(type: Int, status: Int, page: Int, keyword: String, loadType: Int)
}
