/*
 * Walks the app's start-up chain: it builds the launcher activity, then repeatedly builds
 * whichever activity the current one started, printing each screen's visible texts.
 * Shop.pass(2500) runs before every check so that delayed hand-offs can start their next screen.
 * The walk ends when no activity is started, or after tapping every tab of the first screen that
 * has a bottom bar.
 */
package com.cyvoza.app

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvoza.app.ui.activity.SplashActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Not a test: the README's start command (mvn -B test -Dtest=AppStart). Starts the app from its
 * launcher activity against the shop-server stand-in, follows the screens it opens, taps each tab
 * of the main screen, and prints what each screen shows.
 */
class AppStart : AppTest() {

    @Test
    fun start() {
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        show(activity)
        while (true) {
            Shop.pass(2500)
            // When nothing has been started, the loop ends, so a screen waiting for user input
            // stops the walk.
            val next: Intent = shadowOf(activity).nextStartedActivity ?: break
            // The next activity is built with the started intent itself, so it receives the same
            // extras.
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
            Shop.settle()
            show(activity)
            val pager = activity.findViewById<View>(R.id.view_pager) as? android.support.v4.view.ViewPager
            // A pager screen is moved to its last page before its tabs are tapped or it is handed
            // on.
            if (pager != null) pager.currentItem = pager.adapter!!.count - 1
            activity.findViewById<LinearLayout>(R.id.ll_bottom_bar)?.let { bar ->
                for (i in 0 until bar.childCount) {
                    tap(bar.getChildAt(i))
                    println("-- tab $i")
                    show(activity)
                }
                return
            }
            // A pager screen without a bottom bar is followed by starting MainActivity by hand and
            // finishing this screen. The next pass then builds MainActivity from that intent.
            if (pager != null) activity.startActivity(Intent(activity, com.cyvoza.app.ui.activity.MainActivity::class.java)).also { activity.finish() }
        }
    }

    private fun show(activity: Activity) {
        println("== ${activity.javaClass.simpleName}")
        texts(activity.window.decorView).forEach { println("   $it") }
    }

    private fun texts(view: View): List<String> = when {
        // Hidden views and everything under them are skipped. Only non-blank TextView texts are
        // kept, in depth-first order.
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
