/*
 * Adds one paged team-order query filtered by type, status and keyword.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface ITeamOrderPresenter : BasePresenter {
    fun teamList(type:Int,status:Int,page:Int,keyword:String,loadType:Int)
}
