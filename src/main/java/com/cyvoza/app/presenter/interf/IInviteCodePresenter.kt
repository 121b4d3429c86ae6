/*
 * Declares one call that binds the given invite code string.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface IInviteCodePresenter :BasePresenter{
    fun bindInviteCode(inviteCode: String)
}
