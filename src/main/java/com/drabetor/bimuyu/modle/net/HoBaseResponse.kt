/*
 * Parsed server reply: typed or raw-string data, code, message, request type.
 */
package com.drabetor.bimuyu.modle.net

class HoBaseResponse<T> {

    var data: T? = null
    var type: Int = 0
    var msg: String = ""
    var dataStr: String = ""
    var code: String = ""

}
