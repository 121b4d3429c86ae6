/*
 * Declares one call that pays for an agent type with a pay way.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface IPrincipalPayPresenter : BasePresenter {
    fun pay(agentType: Int, payWay: Int)
}
