/*
 * Explain row wrapping the explain entries from the good detail data.
 */
package com.cyvoza.app.modle.recycler

import com.cyvoza.app.modle.bean.GoodDetailInfo

data class GoodDetailExplainItem(
    val explainList: List<GoodDetailInfo.ExplainListBean>
) : BaseRecyclerItem()
