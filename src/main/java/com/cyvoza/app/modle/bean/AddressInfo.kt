package com.cyvoza.app.modle.bean

import java.io.Serializable

/**
 * A saved delivery address; passed back to the caller as a Serializable "ADDRESS" result.
 */
class AddressInfo : Serializable {
    var addressId: Int = 0
    var realName: String = ""
    var phone: String = ""
    var province: String = ""
    var city: String = ""
    var district: String = ""
    var address: String = ""
    /**
     * Only labelId may be null; every other field holds a value from construction on.
     */
    var labelId: String? = null
    var defaults: Boolean = false
}
