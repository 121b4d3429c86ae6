/*
 * Settings screen that shows the stored inviter nickname, the cache size and the app version, and
 * attaches actions for profile, security, the protocol page, cache clearing, logout and update
 * checks. initView, initData and initListener override BaseActivity hooks: the first sets up the
 * views, the second fills the labels, the third attaches the click handlers. Logout calls the
 * server, then wipes the stored session values, unregisters push, drops the access-token header
 * and finishes with result code FROM_SETTING. The version row first makes sure the needed
 * permissions are granted, possibly by way of onRequestPermissionsResult. checkVersion then asks
 * the update library for the server version, and showDiyDialog offers the download.
 */
package com.cyvoza.app.ui.activity

import android.Manifest
import android.app.ProgressDialog
import android.os.Environment
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.widget.Toast

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.net.HttpApis
import com.cyvoza.app.utils.CProgressDialogUtils
import com.cyvoza.app.utils.DataCleanManager
import com.cyvoza.app.utils.HProgressDialogUtils
import com.cyvoza.app.utils.OkGoUpdateHttpUtil
import com.cyvoza.app.utils.PermissionChecker
import com.cyvoza.app.utils.PreferenceUtils
import com.cyvoza.app.utils.Tools
import com.lzy.okgo.OkGo
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService
import com.tencent.android.tpush.XGPushManager
import com.vector.update_app.UpdateAppBean
import com.vector.update_app.UpdateAppManager
import com.vector.update_app.UpdateCallback
import com.vector.update_app.service.DownloadService
import com.cyvoza.app.utils.LogUtil

import java.io.File

import kotlinx.android.synthetic.main.activity_setting.*
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.json.JSONObject

class SettingActivity : BaseActivity() {
    private var dialog: ProgressDialog? = null

    /**
     * Used as the toolbar title, so changing this text changes what the user sees.
     */
    private val TAG = "设置"

    /**
     * Passed to setResult after a successful logout, so the activity that started this screen can
     * tell a logout happened by getting 9 back.
     */
    internal val FROM_SETTING = 9

    /**
     * Built lazily because it takes the activity itself, which is only usable once the activity
     * exists.
     */
    private val permissionChecker: PermissionChecker by lazy {
        var permissionChecker = PermissionChecker(this)
        permissionChecker
    }

    /**
     * All three must be granted before checkVersion runs; the update library is given the external
     * storage directory as its download target.
     */
    private val permissionsMap = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)


    override fun getLayoutRes(): Int {
        return R.layout.activity_setting
    }


    override fun initView() {
        mImmersionBar.statusBarView(top_view).init()

        toolbar.setBackClickListener(this)
        toolbar.setTitle(TAG)

        // Created once here and kept in a field; every later use reaches it through the nullable
        // reference.
        dialog = ProgressDialog(this)
        dialog?.isIndeterminate = true
    }

    override fun initData() {
        val spokesman = PreferenceUtils.getString(Global.sContext, "INVITE_NICK")
        tv_spokesman.text = spokesman

        // Recomputed after clearing in the ll_clean handler, so the label always shows the size
        // read at that moment.
        val cache = DataCleanManager.getTotalCacheSize(Global.sContext)
        tv_cache.text = cache

        val versionName = Tools.getAppVersionName(Global.sContext)

        tv_versions.text = versionName
    }

    override fun initListener() {
        ll_user_info.onClick { AnkoInternals.internalStartActivity(this@SettingActivity, UserInfoActivity::class.java, arrayOf()) }
        ll_user_safety.onClick { AnkoInternals.internalStartActivity(this@SettingActivity, AccountSecurityActivity::class.java, arrayOf()) }
        ll_protocol.onClick { }

        iv_logout.onClick {
            showDelayDialog()
            // hideDelayDialog is called on both the success and the error path, so the delay
            // dialog shown just before never stays up after the request ends.
            HttpService.logout(object : HoCallback<String>(true) {
                override fun handleSuccess(json: String?, response: HoBaseResponse<String>) {
                    hideDelayDialog()
                    // Stored session values are overwritten with empty strings, zeros and false
                    // rather than removed, so any reader of these keys gets those blank values
                    // after logout.
                    PreferenceUtils.putString(Global.sContext, "ACCESS_TOKEN", "")
                    PreferenceUtils.putString(Global.sContext, "PHONE", "")
                    PreferenceUtils.putInt(Global.sContext, "AGENT_GRADE", 0)
                    PreferenceUtils.putInt(Global.sContext, "INTEGRAL", 0)
                    PreferenceUtils.putString(Global.sContext, "NICK_NAME", "")
                    PreferenceUtils.putString(Global.sContext, "LOGO_PATH", "")
                    PreferenceUtils.putString(Global.sContext, "BALANCE", "")
                    PreferenceUtils.putBoolean(Global.sContext, "HAS_LOGIN", false)
                    XGPushManager.unregisterPush(this@SettingActivity)
                    // The token header is removed from the shared OkGo header set and the set is
                    // added back, so later requests no longer send X-Access-Token.
                    val headers = OkGo.getInstance().commonHeaders
                    headers.remove("X-Access-Token")
                    OkGo.getInstance().addCommonHeaders(headers)

                    LogUtil.e(OkGo.getInstance().commonHeaders.toString())
                    // The result must be set before finish() so the caller receives FROM_SETTING.
                    setResult(FROM_SETTING)
                    finish()

                }

                override fun onRequestError(code: String) {
                    hideDelayDialog()
                    showToast("退出登录失败")
                }

            })
        }

        ll_protocol.onClick {
            val protocol = "注册协议"
            AnkoInternals.internalStartActivity(this@SettingActivity, ProtocolActivity::class.java, arrayOf("PROTOCOL" to protocol))
        }

        ll_clean.onClick {
            DataCleanManager.clearAllCache(Global.sContext)

            val cache = DataCleanManager.getTotalCacheSize(Global.sContext)
            tv_cache.text = cache
        }

        ll_version.onClick {
            // If any permission in permissionsMap is missing, the check waits for the permission
            // callback instead of running now.
            if (permissionChecker.isLackPermissions(permissionsMap)) {
                permissionChecker.requestPermissions()
            } else {
                checkVersion()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only results with request code 0 are handled here; any other code gets only the super
        // handling. A full grant continues to checkVersion, and a refusal shows the checker's
        // dialog.
        if (requestCode == 0) {
            if (permissionChecker.hasAllPermissionsGranted(grantResults)) {
                checkVersion()
            } else {
                permissionChecker.showDialog()
            }
        }
    }

    private fun checkVersion() {
        val path = Environment.getExternalStorageDirectory().absolutePath
        // Builds an update manager that POSTs to HttpApis.VERSION_INFO through OkGoUpdateHttpUtil
        // and saves into the external storage root. The callback below decides whether an update
        // exists.
        UpdateAppManager.Builder()
                .setActivity(this)
                .setHttpManager(OkGoUpdateHttpUtil())
                .setUpdateUrl(HttpApis.VERSION_INFO)
                .setPost(true)
                .setTargetPath(path)
                .build()
                .checkNewApp(object : UpdateCallback() {
                    override fun parseJson(json: String?): UpdateAppBean {
                        val updateApp = UpdateAppBean()

                        val jsonObject = JSONObject(json)
                        // Expects the version fields inside a "data" object of the response body.
                        val data = jsonObject.optJSONObject("data")

                        val versionCode = data.optString("versionCode")

                        val currentVersion = Tools.getAppVersionName(Global.sContext)

                        // The decision is a plain string comparison of the local version name with
                        // the server's versionCode. For example, local "1.2.0" and server "1.2.0"
                        // give "No" and lead to noNewApp; any difference, such as "1.1.9", gives
                        // "Yes" and leads to hasNewApp.
                        updateApp.setUpdate(if (currentVersion == versionCode) "No" else "Yes")
                                .setNewVersion(versionCode)
                                .setApkFileUrl(data.optString("url"))
                                .updateLog = ""

                        return updateApp;
                    }

                    //有新版本
                    override fun hasNewApp(updateApp: UpdateAppBean?, updateAppManager: UpdateAppManager?) {
                        showDiyDialog(updateApp, updateAppManager);
                    }

                    override fun onBefore() {
                        /**
                        设置检查版本更新请求之前的动作，比如显示一个dialog
                         * 可以不必实现
                         */
                        CProgressDialogUtils.showProgressDialog(this@SettingActivity)
                    }

                    override fun onAfter() {
                        /**
                        版本更新请求结束之后的动作，比如取消之前显示的dialog
                         */
                        CProgressDialogUtils.cancelProgressDialog(this@SettingActivity)
                    }

                    //没有新版本
                    override fun noNewApp(error: String?) {
                        showToast("没有新版本")
                    }
                })
    }

    /**
     * 自定义新版本界面
     */
    private fun showDiyDialog(updateApp: UpdateAppBean?, updateAppManager: UpdateAppManager?) {
        val targetSize = updateApp?.targetSize
        val updateLog = updateApp?.updateLog

        // The message is assembled from whatever is present. A targetSize of "12M" with an empty
        // log yields only the size line followed by two line breaks; if both are empty, the dialog
        // has no message text.
        var msg = ""

        if (!TextUtils.isEmpty(targetSize)) {
            msg = "新版本大小：" + targetSize + "\n\n"
        }

        if (!TextUtils.isEmpty(updateLog)) {
            msg += updateLog
        }

        val dialog = AlertDialog.Builder(this)
                .setTitle(String.format("是否升级到%s版本？", updateApp?.newVersion))
                .setMessage(msg)
                .setPositiveButton("升级", { d, w ->
                    val downloadCallback = object : DownloadService.DownloadCallback {
                        override fun onStart() {
                            HProgressDialogUtils.showHorizontalProgressDialog(this@SettingActivity, "下载进度", false)
                        }

                        override fun onProgress(progress: Float, totalSize: Long) {
                            // The progress value is scaled by 100 and rounded, so 0.456 becomes 46
                            // on the horizontal bar.
                            HProgressDialogUtils.setProgress(Math.round(progress * 100));
                        }

                        override fun setMax(totalSize: Long) {

                        }

                        // Closes the progress dialog and returns true to DownloadService.
                        override fun onFinish(file: File): Boolean {
                            HProgressDialogUtils.cancel();
                            return true;
                        }

                        // Returns false to DownloadService.
                        override fun onInstallAppAndAppOnForeground(file: File): Boolean {
                            return false
                        }

                        // On a download error, the message is shown as a toast and the progress
                        // dialog is closed, so it does not stay open.
                        override fun onError(msg: String) {
                            Toast.makeText(this@SettingActivity, msg, Toast.LENGTH_SHORT).show();
                            HProgressDialogUtils.cancel();
                        }
                    }
                    // Starts the download with the callback above before the choice dialog is
                    // dismissed; if updateAppManager is null, nothing is downloaded.
                    updateAppManager?.download(downloadCallback)
                    d.dismiss()

                })
                .setNegativeButton("暂不升级") { d, _ ->
                    d.dismiss()
                }
                .create();
        dialog.show()
    }
}
