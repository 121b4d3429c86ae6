/*
 * Declares an identity screen's calls: saving a real name, an id card number and two id card image
 * strings for userIdentityId, fetching a protocol by key and uploading a File.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

import java.io.File

interface IAddIdentityPresenter :BasePresenter{
    fun updateIdentity(
        userIdentityId: Int,
        defaults: Boolean,
        realName: String,
        idCard: String,
        idCardOpposite: String,
        idCardPositive: String
    )


    fun getProtocol(keyName: String)

    fun uploadImage(file: File)
}
