/*
 * Profile screen callbacks: the user profile and area data load first, and then one success
 * callback reports each edited field. A single error callback names no field, so the screen cannot
 * tell which update failed.
 */
package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.UserInfo

interface ProfileView {

    fun onProfileResponse(isSuccess: Boolean, profileInfo: UserInfo?)

    fun onAreaInfoResponse(isSuccess: Boolean)

    fun onHeadUpdateSuccess(headImage: String)

    fun onUpdateError()

    fun onNickUpdateSuccess(nick: String)

    fun onGenderUpdateSuccess(gender: String)

    fun onBirthdayUpdateSuccess(birthday: String)

    fun onAreaUpdateSuccess(msg: String, province: String, city: String, area: String)


}
