/*
 * Adds paged speaker listing and speaker detail lookup.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface ISpokesmanPresenter: BasePresenter {

    /**
     * inviteType and agentGrade default to empty strings, so callers may omit both.
     */
    fun getSpeakerList(type:Int,page:Int,keyword:String,loadType:Int,inviteType:String = "",agentGrade:String = "")

    fun getSpeakerDetail(userId:Int,aids:String)

}
