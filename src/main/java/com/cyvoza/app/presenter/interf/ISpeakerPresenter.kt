/*
 * Adds detail and like calls, each keyed by an integer agentSaidId.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface ISpeakerPresenter: BasePresenter {

    fun speakerDetail(agentSaidId: Int)
    fun speakerLike(agentSaidId: Int)

}
