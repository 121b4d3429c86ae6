/*
 * Declares the profile presenter operations on top of BasePresenter: image upload, profile
 * loading, area info, and updates to birthday, nickname, sex, area and head.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

import java.io.File

interface IProfilePresenter : BasePresenter {

    fun uploadImage(file: File)

    fun getProfile()

    fun updateBirthday(birthday: String)

    fun updateNick(nickName: String)

    fun updateSex(sex: String)

    fun updateArea(province: String, city: String, district: String)

    fun getAreaInfo()

    fun updateHead(logoPath:String)
}
