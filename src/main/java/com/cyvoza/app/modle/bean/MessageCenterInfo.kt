/*
 * Plain mutable class; the three text fields start as null and picLogo starts at 0.
 */
package com.cyvoza.app.modle.bean

class MessageCenterInfo {
    var title: String? = null
    var content: String? = null
    var time: String? = null
    var picLogo = 0
}
