package com.cyvoza.app.utils

import android.content.Context
import android.support.v4.app.NotificationManagerCompat

object NotificationsUtils {

    /**
     * Whether the user allows this app's notifications (switched in the system's app settings).
     */
    fun isNotificationEnabled(context: Context): Boolean {
        // Reflects the app-wide switch only, not the settings of individual notification channels.
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }
}
