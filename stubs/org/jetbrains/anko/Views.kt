// Stand-in for Anko (org.jetbrains.anko), not served by the registry: view look-up, child walks
// and colour/background setters.
package org.jetbrains.anko

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

inline fun <reified T : View> Activity.find(id: Int): T = findViewById<View>(id) as T

inline fun ViewGroup.forEachChild(action: (view: View) -> Unit) {
    for (i in 0 until childCount) action(getChildAt(i))
}

inline fun ViewGroup.forEachChildWithIndex(action: (index: Int, view: View) -> Unit) {
    for (i in 0 until childCount) action(i, getChildAt(i))
}

/**
 * Here, as with textColorResource, reading throws UnsupportedOperationException; Anko's getters
 * throw its own AnkoException instead.
 */
var View.backgroundResource: Int
    get() = throw UnsupportedOperationException("backgroundResource has no getter")
    set(value) = setBackgroundResource(value)

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

var TextView.textColorResource: Int
    get() = throw UnsupportedOperationException("textColorResource has no getter")
    set(value) = setTextColor(context.resources.getColor(value))
