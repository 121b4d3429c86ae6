/*
 * Receives the wallet asset data once loaded; the value may be null.
 */
package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.AssetInfo

/**
 * 钱包
 */

interface AssetView {
    fun onGetAssetData(data: AssetInfo?)
}
