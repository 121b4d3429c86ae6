package com.cyvoza.app.utils

import android.app.Activity
import android.content.Intent
import com.cyvoza.app.ui.activity.IdentityVerificationActivity

object ActivitySkipUtils {

    /**
     * Opens the screen where the user enters a new real-name identity.
     */
    fun skipToIdentityVerificationActivity(activity: Activity) {
        // The new screen opens on top of the given activity, which stays below it.
        activity.startActivity(Intent(activity, IdentityVerificationActivity::class.java))
    }
}
