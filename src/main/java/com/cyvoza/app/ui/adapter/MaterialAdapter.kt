/*
 * Binds MaterialInfo posts: a nine-grid of pictures, the poster's logo, a masked nickname,
 * expandable content text, creation time and a like button styled by isPoint. The like and save
 * buttons are registered for item-child clicks, so the hosting screen handles them. baseActivity
 * is handed to the grid's click adapter, which is rebuilt on every bind.
 */
package com.cyvoza.app.ui.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.MaterialInfo
import com.cyvoza.app.photoview.bean.ImageInfo
import com.cyvoza.app.photoview.ninegridview.NineGridView
import com.cyvoza.app.photoview.ninegridview.NineGridViewClickAdapter
import com.cyvoza.app.ui.widget.ExpandTextView
import de.hdodenhof.circleimageview.CircleImageView

class MaterialAdapter(val baseActivity: BaseActivity, layoutResId: Int, data: MutableList<MaterialInfo>) :
        BaseQuickAdapter<MaterialInfo, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: MaterialInfo?) {
        val nineGrid = helper.getView<NineGridView>(R.id.nineGrid)
        if (item != null) {
            val picList = item.picList
            val imageInfoList = mutableListOf<ImageInfo>()
            // Each picture URL is stored as both originUrl and thumbnailUrl, so the grid uses one
            // address per image for both sizes.
            for (url in picList) {
                val imageInfo = ImageInfo()
                imageInfo.originUrl = url
                imageInfo.thumbnailUrl = url
                imageInfoList.add(imageInfo)
            }
            nineGrid.setAdapter(NineGridViewClickAdapter(baseActivity, imageInfoList))

            val mLogo = helper.getView<CircleImageView>(R.id.iv_head_img)
            Global.displayImage(item.logoPath, mLogo)
            var nickName = item.nickName
            // Keeps only the first and last characters, so "Alice" becomes "A***e"; a
            // one-character name "A" becomes "A***" and an empty name becomes "***".
            if(nickName.length >= 2) {
                nickName = nickName[0] + "***" + nickName[nickName.length-1]
            }else{
                nickName+= "***"
            }
            helper.setText(R.id.tv_good_name, nickName)
            val expandTextView = helper.getView<ExpandTextView>(R.id.expandTextView)
            val content = item.content
            expandTextView.setText(content)
            helper.setText(R.id.tv_time, item.createTime)

            helper.addOnClickListener(R.id.ll_like)

            val llLike = helper.getView<LinearLayout>(R.id.ll_like)
            val ivLike = helper.getView<ImageView>(R.id.iv_like)
            val tvLike = helper.getView<TextView>(R.id.tv_like)
            // isPoint 0 means not liked and shows the gray outline, gray icon and fixed 喜欢 text;
            // any other value shows the orange style with pointCount. Both branches set every view
            // because rows are recycled, and getColor's result is forced non-null with !!.
            if(item.isPoint == 0) {
                llLike.setBackgroundResource(R.drawable.shape_bg_white_gray_stroke_btn)
                ivLike.setImageResource(R.mipmap.icon_like_gray)
                tvLike.setTextColor(Global.getColor(R.color.color_999999)!!)
                tvLike.text = "喜欢"

            }else{
                llLike.setBackgroundResource(R.drawable.shape_bg_white_orange_stroke_btn)
                ivLike.setImageResource(R.mipmap.icon_like_orange)
                tvLike.setTextColor(Global.getColor(R.color.colorPrimary)!!)
                tvLike.text = item.pointCount.toString()
            }

            helper.addOnClickListener(R.id.ll_save)
        }
    }


}
