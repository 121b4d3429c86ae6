/*
 * Holds app-wide mutable state and shared helpers in one singleton object. init(context) must run
 * first: it stores the context, reads the status bar height and display metrics, and registers the
 * app with WeChat. The later helpers read that stored context, so resource lookups, toasts and
 * Glide loads all depend on it, and dp2px returns 0 until the density is set. The payment and
 * order fields are plain vars that any screen may write and read, with no synchronization.
 */
package com.cyvoza.app.global

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.widget.ImageView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.cyvoza.app.R
import com.cyvoza.app.modle.bean.AreaInfo
import com.cyvoza.app.utils.ThreadUtils
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.util.HashMap

/**
 * Context and Activity are kept in static fields here, which lint reports as a possible leak; this
 * annotation suppresses that check.
 */
@SuppressLint("StaticFieldLeak")
/**
 * 全局变量
 */
object Global{



    /**
     *  最近一次使用的区域id
     */
    var groupListId = 0

    /**
     * 最近一次购买的拼团列表id
     */
    var groupBuyingId = 0

    /**
     * app version
     */
    var newVersion = ""

    /**
     * 分享出去的短链映射 key：short url, value:code
     */
    val shortUrlMap : HashMap<String,String> by lazy {
        // Created on first access to shortUrlMap and then reused for the life of the process.
        HashMap<String, String>()
    }

    /**
     * jsonStr
     */
    var json = ""

    /**
     * code
     */
    var code = ""

    var chargeId = 0

    /**
     * Stays null until regToWx runs inside init.
     */
    var api: IWXAPI? = null
    var sContext : Context? = null
    var mActivity : Activity? = null
    // 支付订单的信息，包括来源，订单id，是否支付成功，是否是确认支付
    var sPayPrice = 0.00
    var sPayFrom = 0
    var sIsPaySuccess = false
    var sIsConfirmPay = false
    var sPayOrderId = 0
    var sWechatCode = ""
    var sIsChangeWechat = false
    var activityType =3

    var sScreenWidth = 0
    var sScreenHeight = 0
    var sDensity = 0f

    var sAreainfos: MutableList<AreaInfo>? = null

    /**
     * 状态栏高度
     */
    var statusBarHeight = 0



     /**
      * Both later steps read sContext, so it is assigned before either runs.
      */
     fun init(context : Context){
         sContext = context
         initScreenSize()
         regToWx()

     }
    /**
     * 向微信注册应用程序
     */
     private fun regToWx(){
        // 通过appId得到IWXAPI的实例
        api = WXAPIFactory.createWXAPI(sContext, Constants.WECHAT_APP_ID, true)
        // 将应用的appId注册到微信
        api?.registerApp(Constants.WECHAT_APP_ID)
    }

    /**
     * 初始化屏幕的大小
     */
    fun initScreenSize(){
        // The !! throws if sContext is still null, so this must run after init has set it. A zero
        // identifier means the platform dimension was not found, and statusBarHeight then keeps 0.
        val resourceId = sContext?.resources?.getIdentifier("status_bar_height", "dimen", "android")!!
        if (resourceId > 0) {
            statusBarHeight = sContext?.resources?.getDimensionPixelSize(resourceId)!!
        }
        val dm = sContext?.resources?.displayMetrics
        if (dm != null) {
            sDensity = dm.density
            sScreenWidth = dm.widthPixels
            sScreenHeight = dm.heightPixels
        }
    }

    /**
     * dp转px
     * */
    fun dp2px(dp: Int): Int {
        // The result is truncated toward zero: 10 dp at density 2.75 gives 27.5, returned as 27.
        return (dp * sDensity).toInt()
    }
    /**
     * dp转px
     * */
    fun dp2px(dp: Float): Int {
        return (dp * sDensity).toInt()
    }

    fun showToast(msg: String) {
        // Empty messages are dropped without showing anything.
        if (msg.isEmpty()) {
            return
        }
        // Posted to the main thread so callers on background threads can still show toasts.
        ThreadUtils.runOnMainThread(Runnable {
            val toast by lazy { Toast.makeText(sContext, msg, Toast.LENGTH_SHORT) }
            toast.setText(msg)
            toast.show()
        })
    }

    fun getString(stringId : Int) :String?{
        return  sContext?.resources?.getString(stringId)
    }
    fun getDimen(dimenId : Int) :Float?{
        return  sContext?.resources?.getDimension(dimenId)
    }

    fun getColor(colorId : Int) :Int?{

        val sdkVersion = Build.VERSION.SDK_INT
        // From API 23 the color is resolved against the context theme.
        if (sdkVersion >= Build.VERSION_CODES.M) {
            return  sContext?.resources?.getColor(colorId,sContext?.theme)
        } else {
           return  sContext?.resources?.getColor(colorId)
        }

    }

    fun getDrawable(drawableId : Int) :Drawable?{
        val sdkVersion = Build.VERSION.SDK_INT
        if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            return  sContext?.resources?.getDrawable(drawableId,sContext?.theme)
        } else {
            return  sContext?.resources?.getDrawable(drawableId)
        }

    }

    /**
     * 获取状态栏高度
     */
    fun getStatusBarHeight(context: Context): Int {

        val statusBarHeight: Int
        // Reads from the passed context rather than sContext, and does not store the result in the
        // object's statusBarHeight field.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        statusBarHeight = context.resources.getDimensionPixelSize(resourceId)
        return statusBarHeight
    }

    /**
     * 加载网络图片
     */
    fun displayImage(imgUrl : String,target : ImageView,defaultValue : Int = R.color.colorWhite){
        val options  = RequestOptions()
                .error(defaultValue)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
        // Throws if init has not run, since sContext is dereferenced with !!. On failure Glide
        // shows defaultValue, which is a white color unless the caller passes another.
        Glide.with(sContext!!)
                .load(imgUrl)
                .apply(options)
                .into(target)
    }

    /**
     * 加载网络图片
     */
    fun loadImage(imgUrl : String, target : ImageView, defaultValue : Int = R.mipmap.ic_launcher){
        val options  = RequestOptions()
                .error(defaultValue)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
        // A custom target receives the loaded drawable and sets it on the view itself, so the
        // ImageView is not handed to Glide directly.
        Glide.with(sContext!!).load(imgUrl).apply(options).into(object : SimpleTarget<Drawable>(){
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                target.setImageDrawable(resource)
            }
        })
    }

}
