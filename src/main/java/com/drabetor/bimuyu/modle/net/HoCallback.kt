/*
 * Turns OkGo string bodies into HoBaseResponse objects and routes them to the subclass's
 * handleSuccess or onRequestError. convertResponse logs and reads the body first. onSuccess then
 * parses the success/code/msg/data envelope, with isString choosing Gson or raw data. A 503 code
 * is stored in Global while the handlers run.
 */
package com.drabetor.bimuyu.modle.net

import android.text.TextUtils
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.global.Global
import com.cyvoza.app.ui.activity.LoginOptionFragment
import com.cyvoza.app.utils.LogUtil
import com.cyvoza.app.utils.PreferenceUtils
import com.google.gson.Gson
import com.lzy.okgo.callback.AbsCallback
import com.lzy.okgo.convert.StringConvert
import com.lzy.okgo.exception.OkGoException
import com.lzy.okgo.model.Response
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.ParameterizedType

abstract class HoCallback<T> : AbsCallback<String> {
     var type:Int = 0
     var isString: Boolean = false

    constructor() : super()
    constructor(type: Int) {
        this.type = type
    }
     constructor(isString: Boolean) {
        this.isString = isString
    }
    constructor(type: Int, isString: Boolean) {
        this.type =type
          this.isString = isString
    }

    private var convert = StringConvert()

    /**
     * Cached bodies take the same parsing path as network bodies.
     */
    override fun onCacheSuccess(response: Response<String>?) {
        onSuccess(response)
    }

    override fun onSuccess(response: Response<String>?) {
        val json = response?.body()
        val jsonObj = response?.body().toString()
        // An empty body is treated as an error: onError passes the HTTP status to onRequestError,
        // and Global.code is not reset on this path.
        if (TextUtils.isEmpty(json)) {
            response?.exception = OkGoException("no data")
            onError(response)
            return
        }

        try {
            val jsonObject = JSONObject(json)
            // If the success key is missing or null, the envelope is bypassed and the subclass
            // gets the raw JSON with an empty HoBaseResponse.
            if (jsonObject.isNull("success")){
                handleSuccess(json,HoBaseResponse<T>());
                Global.code=""
                return
            }
            val hoResponse = HoBaseResponse<T>()
            hoResponse.type = type
            val success = jsonObject.optBoolean("success")
            val code = jsonObject.optString("code")
            // Global.code holds "503" only while this response is handled, because it is cleared
            // at the end.
            if ("503".equals(code)){
                Global.json = jsonObj
                Global.code = code
            }
            hoResponse.code = code
            val msg = jsonObject.optString("msg")
            hoResponse.msg =msg
            val data = jsonObject.optString("data")
                if (success) {
                    if (!isString) {
                        val gson = Gson()
                        // Reads T from the subclass's superclass, so the callback must fix a
                        // concrete type argument, as in object : HoCallback<Foo>(). Otherwise the
                        // cast throws ClassCastException, which is not caught.
                        val genericType = javaClass.genericSuperclass
                        val afterType = (genericType as ParameterizedType).actualTypeArguments[0]
                        hoResponse.data =gson.fromJson<T>(data, afterType)
                        handleSuccess(json,hoResponse)
                    }else{
                        hoResponse.dataStr = data
                        handleSuccess(json,hoResponse)
                    }
            } else {
                // handleError reacts to the code first, with a login redirect or a toast, and then
                // the subclass receives the code.
                handleError(code, msg)
                onRequestError(code)
            }
        } catch (e: JSONException) {
            response?.exception =e
            onError(response)
            onRequestError("500")
        }
        Global.code=""
    }

    @Throws(JSONException::class)
    abstract fun handleSuccess(json: String?, response: HoBaseResponse<T>)

    abstract fun onRequestError(code: String)


    @Throws(Throwable::class)
    override fun convertResponse(response: okhttp3.Response?): String? {
        val url = response?.request()?.url()
        LogUtil.e("url = $url")
        val json = convert.convertResponse(response)
        LogUtil.eCut("json = $json")
        response?.close()
        return json
    }

    override fun onError(response: Response<String>?) {
        super.onError(response)
        onRequestError(""+response?.code())
    }
    /**
     * A 401 clears HAS_LOGIN and opens LoginOptionFragment. If Global.mActivity is null, only the
     * flag is cleared, through sContext. A 503 is only logged, and other codes show msg as a
     * toast.
     */
    private fun handleError(code: String, msg: String) {
        when (code) {
            "401" -> {
                //去登录界面
                val activity = Global.mActivity
                if (activity != null) {
                    PreferenceUtils.putBoolean(activity, "HAS_LOGIN", false)
                    (activity as BaseActivity).start(LoginOptionFragment())
                } else {
                    val context = Global.sContext
                    if (context != null) {
                        PreferenceUtils.putBoolean(context, "HAS_LOGIN", false)
                        (Global.mActivity as? BaseActivity)?.start(LoginOptionFragment())
                    }
                }
            }
            "503" -> LogUtil.e(code)
            "501" -> Global.showToast(msg)
            else -> Global.showToast(msg)
        }
    }

}
