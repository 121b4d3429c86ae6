package com.cyvoza.app.utils

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog

/**
 * Runtime permissions for one activity. isLackPermissions remembers which of the asked
 * permissions are missing; requestPermissions then asks for those with request code 0, which the
 * screens check in onRequestPermissionsResult: the fragment's when one is given, else the activity's.
 */
class PermissionChecker(private val activity: Activity, private val fragment: Fragment? = null) {

    /**
     * Empty until isLackPermissions runs, so requestPermissions asks for nothing before a check.
     */
    private var lackPermissions: Array<String> = arrayOf()

    /**
     * True when any of the permissions is not granted yet.
     */
    fun isLackPermissions(permissions: Array<String>): Boolean {
        lackPermissions = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }.toTypedArray()
        return lackPermissions.isNotEmpty()
    }

    /**
     * Asks for the permissions the last isLackPermissions found missing; with none missing there
     * is nothing to ask.
     */
    fun requestPermissions() {
        if (lackPermissions.isEmpty()) return
        // Asking through the fragment sends the answer to the fragment's
        // onRequestPermissionsResult rather than the activity's.
        fragment?.requestPermissions(lackPermissions, REQUEST_CODE)
                ?: ActivityCompat.requestPermissions(activity, lackPermissions, REQUEST_CODE)
    }

    /**
     * True when every result is granted. An empty array also counts as all granted.
     */
    fun hasAllPermissionsGranted(grantResults: IntArray): Boolean {
        return grantResults.all { it == PackageManager.PERMISSION_GRANTED }
    }

    /**
     * Tells the user a permission was refused and offers the app's settings page to grant it.
     */
    fun showDialog() {
        AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("当前应用缺少必要权限，请点击\"设置\"-\"权限\"打开所需权限。")
                .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
                .setPositiveButton("设置") { dialog, _ ->
                    dialog.dismiss()
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    // The "package:" URI opens the details page of this app rather than a list of
                    // apps.
                    intent.data = Uri.parse("package:" + activity.packageName)
                    activity.startActivity(intent)
                }
                .show()
    }

    companion object {
        /**
         * Compare requestCode against this in onRequestPermissionsResult.
         */
        const val REQUEST_CODE = 0
    }
}
