/*
 * Binds each MsgListInfo row by loading its logoPath into iv_logo through Global.displayImage and
 * writing its createTime and remark into the time and content text views.
 */
package com.cyvoza.app.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.app.R
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.MsgListInfo

class MsgListAdapter(layoutResId: Int, data: MutableList<MsgListInfo>?) : BaseQuickAdapter<MsgListInfo, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: MsgListInfo?) {
        // A null item leaves the recycled row exactly as it was last bound.
        if(item == null) return
        val imageView = helper.getView<ImageView>(R.id.iv_logo)
        val logo = item.logoPath
        Global.displayImage(logo, imageView)
        helper.setText(R.id.tv_time, item.createTime)
        helper.setText(R.id.tv_content, item.remark)
    }
}
