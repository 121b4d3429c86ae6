/*
 * Mutable statistic entry; icon, name, count, unit and aids start null.
 */
package com.cyvoza.app.modle.bean

class DataStatisticsInfo {
    var icon : Int? = null
    var name : String? = null
    var count : String? = null
    var unit : String? = null
    var aids : String? = null
}
