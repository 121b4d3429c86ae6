package com.cyvoza.app

import android.os.Looper
import com.lzy.okgo.OkGo
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import shopserver.ShopServer
import java.util.concurrent.TimeUnit

/**
 * The shop-server stand-in the tests run against, started once; the setting shop.server sends the
 * app's requests to it.
 */
object Shop {
    /**
     * Started once per test JVM, because an object is initialised only on first use.
     */
    val server: ShopServer = ShopServer()

    /** The stand-in's address, given to the app as the setting shop.server. */
    val url: String = server.start().also { System.setProperty("shop.server", it) }

    /** Runs the main looper until no request is in flight and every answer has been handled. */
    fun settle() {
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            looper.idle()
            val dispatcher = OkGo.getInstance().client.dispatcher()
            // Both checks are needed: a finished call posts its answer to the main looper, and
            // handling an answer can start another request.
            if (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0 && looper.isIdle) return
            // The short sleep lets OkHttp's threads make progress between idles.
            Thread.sleep(5)
        }
        throw AssertionError("requests still in flight after 10 s")
    }

    /** What pulling [layout] down does (its refresh listener), then waits for the answers. */
    fun pullToRefresh(layout: SmartRefreshLayout) {
        // Reaches the private listener field by name, so renaming it in SmartRefreshLayout breaks
        // these helpers.
        ReflectionHelpers.getField<OnRefreshListener>(layout, "mRefreshListener").onRefresh(layout)
        settle()
    }

    /** What a pull at the end of [layout]'s list does (its load-more listener), then waits for the answers. */
    fun pullForMore(layout: SmartRefreshLayout) {
        ReflectionHelpers.getField<OnLoadMoreListener>(layout, "mLoadMoreListener").onLoadMore(layout)
        settle()
    }

    /** Lets [ms] of main-looper time pass (delayed posts), settling requests on the way. */
    fun pass(ms: Long) {
        // Advances the looper clock by ms, running every post due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS)
        settle()
    }
}

/**
 * Taps [view] as a user does, some time after the last tap (the app drops a tap within 400 ms of
 * the last one, on the wall clock), and waits for what follows.
 */
fun tap(view: android.view.View) {
    // Resetting lastClickTime to 0 means the 400 ms check never drops this tap, however quickly
    // taps follow each other.
    org.robolectric.util.ReflectionHelpers.setStaticField(com.cyvoza.app.utils.Utils::class.java, "lastClickTime", 0L)
    view.performClick()
    Shop.settle()
}
