// Stand-in for Anko (org.jetbrains.anko.support.v4), not served by the registry: starting
// activities from a support Fragment, and the ViewPager page-change listener DSL.
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import org.jetbrains.anko.internals.AnkoInternals

inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) =
        AnkoInternals.internalStartActivity(requireActivity(), T::class.java, params)

/** The result comes back to this fragment's onActivityResult. */
inline fun <reified T : Activity> Fragment.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
        startActivityForResult(AnkoInternals.createIntent(requireActivity(), T::class.java, params), requestCode)

fun ViewPager.onPageChangeListener(init: PageChangeListener.() -> Unit) {
    addOnPageChangeListener(PageChangeListener().apply(init))
}

class PageChangeListener : ViewPager.OnPageChangeListener {

    private var onPageSelected: ((Int) -> Unit)? = null

    fun onPageSelected(listener: (position: Int) -> Unit) {
        onPageSelected = listener
    }

    override fun onPageSelected(position: Int) {
        onPageSelected?.invoke(position)
    }

    /**
     * Anko lets handlers be set for scrolling and state changes; this stub has no setters and
     * ignores both.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
