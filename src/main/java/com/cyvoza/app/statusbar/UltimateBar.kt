package com.cyvoza.app.statusbar

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.support.v4.widget.DrawerLayout
import android.view.View
import android.view.WindowManager

/**
 * Status bar styling for an activity's window: built with with(activity), options set on the
 * Builder, then one of the bar styles applied. Each style only sets what the running Android
 * version offers (bar colours from 5.0, dark status text from 6.0, dark navigation icons from
 * 8.0) and leaves older windows as they are.
 */
class UltimateBar private constructor(private val builder: Builder) {
    private val activity = builder.activity
    private val window = activity.window

    /**
     * The status bar takes the builder's drawable colour; the content stays below it.
     */
    fun drawableBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A translucent status flag would override the colour set below, so it is cleared
            // first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // This flag is needed for statusBarColor to take effect. Only a ColorDrawable's colour
            // is used; any other drawable leaves the bar colour unchanged.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            (builder.statusDrawable as? ColorDrawable)?.let { window.statusBarColor = it.color }
        }
        // No layout flags keeps the content below the status bar and resets the flags an earlier
        // transparentBar set.
        applyIconColours(0)
    }

    /**
     * The content reaches up under a transparent status bar.
     */
    fun transparentBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }
        // LAYOUT_FULLSCREEN lets content draw under the status bar, and LAYOUT_STABLE keeps insets
        // steady when the bars show or hide.
        applyIconColours(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
    }

    /**
     * Same as transparentBar: pages that use it put a status-bar-high top_view in their layout.
     */
    fun immersionBar() {
        transparentBar()
    }

    /**
     * drawableBar for a page with a side drawer: the drawer and its content are laid out below
     * the coloured status bar instead of under it.
     */
    fun drawableBarDrawer(drawerLayout: DrawerLayout, content: View, drawer: View) {
        drawableBar()
        // The insets go to the content and the drawer, not to their parent.
        drawerLayout.fitsSystemWindows = false
        content.fitsSystemWindows = true
        drawer.fitsSystemWindows = true
    }

    private fun applyIconColours(layoutFlags: Int) {
        var flags = layoutFlags
        if (builder.statusDark && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        if (builder.navigationDark && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            flags = flags or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
        // This replaces all system UI flags at once, so any flag not listed here is cleared.
        window.decorView.systemUiVisibility = flags
    }

    class Builder(internal val activity: Activity) {
        internal var statusDark = false
        internal var navigationDark = false
        internal var statusDrawable: Drawable? = null

        /**
         * true: dark status bar text and icons, for light bars.
         */
        fun statusDark(statusDark: Boolean): Builder {
            this.statusDark = statusDark
            return this
        }

        fun statusDrawable(drawable: Drawable?): Builder {
            this.statusDrawable = drawable
            return this
        }

        /**
         * true: dark navigation bar icons, for light navigation bars.
         */
        fun navigationDark(navigationDark: Boolean): Builder {
            this.navigationDark = navigationDark
            return this
        }

        fun create(): UltimateBar = UltimateBar(this)
    }

    companion object {
        fun with(activity: Activity): Builder = Builder(activity)
    }
}
