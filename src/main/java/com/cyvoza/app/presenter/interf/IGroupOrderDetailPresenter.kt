/*
 * Declares one call that loads a group order's detail by group list and group buying ids.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface IGroupOrderDetailPresenter : BasePresenter {
    fun getDetail(groupListId: Int, groupBuyingId: Int)
}
