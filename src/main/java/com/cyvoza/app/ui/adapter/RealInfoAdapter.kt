/*
 * Binds each identity entry to a list row, showing its real name and masked ID number and
 * registering the delete and edit icons for child click callbacks.
 */
package com.cyvoza.app.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.app.R
import com.cyvoza.app.modle.bean.IdentityListInfo

class RealInfoAdapter(layoutResId: Int, data: MutableList<IdentityListInfo>?) : BaseQuickAdapter<IdentityListInfo, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: IdentityListInfo) {
        helper.addOnClickListener(R.id.iv_delete)
        helper.addOnClickListener(R.id.iv_edit)
        helper.setText(R.id.realname, item.realName)
        var cardId = ""
        // Only 18-character numbers are masked: characters 0–5 and 14–17 stay and the eight
        // between become asterisks; any other length shows empty text.
        if (item.idCard.length == 18) {
            cardId = "" + item.idCard.substring(0, 6) + "********" + item.idCard.substring(14, item.idCard.length)
        }
        helper.setText(R.id.tv_card_id, cardId)
    }

}
