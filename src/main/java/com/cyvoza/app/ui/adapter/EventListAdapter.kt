/*
 * Binds each MsgListInfo in the event list to a row layout, loading its logo through
 * Global.displayImage and filling the time, content and title text views.
 */
package com.cyvoza.app.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.app.R
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.MsgListInfo

/**
 *@description     事件列表页面
 **/
class EventListAdapter(layoutResId:Int, data: List<MsgListInfo>?) : BaseQuickAdapter<MsgListInfo, BaseViewHolder>(layoutResId, data){
    override fun convert(helper: BaseViewHolder, item: MsgListInfo?) {
        // A null item leaves the row untouched, so a recycled view keeps whatever the previous
        // item put there.
        if (item!=null) {
            val itemView = helper.getView<ImageView>(R.id.iv_system_img)
            val logoPath = item.logoPath
            Global.displayImage(logoPath, itemView)
            helper.setText(R.id.tv_time, item.createTime)
            helper.setText(R.id.tv_content, item.content)
            helper.setText(R.id.tv_title, item.title)
        }
    }

}
