// Stand-in for update_app (com.vector.update_app), not served by the registry: the description of
// an update, filled by UpdateCallback.parseJson.
package com.vector.update_app

class UpdateAppBean {

    private var update = ""
    private var mNewVersion = ""
    private var mApkFileUrl = ""
    private var mUpdateDefDialogTitle = ""
    private var mConstraint = false
    private var originRes: String? = null

    var updateLog: String = ""
    var targetSize: String? = null

    val newVersion: String get() = mNewVersion
    val updateDefDialogTitle: String get() = mUpdateDefDialogTitle
    val isConstraint: Boolean get() = mConstraint
    internal val apkFileUrl: String get() = mApkFileUrl

    /** "Yes" when there is a new version. */
    internal val isUpdate: Boolean get() = update == "Yes"

    fun setUpdate(update: String) = apply { this.update = update }
    fun setNewVersion(newVersion: String) = apply { mNewVersion = newVersion }
    fun setApkFileUrl(apkFileUrl: String) = apply { mApkFileUrl = apkFileUrl }
    fun setUpdateDefDialogTitle(title: String) = apply { mUpdateDefDialogTitle = title }
    fun setUpdateLog(updateLog: String) = apply { this.updateLog = updateLog }
    fun setConstraint(constraint: Boolean) = apply { mConstraint = constraint }
    fun setOriginRes(originRes: String?) = apply { this.originRes = originRes }
}
