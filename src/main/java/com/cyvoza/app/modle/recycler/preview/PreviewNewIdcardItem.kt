package com.cyvoza.app.modle.recycler.preview

import com.cyvoza.app.modle.bean.IdentityListInfo
import com.cyvoza.app.modle.recycler.BaseRecyclerItem

/**
 *
 * @Description        新用户实名
 */
class PreviewNewIdcardItem(
        var userIdentity  : IdentityListInfo?,  //私人实名信息
        val tripleDoubl   : Int,                //类型 单 双 三选一
        val isIdcardPositive      : Boolean
) : BaseRecyclerItem() {



}
