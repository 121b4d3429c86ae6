/*
 * Renders goods evaluations on the detail page, where an item with isMore set becomes a trailing
 * "more" entry. Each row layout holds both a review block and a more block. convert shows exactly
 * one of them and fills the review fields only for regular items. A null holder or item leaves the
 * row untouched.
 */
package com.cyvoza.app.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.app.R
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.GoodDetailInfo

import de.hdodenhof.circleimageview.CircleImageView

class DetailCommentAdapter(layoutResId: Int, data: List<GoodDetailInfo.EvaluationItem>?) :
        BaseQuickAdapter<GoodDetailInfo.EvaluationItem, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder?, item: GoodDetailInfo.EvaluationItem?) {
        holder?.let {
            val llItem = it.getView<LinearLayout>(R.id.ll_item)
            val llMore = it.getView<LinearLayout>(R.id.ll_more)
            val ivPic = it.getView<ImageView>(R.id.iv_pic)
            val ivHeader = it.getView<CircleImageView>(R.id.iv_header)
            val tvName = it.getView<TextView>(R.id.tv_name)
            val tvNum = it.getView<TextView>(R.id.tv_num)
            val tvContent = it.getView<TextView>(R.id.tv_content)
            item?.let {
                // Both visibilities are set in each branch because a recycled holder may last have
                // shown the other kind of item.
                if (it.isMore) {
                    llItem.visibility = View.GONE
                    llMore.visibility = View.VISIBLE
                } else {
                    llItem.visibility = View.VISIBLE
                    llMore.visibility = View.GONE

                    // The OSS query resize,m_fill,w_300,h_300 requests a 300 by 300 fill-cropped
                    // thumbnail instead of the full picture.
                    Global.loadImage("${it.picture}?x-oss-process=image/resize,m_fill,w_300,h_300", ivPic)
                    // The header avatar uses loadImage while the sibling adapters use
                    // displayImage, so placeholder and caching behaviour follow whatever
                    // Global.loadImage does.
                    Global.loadImage(it.logoPath, ivHeader)
                    tvName.text = it.nickName
                    tvNum.text = it.pictureCount
                    tvContent.text = it.content
                }
            }
        }
    }
}
