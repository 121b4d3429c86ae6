/*
 * Shows the waiting dialog on click, then sends the logout request handled by LogoutCallback.
 */
package com.cyvoza.app.ui.activity

import android.view.View

import com.drabetor.bimuyu.modle.net.HttpService

class LogoutListener(val fragment: SettingFragment) : (View) -> Unit {
    override fun invoke(it: View) {
        fragment.showDelayDialog()
        HttpService.logout(LogoutCallback(this, true))
    }
}
