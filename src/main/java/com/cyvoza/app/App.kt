package com.cyvoza.app

import android.app.Application
import com.cyvoza.app.global.Global
import com.cyvoza.app.utils.Foreground
import com.cyvoza.app.utils.PreferenceUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.cookie.CookieJarImpl
import com.lzy.okgo.cookie.store.MemoryCookieStore
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import okhttp3.HttpUrl
import okhttp3.OkHttpClient

/**
 * Sets up what the screens take as given: the globals, the foreground tracker, and OkGo with its
 * cookie jar and the saved access token.
 */
class App : Application() {

    /**
     * The globals and the foreground tracker are set up before OkGo; the saved token is added
     * last, once OkGo has its client.
     */
    override fun onCreate() {
        super.onCreate()
        Global.init(this)
        Foreground.init(this)
        // Cookies live only in memory, so they are gone when the process ends.
        val builder = OkHttpClient.Builder().cookieJar(CookieJarImpl(MemoryCookieStore()))
        // The setting shop.server (scheme, host and port) sends every request to another server,
        // with its path and query kept, e.g. a local stand-in of the shop's server. It is read at
        // each request, so it may change while the app runs.
        if (System.getProperty("shop.server") != null) {
            // The interceptor is added only when shop.server is set at startup; setting it later
            // changes nothing.
            builder.addInterceptor { chain ->
                val server = HttpUrl.parse(System.getProperty("shop.server"))!!
                // A shop.server without a port uses its scheme's default port (80 or 443), not the
                // port of the request.
                val url = chain.request().url().newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build()
                chain.proceed(chain.request().newBuilder().url(url).build())
            }
        }
        // This client replaces OkGo's own, so the cookie jar and the interceptor apply to every
        // OkGo request.
        OkGo.getInstance().init(this).setOkHttpClient(builder.build())
        // The lists' pull-to-refresh header and load-more footer.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ -> ClassicsHeader(context) }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ -> ClassicsFooter(context) }
        val token = PreferenceUtils.getString(this, "ACCESS_TOKEN")
        // A missing or empty token sends no header at all, rather than an empty one.
        if (!token.isNullOrEmpty()) {
            OkGo.getInstance().commonHeaders.put("X-Access-Token", token)
        }
    }
}
