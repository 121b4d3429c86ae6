/*
 * Callback through which the brand list request reports to its screen.
 */
package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.BrandInfo

/**
 * 品牌
 */
interface BrandFView {
    fun onBrandResponse(isSuccess: Boolean, data: List<BrandInfo>?)
}
