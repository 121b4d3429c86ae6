/*
 * Declares paged fans lists, opening VIP for a user id, and loading the agent quota description.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface IFansPresenter :BasePresenter{
    fun fansList(type: Int, page: Int, loadType: Int)
    fun openVip(openUserId: Int)
    fun agentQuotaDesc()
}
