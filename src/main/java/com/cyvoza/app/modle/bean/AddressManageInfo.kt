/*
 * Mutable address entry; every field starts null except isDefault, which starts false.
 */
package com.cyvoza.app.modle.bean

class AddressManageInfo {
    var address: String? = null
    var userName: String? = null
    var userPhone: String? = null
    var isDefault: Boolean? = false
}
