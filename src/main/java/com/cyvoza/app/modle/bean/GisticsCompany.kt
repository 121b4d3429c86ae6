package com.cyvoza.app.modle.bean

/**
 * Logistics companies a return can be sent back with; the list endpoint answers with DataBean rows.
 */
class GisticsCompany {

    /**
     * The outer class holds no fields; only DataBean rows carry data.
     */
    class DataBean {
        var companyName: String = ""
        var companyCode: String = ""
    }
}
