/*
 * Shows one picture per row from a list of image strings, loaded into iv_pic by
 * Global.displayImage; a null entry leaves the ImageView as it was.
 */
package com.cyvoza.app.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.app.R
import com.cyvoza.app.global.Global

class CommentPicAdapter(layoutResId: Int, data: List<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: String?) {
        val ivPic = helper.getView<ImageView>(R.id.iv_pic)
        if (item != null) {
            Global.displayImage(item,ivPic)
        }
    }
}
