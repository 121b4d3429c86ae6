/*
 * Binds user posts on the goods detail page: the author's avatar and name, the like count and
 * state, the text, a picture and a strip of up to three liker avatars. Taps on the like area reach
 * the host through the adapter's child-click listener, so liking is handled outside this class.
 * The avatar strip is rebuilt from scratch on every bind, so recycled rows never keep stale
 * avatars.
 */
package com.cyvoza.app.ui.adapter

import android.widget.ImageView
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.app.R
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.GoodDetailInfo

import de.hdodenhof.circleimageview.CircleImageView

class DetailSpeakAdapter(layoutResId: Int, data: List<GoodDetailInfo.SaidListBean>?) :
        BaseQuickAdapter<GoodDetailInfo.SaidListBean, BaseViewHolder>(layoutResId, data) {
  override fun convert(helper: BaseViewHolder, item: GoodDetailInfo.SaidListBean?) {
    item?.let {

      val civHead = helper.getView<CircleImageView>(R.id.civ_head)
      Global.displayImage(it.logoPath, civHead, R.mipmap.head_placeholder)
      helper.setText(R.id.tv_name, it.nickName)
      helper.setText(R.id.tv_like_count, "${it.pointCount}")
      // Registers ll_like for child clicks. The host's item-child-click listener receives the view
      // and position.
      helper.addOnClickListener(R.id.ll_like)

      // Only 0 means not liked; any other isPoint value shows the liked icon.
      when (it.isPoint) {
        0 -> helper.setImageResource(R.id.iv_is_like, R.mipmap.icon_not_like)
        else -> helper.setImageResource(R.id.iv_is_like, R.mipmap.icon_like)
      }

      helper.setText(R.id.tv_content, it.content)

      val ivPic = helper.getView<ImageView>(R.id.tv_pic)
      Global.displayImage(it.picPath, ivPic)

      var ulpList = it.ulpList

      // show at most three avatars
      if (ulpList.size > 3) {
        // For example, five avatar URLs become the first three. subList is a view of ulpList,
        // which is only read here.
        ulpList = ulpList.subList(0, 3)
      }

      val llUlp = helper.getView<LinearLayout>(R.id.ll_ulp)
      llUlp.removeAllViews()

      ulpList.forEachIndexed { index, s ->
        val civUlp = CircleImageView(mContext)
        llUlp.addView(civUlp)
        // The cast comes after addView because a freshly created view has no layout params until
        // LinearLayout assigns its own type.
        val params = civUlp.layoutParams as LinearLayout.LayoutParams
        params.width = Global.dp2px(18)
        params.height = Global.dp2px(18)
        // Each avatar is 18dp, with a 5dp gap before every one except the first. Three avatars
        // span 18×3 + 5×2 = 64dp.
        if (index != 0) {
          params.leftMargin = Global.dp2px(5)
        }
        Global.displayImage(s, civUlp, R.mipmap.head_placeholder)
      }
      helper.setText(R.id.tv_like, "${it.pointCount}人喜欢")
    }
  }
}
