/*
 * One callback that passes pre-sale index data, possibly null, with the def flag.
 */
package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.PreSaleIndexInfo

interface PraSaleIndexView {

    fun onPreSaleIndexResponse(def: Boolean, data: PreSaleIndexInfo?)
}
