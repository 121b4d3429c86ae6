/*
 * Switches the app's locale at runtime from a numeric language code by rewriting the configuration
 * of the global context's resources, then hands that context to restartApp.
 */
package com.drabetor.bimuyu.utils

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.util.DisplayMetrics
import com.cyvoza.app.global.Global
import java.util.Locale

object LanguageUtil {
    /**
     * 设置语言, 并实现动态改变应用语言
     */
    fun changeAppLanguage(language: Int) {
        val res: Resources? = Global.sContext?.getResources()
        val configuration: Configuration? = res?.getConfiguration()
        val dm: DisplayMetrics? = res?.getDisplayMetrics()
        // Codes 1 to 4 pick a locale; any other value leaves the locale unchanged, but the update
        // and restart below still run.
        when (language) {
            1 -> configuration?.locale = Locale.SIMPLIFIED_CHINESE
            2 -> configuration?.locale = Locale.TRADITIONAL_CHINESE
            3 -> configuration?.locale = Locale("vi")
            4 -> configuration?.locale = Locale("en")
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) Global.sContext?.createConfigurationContext(configuration)
        res?.updateConfiguration(configuration, dm)
        // The earlier null-safe calls do nothing silently when there is no global context, and the
        // failure only surfaces here as a NullPointerException.
        Global.sContext?.let {
            restartApp(it)
        } ?: throw NullPointerException()
    }

    fun restartApp(context: Context) {
    }
}
