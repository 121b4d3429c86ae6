/*
 * Binds notice rows from MsgListInfo by showing createTime and title. The rl_detail area is shown
 * only when the notice has content, and tv_detail is registered for child clicks.
 */
package com.cyvoza.app.ui.adapter

import android.text.TextUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.app.R
import com.cyvoza.app.modle.bean.MsgListInfo

class NoticeAdapter(layoutResId: Int, data: MutableList<MsgListInfo>?) : BaseQuickAdapter<MsgListInfo, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: MsgListInfo?) {
        if(item == null) return
        helper.setText(R.id.tv_time, item.createTime)
        helper.setText(R.id.tv_content, item.title)
        helper.addOnClickListener(R.id.tv_detail)
        // Both branches set the visibility, so a recycled row never keeps an earlier notice's
        // state. Null or empty content hides rl_detail.
        if (TextUtils.isEmpty(item.content)) {
            helper.setVisible(R.id.rl_detail, false)
        } else {
            helper.setVisible(R.id.rl_detail, true)
        }
    }
}
