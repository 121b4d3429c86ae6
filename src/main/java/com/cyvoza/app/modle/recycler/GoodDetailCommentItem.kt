/*
 * Row data pairing one product evaluation with its commodity id.
 */
package com.cyvoza.app.modle.recycler

import com.cyvoza.app.modle.bean.GoodDetailInfo

data class GoodDetailCommentItem(
    val commodityId: Int,
    val evaluation: GoodDetailInfo.Evaluation
) : BaseRecyclerItem()
