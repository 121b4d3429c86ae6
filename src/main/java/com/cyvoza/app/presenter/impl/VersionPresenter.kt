/*
 * Checks a server for a newer app version and shows a custom update dialog that can start the
 * download. checkVersion POSTs to HttpApis.VERSION_INFO through UpdateAppManager. parseJson turns
 * the reply into an UpdateAppBean and stores the version in Global.newVersion. hasNewApp decides
 * whether to call showVersionDialog. For background checks, that decision uses a per-version
 * counter in PreferenceUtils. showVersionDialog wires the buttons to UpdateAppManager.download,
 * and a DownloadCallback swaps the buttons for a progress bar.
 */
package com.cyvoza.app.presenter.impl

import android.content.Context
import android.os.Environment
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.net.HttpApis
import com.cyvoza.app.ui.widget.MidDialog
import com.cyvoza.app.utils.CProgressDialogUtils
import com.cyvoza.app.utils.OkGoUpdateHttpUtil
import com.cyvoza.app.utils.PreferenceUtils
import com.vector.update_app.UpdateAppBean
import com.vector.update_app.UpdateAppManager
import com.vector.update_app.UpdateCallback
import com.vector.update_app.service.DownloadService

import org.json.JSONObject

import java.io.File

import kotlin.math.roundToInt

/**
 * 检查版本更新
 */
class VersionPresenter {

    companion object {
        /**
         * 检查新版本
         *
         * isFromSetting：是否是用户主动点击设置中的检查更新（true-用户点击，false-后台获取）
         */
        fun checkVersion(activity: BaseActivity, isFromSetting: Boolean = false) {
            //外部存储路径
            val sdDir = Environment.getExternalStorageDirectory()
            // The download target is the root of external storage.
            val dirPath = sdDir.absolutePath
            UpdateAppManager.Builder()
                    .setActivity(activity)
                    .setHttpManager(OkGoUpdateHttpUtil())
                    .setUpdateUrl(HttpApis.VERSION_INFO)//请求的路径
                    .setPost(true)
                    .setTargetPath(dirPath)//文件路径
                    .build()
                    .checkNewApp(object : UpdateCallback() {
                        override fun parseJson(json: String?): UpdateAppBean {
                            return UpdateAppBean().apply {
                                // The reply must contain a "data" object with type, versionStr,
                                // url, title and content. getInt and getString throw when a key is
                                // missing.
                                val dataObj = JSONObject(json).optJSONObject("data")
                                val type = dataObj.getInt("type")
                                val versionStr = dataObj.getString("versionStr")

                                //type：2-有新版本；9-有新版本，必须更新（即强制更新）；其他-无新版本
                                val hasNewVersion = (type == 2 || type == 9)

                                // Global.newVersion gets versionStr for type 2 or 9 and an empty
                                // string for any other type, while setNewVersion below always
                                // receives versionStr.
                                val newVersion = if (hasNewVersion) versionStr else ""
                                Global.newVersion = newVersion

                                // setConstraint is true only for type 9, so type 2 yields an
                                // optional update.
                                this.setUpdate(if(hasNewVersion) "Yes" else "No")
                                        .setNewVersion(versionStr)
                                        .setConstraint(type == 9)//强制更新状态


                                        .setApkFileUrl(dataObj.getString("url"))//新的版本下载的路径
                                        .setUpdateDefDialogTitle(dataObj.getString("title"))//弹出的更新版本的提示信息
                                        .setUpdateLog(dataObj.getString("content"))//弹出的更新版本的提示内容
                                        .setOriginRes(json)
                            }
                        }

                        override fun hasNewApp(updateApp: UpdateAppBean?, updateAppManager: UpdateAppManager?) {
                            if (updateApp != null) {
                                if(!updateApp.isConstraint && !isFromSetting) {//存在新版本，且非强制更新，用户从后台获取
                                    val version = PreferenceUtils.getString(activity, "version")
                                    var cancelCount = PreferenceUtils.getInt(activity, "version_cancel_count")

                                    // For background, non-forced checks, the dialog is shown at
                                    // most three times per version. The counter grows each time
                                    // the dialog is shown, not when it is cancelled. Example:
                                    // stored "1.2" with count 2 and new "1.2" shows the dialog and
                                    // stores 3, so later checks of "1.2" skip it. A new "1.3"
                                    // resets the count to 0 and stores 1.
                                    if ((cancelCount < 3 && version == updateApp.newVersion) || (version != updateApp.newVersion)) {
                                        cancelCount = if (version == updateApp.newVersion) cancelCount else 0

                                        PreferenceUtils.putString(activity, "version", updateApp.newVersion)
                                        //记录同一版本弹框提示的次数
                                        PreferenceUtils.putInt(activity, "version_cancel_count", ++cancelCount)
                                        showVersionDialog(activity, updateApp, updateAppManager)
                                    }
                                } else { //用户主动点击，或者强制更新，弹出更新弹框
                                    // Forced updates and checks started from settings always show
                                    // the dialog, without touching the counter.
                                    showVersionDialog(activity, updateApp, updateAppManager)
                                }
                            }
                        }

                        // The progress dialog appears only for user-started checks, and onAfter
                        // closes it under the same condition.
                        override fun onBefore() {
                            if (isFromSetting) {//是否是用户主动点击设置中的检查更新（true-用户点击，false-后台获取）
                                CProgressDialogUtils.showProgressDialog(activity)
                            }
                        }

                        override fun onAfter() {
                            if (isFromSetting) {//是否是用户主动点击设置中的检查更新（true-用户点击，false-后台获取）
                                CProgressDialogUtils.cancelProgressDialog(activity)
                            }
                        }

                        // No message is shown when there is no new version, even for a check
                        // started from settings.
                        override fun noNewApp(error: String?) {
                        }
                    })
        }

        /**
         * Does nothing when updateApp is null. Otherwise it shows the dialog_version layout before
         * looking up its views.
         */
        internal fun showVersionDialog(context: Context, updateApp: UpdateAppBean?, updateAppManager: UpdateAppManager?) {
            if (updateApp != null) {
                val dialog = MidDialog(context, R.layout.dialog_version)
                dialog.show()

                val tvTitle = dialog.findViewById<TextView>(R.id.tv_title)
                val tvContent = dialog.findViewById<View>(R.id.tv_content) as TextView
                val btnMust = dialog.findViewById<View>(R.id.ll_must_buttons) as LinearLayout
                val btnCancel = dialog.findViewById<View>(R.id.ll_buttons) as LinearLayout
                val tvSubmit = dialog.findViewById<View>(R.id.tv_submit) as TextView
                val tvSubmit2 = dialog.findViewById<View>(R.id.tv_submit2) as TextView
                val tvCancel = dialog.findViewById<View>(R.id.tv_cancel) as TextView
                val downloadProgressBar = dialog.findViewById<View>(R.id.downloadProgressBar) as ProgressBar

                // The dialog cannot be dismissed by back or outside touch. A forced update's
                // dialog has no cancel button and closes only when the download finishes or fails.
                dialog.setCancelable(false)
                dialog.setCanceledOnTouchOutside(false)

                val downloadCallback = object : DownloadService.DownloadCallback {
                    override fun onStart() {
                        // Hiding both button rows during the download keeps the user from starting
                        // it a second time.
                        btnMust.visibility = View.GONE
                        btnCancel.visibility = View.GONE
                        downloadProgressBar.visibility = View.VISIBLE
                    }

                    override fun onProgress(progress: Float, total: Long) {
                        // Scales progress by 100 and rounds it, so 0.456 becomes 46.
                        downloadProgressBar.progress = (100 * progress).roundToInt()
                    }

                    // total is ignored, so the bar keeps the maximum it already has.
                    override fun setMax(total: Long) {
                    }

                    override fun onFinish(file: File): Boolean {
                        dialog.dismiss()
                        return true
                    }

                    // context must be a BaseActivity, or the cast throws before the toast can
                    // appear.
                    override fun onError(msg: String) {
                        dialog.dismiss()
                        (context as BaseActivity).showToast("请检查网络或文件存储权限")
                    }

                    override fun onInstallAppAndAppOnForeground(file: File): Boolean {
                        return false
                    }
                }

                // The title and log come from the reply's title and content fields set in
                // parseJson.
                tvTitle.text = updateApp.updateDefDialogTitle
                tvContent.text = updateApp.updateLog

                // Forced updates use the ll_must_buttons row with tv_submit. Optional ones use
                // ll_buttons, where tv_submit2 downloads and tv_cancel only closes the dialog.
                if (updateApp.isConstraint) {
                    btnMust.visibility = View.VISIBLE
                    btnCancel.visibility = View.GONE
                    tvSubmit.setOnClickListener {
                        // If updateAppManager is null, the click does nothing.
                        updateAppManager?.download(downloadCallback)
                    }
                } else {
                    btnMust.visibility = View.GONE
                    btnCancel.visibility = View.VISIBLE
                    tvSubmit2.setOnClickListener {
                        updateAppManager?.download(downloadCallback)
                    }
                    tvCancel.setOnClickListener {
                        dialog.dismiss()
                    }
                }
            }
        }
    }
}
