package com.cyvoza.app.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * Key-value settings of the app (login state, user fields, search history ...) in one
 * SharedPreferences file. Callers hand in whatever Context they have, which may be null (a
 * fragment's activity after detach, Global.sContext before init): then a read gives the default
 * and a write does nothing.
 */
object PreferenceUtils {

    /**
     * Renaming the file leaves the settings stored so far behind in the old file.
     */
    private const val FILE_NAME = "config"

    /**
     * Private to this app. A null context gives null, which every getter and setter below falls
     * back from.
     */
    private fun prefs(context: Context?): SharedPreferences? =
            context?.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    fun getBoolean(context: Context?, key: String, defValue: Boolean = false): Boolean {
        return prefs(context)?.getBoolean(key, defValue) ?: defValue
    }

    fun putBoolean(context: Context?, key: String, value: Boolean) {
        // apply() writes in the background. A read right after it already sees the new value.
        prefs(context)?.edit()?.putBoolean(key, value)?.apply()
    }

    /**
     * A missing key gives defValue, "" unless given.
     */
    fun getString(context: Context?, key: String, defValue: String = ""): String {
        return prefs(context)?.getString(key, defValue) ?: defValue
    }

    /**
     * A null value removes the key, so the next read gives the default.
     */
    fun putString(context: Context?, key: String, value: String?) {
        prefs(context)?.edit()?.putString(key, value)?.apply()
    }

    fun getInt(context: Context?, key: String, defValue: Int = 0): Int {
        return prefs(context)?.getInt(key, defValue) ?: defValue
    }

    fun putInt(context: Context?, key: String, value: Int) {
        prefs(context)?.edit()?.putInt(key, value)?.apply()
    }
}
