/*
 * Declares daily login integral; unlike its neighbours, this interface does not extend
 * BasePresenter.
 */
package com.cyvoza.app.presenter.interf

interface IMainPrsenter {
    fun addDailyLoginIntegral()
}
