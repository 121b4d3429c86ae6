/*
 * Drives the profile screen: each public request method starts an HttpService call and reports the
 * outcome through the nullable ProfileView, whose callbacks do nothing once destroyView clears it.
 * The edits to head image, nickname, sex, birthday and area share refreshUserCache, which copies
 * the returned UserInfo into preferences. Changing the head image takes two steps: uploadImage
 * sends the file, and only when the server returns an ImageInfo does it pass that path on to
 * updateHead. Area data from getAreaInfo goes into the global Global.sAreainfos, not to the view.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.AreaInfo
import com.cyvoza.app.modle.bean.ImageInfo
import com.cyvoza.app.modle.bean.UserInfo
import com.cyvoza.app.presenter.interf.IProfilePresenter
import com.cyvoza.app.ui.view.ProfileView
import com.cyvoza.app.utils.PreferenceUtils
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService
import java.io.File

class ProfilePresenter(private var mView: ProfileView?) : IProfilePresenter {
    /**
     * Success is reported as true even when the response carries no data, so the view may get true
     * together with a null UserInfo.
     */
    override fun getProfile() {
        HttpService.userProfile(object : HoCallback<UserInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<UserInfo>) {
                mView?.onProfileResponse(true, response.data)
            }

            override fun onRequestError(code: String) {
                mView?.onProfileResponse(false, null)
            }

        })
    }

    /**
     * Requests still in flight may finish after this point. Every callback reaches the view
     * through a safe call, so once the reference is null they do nothing instead of touching a
     * finished screen.
     */
    override fun destroyView() {
        mView?.let {
            mView = null
        }
    }

    override fun uploadImage(file: File) {
        // The 2 goes to uploadFile unchanged. A success without data is reported through
        // onUpdateError, the same as a network failure, and no head update is attempted.
        HttpService.uploadFile(file, 2, object : HoCallback<ImageInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<ImageInfo>) {
                var info = response.data
                if (info != null) {
                    updateHead(info.path)
                } else {
                    mView?.onUpdateError()
                }
            }

            override fun onRequestError(code: String) {
                mView?.onUpdateError()
            }

        })
    }

    override fun updateHead(logoPath: String) {
        HttpService.updateHead(logoPath, object : HoCallback<UserInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<UserInfo>) {
                refreshUserCache(response)
                mView?.onHeadUpdateSuccess(response.msg)
                // This runs after refreshUserCache, so the path the caller asked for overwrites
                // the LOGO_PATH value that was just copied from the response.
                PreferenceUtils.putString(Global.sContext, "LOGO_PATH", logoPath)
            }

            override fun onRequestError(code: String) {
                mView?.onUpdateError()
            }
        })
    }

    override fun updateNick(nickName: String) {
        HttpService.updateNick(nickName, object : HoCallback<UserInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<UserInfo>) {
                refreshUserCache(response)
                mView?.onNickUpdateSuccess(response.msg)
            }

            override fun onRequestError(code: String) {
                mView?.onUpdateError()
            }
        })
    }

    override fun updateSex(sex: String) {
        HttpService.updateSex(sex, object : HoCallback<UserInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<UserInfo>) {
                refreshUserCache(response)
                mView?.onGenderUpdateSuccess(response.msg)
            }

            override fun onRequestError(code: String) {
                mView?.onUpdateError()
            }
        })
    }

    override fun updateBirthday(birthday: String) {
        HttpService.updateBirthday(birthday, object : HoCallback<UserInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<UserInfo>) {
                refreshUserCache(response)
                mView?.onBirthdayUpdateSuccess(response.msg)
            }

            override fun onRequestError(code: String) {
                mView?.onUpdateError()
            }
        })
    }

    override fun getAreaInfo() {
        HttpService.getAreaInfo(object : HoCallback<List<AreaInfo>>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<List<AreaInfo>>) {
                // A null list leaves the previous Global.sAreainfos in place, yet the view is
                // still told the fetch succeeded. A non-null list is copied into a mutable list
                // before it is stored.
                response.data?.let {
                    Global.sAreainfos = it.toMutableList()
                }
                mView?.onAreaInfoResponse(true)
            }

            override fun onRequestError(code: String) {
                mView?.onAreaInfoResponse(false)
            }
        })
    }

    override fun updateArea(province: String, city: String, district: String) {
        HttpService.updateArea(province, city, district, object : HoCallback<UserInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<UserInfo>) {
                refreshUserCache(response)
                // Without data the view gets neither a success nor an error callback, although
                // refreshUserCache has already run and found nothing to store.
                response.data?.let {
                    mView?.onAreaUpdateSuccess(response.msg, it.province, it.city, it.district)
                }
            }

            override fun onRequestError(code: String) {
                mView?.onUpdateError()
            }
        })
    }

    /**
     * 更新用户相关信息到缓存
     */
    private fun refreshUserCache(response: HoBaseResponse<UserInfo>) {
        // Null data leaves every cached value unchanged. Balance goes through toString because it
        // is stored with putString.
        response.data?.let {
            PreferenceUtils.putString(Global.sContext, "ACCESS_TOKEN", it.accessToken)
            PreferenceUtils.putInt(Global.sContext, "AGENT_GRADE", it.agentGrade)
            PreferenceUtils.putInt(Global.sContext, "INTEGRAL", it.integral)
            PreferenceUtils.putString(Global.sContext, "NICK_NAME", it.nickName)
            PreferenceUtils.putString(Global.sContext, "LOGO_PATH", it.logoPath)
            PreferenceUtils.putString(Global.sContext, "BALANCE", it.balance.toString())
        }
    }
}
