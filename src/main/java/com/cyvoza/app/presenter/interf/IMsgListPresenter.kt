/*
 * Declares paged message lists by type, with a load type passed along.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface IMsgListPresenter :BasePresenter{
    fun msgList(type: Int, page: Int, loadType: Int)
}
