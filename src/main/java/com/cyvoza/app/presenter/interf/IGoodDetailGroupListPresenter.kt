/*
 * Declares joining a group by its group buying and group list ids.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface IGoodDetailGroupListPresenter : BasePresenter {
    fun joinGroup(groupBuyingId: Int, groupListId: Int)
}
