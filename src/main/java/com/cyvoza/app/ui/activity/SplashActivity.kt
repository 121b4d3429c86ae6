/*
 * Splash screen that picks the next screen and preloads shared data. On first launch it asks the
 * server for guide data and opens GuideActivity with it, or MainActivity if that request fails. On
 * later launches it opens MainActivity after a fixed delay. initData fetches area info into Global
 * and the search keyword into preferences, ignoring failures of either.
 */
package com.cyvoza.app.ui.activity

import android.os.Handler

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.AreaInfo
import com.cyvoza.app.modle.bean.GuideInfo
import com.cyvoza.app.modle.bean.HotKeywordInfo
import com.cyvoza.app.utils.PreferenceUtils
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

import org.jetbrains.anko.startActivity

class SplashActivity : BaseActivity() {
    override fun initView() {
        // A missing flag counts as a first launch, because the default is true.
        if (PreferenceUtils.getBoolean(this, "IS_FIRST_TIME", true)){
            HttpService.getGuide(1,object : HoCallback<List<GuideInfo>>(){
                override fun handleSuccess(json: String?, response: HoBaseResponse<List<GuideInfo>>) {
                    // The guide list goes under "INFO" and may be null if the response had no
                    // data.
                    startActivity<GuideActivity>("INFO" to response.data)
                    finish()
                }

                // A failed guide request goes straight to MainActivity, closing the splash
                // screen. HoCallback reports a body that is not JSON twice, so only the first
                // report starts it.
                override fun onRequestError(code: String) {
                    if (isFinishing) return
                    startActivity<MainActivity>()
                    finish()
                }
            })
        }else{
            // After 2000 ms it starts MainActivity, then run calls finish on this splash activity.
            Handler().postDelayed({ startActivity<MainActivity>().run { finish()} }, 2000)
        }
    }
    override fun getLayoutRes() =R.layout.activity_splash
    override fun initData() {
        HttpService.getAreaInfo(object : HoCallback<List<AreaInfo>>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<List<AreaInfo>>) {
                // Global.sAreainfos changes only when data is non-null, and it gets a mutable copy
                // of the list.
                response.data ?.run { Global.sAreainfos = this.toMutableList() }
            }

            override fun onRequestError(code: String) {
            }
        })

        HttpService.hotKeyword(object :HoCallback<HotKeywordInfo>(){
           override fun handleSuccess(json: String?, response: HoBaseResponse<HotKeywordInfo>) {
               // When data is null, a null searchWord is stored under SEARCH_KEYWORD.
               PreferenceUtils.putString(this@SplashActivity,"SEARCH_KEYWORD",response.data?.searchWord)
           }

           override fun onRequestError(code: String) {
           }
       })
    }
}
