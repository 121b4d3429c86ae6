/*
 * Hosts a WebView that loads the URL passed in the fragment's arguments, routes withdrawal links
 * to a native fragment, and lets pages pick images from the gallery or the camera. A page's file
 * request goes through onShowFileChooser, which stores the callback in uploadMessage and calls
 * take(). take() launches a chooser through the base activity, and onMainActivityResult later
 * answers and clears that callback. The pending callback and imageUri are the state shared between
 * launching the chooser and handling its result. initView sets the clients and settings on the
 * same WebView that initData loads into, so it needs to run first.
 */
package com.solririo.daiyan.controller.app

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.modle.net.HttpApis
import com.cyvoza.app.ui.activity.AssetManagementFragment
import com.cyvoza.app.ui.activity.WithdrawalFragment
import java.io.File
import java.util.ArrayList

class GongMallWebFragment : BaseFragment() {
    private var mUploadMessage: ValueCallback<Uri?>? = null
    /**
     * Holds at most one pending page file request; each path that answers it also sets it back to
     * null.
     */
    var uploadMessage: ValueCallback<Array<Uri>>? = null

    /**
     * Camera output location chosen by take(), delivered as the result when the chooser returns
     * without a picked item.
     */
    private var imageUri: Uri? = null

    override fun getLayoutRes(): Int = R.layout.activity_web

    private val webViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // Always returns true, so the WebView never navigates on its own: withdrawal links
            // open a native screen and every other URL is reloaded into this view.
            if (url != null && url.contains(HttpApis.WITH_DRAWAL)) {
                startWithPopTo(WithdrawalFragment(), AssetManagementFragment::class.java, false)
            } else {
                view?.loadUrl(url)
            }

            return true
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // Cancelling makes any page with a certificate error fail to load instead of
            // proceeding.
            handler?.cancel()
        }
    }

    private val webChromeClient = object : WebChromeClient() {
        // 处理alert弹出框
        override fun onJsAlert(webView: WebView, url: String, message: String, result: JsResult): Boolean {
            val builder = AlertDialog.Builder(webView.context)
            builder.setMessage(message)
                    .setPositiveButton("确定", null)
            builder.setCancelable(false)
            val dialog = builder.create()
            dialog.show()
            // Confirming right after show() lets the page script continue without waiting for the
            // dialog's button; returning true suppresses the WebView's own dialog.
            result.confirm()
            return true
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            Log.i("corvin", "网页标题:$title")
        }

        // For 5.0+
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onShowFileChooser(mWebView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {
            // An unanswered earlier request is completed with null so that it ends before the new
            // callback replaces it.
            if (uploadMessage != null) {
                uploadMessage!!.onReceiveValue(null)
                uploadMessage = null
            }
            uploadMessage = filePathCallback
            take()
            return true
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {

        }
    }

    @SuppressLint("JavascriptInterface")
    override fun initView() {
        val mWebView: WebView = requireView().findViewById(R.id.wv)
        // Page scripts see this fragment as "android", and on API 17 and above they can only call
        // methods marked @JavascriptInterface.
        mWebView.addJavascriptInterface(this@GongMallWebFragment, "android")
        mWebView.webChromeClient = webChromeClient
        mWebView.webViewClient = webViewClient

        val setting = mWebView.settings
        setting.javaScriptEnabled = true
        setting.domStorageEnabled = true
        setting.setSupportZoom(true)
        setting.builtInZoomControls = true
        setting.useWideViewPort = true
        setting.loadWithOverviewMode = true
        setting.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        // With no cache, every page load goes to the network.
        setting.cacheMode = WebSettings.LOAD_NO_CACHE
        setting.setSupportZoom(true)
        setting.builtInZoomControls = true
    }

    override fun initData() {
        arguments?.let {
            val mWebView: WebView = requireView().findViewById(R.id.wv)
            // Reads the "URL" argument; newInstance guarantees a Bundle, but the key itself may be
            // missing.
            mWebView.loadUrl(it.getString("URL"))
        }
    }

    private fun take() {
        val imageStorageDir = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                , "MyApp")
        if (!imageStorageDir.exists()) {
            imageStorageDir.mkdirs()
        }

        // Gives each capture a unique name from the current time in milliseconds, such as
        // IMG_<millis>.jpg under Pictures/MyApp.
        val file = File(
                imageStorageDir.path + File.separator + "IMG_"
                        + System.currentTimeMillis().toString() + ".jpg")
        imageUri = Uri.fromFile(file)

        val cameraIntents = ArrayList<Intent>()
        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val packageManager = baseActivity.packageManager
        val listCam = packageManager.queryIntentActivities(captureIntent, 0)
        // Adds one explicit copy of the capture intent per camera app, each writing to imageUri,
        // so those apps appear next to the gallery picker in the chooser.
        for (res in listCam) {
            val packageName = res.activityInfo.packageName
            val intent = Intent(captureIntent)
            intent.component = ComponentName(res.activityInfo.packageName, res.activityInfo.name)
            intent.setPackage(packageName)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
            cameraIntents.add(intent)
        }

        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "image/*"
        val chooserIntent = Intent.createChooser(i, "Image Chooser")
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toTypedArray())
        // The result is expected back through onMainActivityResult under FILECHOOSER_RESULTCODE.
        baseActivity.startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE)
    }

    override fun onMainActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A null result intent, as for a cancelled chooser or a camera shot, still reaches the
        // branches, so the pending callback is answered and cleared.
        data.let {
            when(requestCode) {
                REQUEST_SELECT_FILE -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (null == uploadMessage) {
                            return
                        }
                        // parseResult turns the result code and intent into URIs, giving null when
                        // the result is not RESULT_OK.
                        uploadMessage!!.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
                        uploadMessage = null
                    }
                }

                FILECHOOSER_RESULTCODE -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (null == uploadMessage)
                            return
                        // If there is neither clip data nor a data string, the camera file is
                        // delivered on success and null otherwise, which ends the pending request.
                        var results: Array<Uri>? = null
                        val dataString: String? = it?.dataString
                        val clip = it?.clipData
                        // A clip yields one URI per item, but a data string replaces that array: a
                        // clip of 3 items plus a data string delivers just 1 URI.
                        if (clip != null) {
                            results = Array(clip.itemCount) { i ->
                                val item = clip.getItemAt(i)
                                item.uri
                            }
                        }

                        if (dataString != null) {
                            val uri = Uri.parse(dataString)
                            results = Array(1) { uri }
                        }
                        if (results == null && resultCode == Activity.RESULT_OK) {
                            imageUri?.let { camUri -> results = arrayOf(camUri) }
                        }
                        uploadMessage!!.onReceiveValue(results)
                        uploadMessage = null
                    } else {
                        // This path delivers imageUri whatever the result code was.
                        if (null == mUploadMessage) {
                            return
                        }
                        mUploadMessage!!.onReceiveValue(imageUri)
                        mUploadMessage = null
                    }

                }
                else -> if (it != null) showToast("Failed to Upload Image")
            }
        }
    }

    override fun onBackPressedSupport(): Boolean {
        // Back first walks the WebView's history and defers to the fragment stack only when there
        // is none.
        return if (requireView().findViewById<WebView>(R.id.wv).canGoBack()) {
            requireView().findViewById<WebView>(R.id.wv).goBack()
            true
        } else {
            super.onBackPressedSupport()
        }
    }

    @JavascriptInterface
    fun getClient(str: String) {
        Log.i("corvin", "html调用客户端:$str")
    }

    companion object {
        /**
         * Request code 2 marks results of the chooser launched by take() and keeps them apart from
         * REQUEST_SELECT_FILE (100).
         */
        private var FILECHOOSER_RESULTCODE = 2
        var REQUEST_SELECT_FILE = 100
            private set

        /**
         * A null argument becomes an empty Bundle, so callers must put the page address under
         * "URL" for initData to load anything.
         */
        fun newInstance(args: Bundle? = null): GongMallWebFragment {
            return GongMallWebFragment().apply { arguments = args ?: Bundle() }
        }
    }
}
