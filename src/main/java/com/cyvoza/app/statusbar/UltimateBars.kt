/*
 * Extension functions that set an Activity's status bar through the UltimateBar builder. Each one
 * starts with UltimateBar.with, may set dark status text and a color drawable, then calls create()
 * and one bar mode.
 */
package com.cyvoza.app.statusbar

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import com.cyvoza.app.R

/**
 * Returns the builder before create(), so the caller sets the options and picks the bar mode.
 */
fun Activity.ultimateBarBuilder(): UltimateBar.Builder {
    return UltimateBar.with(this)
}

/**
 * Colors the bar with colorPrimary and leaves the dark-text option unset.
 */
fun Activity.primaryBar() {
    UltimateBar.with(this)
        .statusDrawable(ColorDrawable(resources.getColor(R.color.colorPrimary)))
        .create()
        .drawableBar()
}

/**
 * Sets the same options as whiteBar but ends in transparentBar rather than drawableBar.
 */
fun Activity.transparentBar() {
    UltimateBar.with(this)
        .statusDark(true) //是否是黑色的状态栏文字
        .statusDrawable(ColorDrawable(resources.getColor(R.color.colorWhite)))
        .create()
        .transparentBar()
}

fun Activity.whiteBar() {
    UltimateBar.with(this)
        .statusDark(true)
        .statusDrawable(ColorDrawable(resources.getColor(R.color.colorWhite)))
        .create()
        .drawableBar()
}

fun Activity.fansBar() {
    UltimateBar.with(this)
        .statusDark(true) //是否是黑色的状态栏文字
        .statusDrawable(ColorDrawable(resources.getColor(R.color.color_001e35)))
        .create()
        .drawableBar()
}

/**
 * Sets no drawable before immersionBar, unlike the other functions.
 */
fun Activity.immersionBar(){
    UltimateBar.with(this)
        .statusDark(true)
        .create()
        .immersionBar()
}
