// Stand-in for ImmersionBar 2 (com.gyf.barlibrary), not served by the registry: status bar styling
// has no device here, so the builder takes the settings the app chains and init() changes nothing.
package com.gyf.barlibrary

import android.app.Activity
import android.support.v4.app.Fragment
import android.view.View

class ImmersionBar private constructor() {

    /**
     * The view is ignored here; ImmersionBar sizes it to the status bar height.
     */
    fun statusBarView(view: View?): ImmersionBar = this

    fun statusBarDarkFont(isDarkFont: Boolean, statusAlpha: Float): ImmersionBar = this

    fun init() {}

    companion object {
        @JvmStatic
        fun with(activity: Activity): ImmersionBar = ImmersionBar()

        @JvmStatic
        fun with(fragment: Fragment): ImmersionBar = ImmersionBar()
    }
}
