package com.cyvoza.app.modle.bean

/**
 * A first-level brand group with its sub-brands; selected marks the group shown on the brand page.
 */
class BrandInfo {
    var localName: String = ""
    var logoPath: String = ""
    var brandList: List<BrandListBean> = arrayListOf()
    var selected: Boolean = false
    /**
     * A read-only mirror of selected; set selected to change it.
     */
    val isSelected: Boolean
        get() = selected

    class BrandListBean {
        var brandId: Int = 0
        var brandName: String = ""
        var logoPath: String = ""
    }
}
