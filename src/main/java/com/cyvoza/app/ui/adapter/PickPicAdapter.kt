/*
 * Shows a picture-picker grid with two cell types: type 0 uses the add layout, and type 1 shows a
 * chosen picture with a delete button whose tap goes to the adapter's child-click listener.
 */
package com.cyvoza.app.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.app.R
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.PicMultiInfo

class PickPicAdapter(data: List<PicMultiInfo>?, var max: Int) : BaseMultiItemQuickAdapter<PicMultiInfo, BaseViewHolder>(data) {

    /**
     * Each itemType maps to a layout, so every PicMultiInfo must carry type 0 or 1.
     */
    init {
        addItemType(0, R.layout.item_add_pic)
        addItemType(1, R.layout.item_selected_pic)
    }

    override fun convert(helper: BaseViewHolder, item: PicMultiInfo?) {

        item?.let {
            // every type except the "add" cell shows a picture
            if (it.itemType != 0) {
                val ivPic = helper.getView<ImageView>(R.id.iv_pic)
                Global.displayImage(it.picUrl, ivPic)
                helper.addOnClickListener(R.id.iv_delete)
            }
        }

    }
}
