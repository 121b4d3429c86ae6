/*
 * Binds MessageCenterInfo rows. picLogo is set as a drawable resource id, and title, time and
 * content each pass through Utils.setText before reaching their TextViews. Unlike the other
 * adapters here, convert takes a non-null item, so there is no null check.
 */
package com.cyvoza.app.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.app.R
import com.cyvoza.app.modle.bean.MessageCenterInfo
import com.cyvoza.app.utils.Utils

/**
 * Description: 消息中心
 */
class MessageCenterAdapter(layoutResId: Int, data: MutableList<MessageCenterInfo>?) :
        BaseQuickAdapter<MessageCenterInfo, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: MessageCenterInfo) {
        val ivLogo = helper.getView<ImageView>(R.id.iv_src_logo)
        val title = helper.getView<TextView>(R.id.tv_title)
        val time = helper.getView<TextView>(R.id.tv_time)
        val content = helper.getView<TextView>(R.id.tv_content)
        ivLogo.setImageResource(item.picLogo)
        title.text = Utils.setText(item.title)
        time.text = Utils.setText(item.time)
        content.text = Utils.setText(item.content)

    }

}
