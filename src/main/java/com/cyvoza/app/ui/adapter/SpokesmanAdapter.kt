/*
 * Binds a spokesperson row: an avatar with a placeholder, the nickname, address, invite count,
 * sales, agent time, an invite-type tag and a grade badge. The tag and the badge each take both
 * their text and their background from one item field. Both are set on every bind, so a recycled
 * row never keeps the previous item's look.
 */
package com.cyvoza.app.ui.adapter

import android.text.Html

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.app.R
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.SpeakerInfo
import com.cyvoza.app.utils.Utils

import de.hdodenhof.circleimageview.CircleImageView

class SpokesmanAdapter(layoutResId: Int, data: MutableList<SpeakerInfo.ListBean>) : BaseQuickAdapter<SpeakerInfo.ListBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: SpeakerInfo.ListBean?) {
        if (item != null) {
            val ivHead = helper.getView<CircleImageView>(R.id.civ_head)
            val imgPath = item.logoPath
            Global.displayImage(imgPath, ivHead!!, R.mipmap.head_placeholder)
            helper.setText(R.id.tv_name, item.nickName)
            // The &nbsp; entities join province, city and district with non-breaking spaces, so a
            // line break cannot fall inside the address.
            helper.setText(R.id.tv_address, Html.fromHtml(item.province + "&nbsp;" + item.city + "&nbsp;" + item.district))
            helper.setText(R.id.tv_speaker_count, "团队代言人：" + item.totalInviteCount)
            helper.setText(R.id.tv_sale, "销售额：¥" + Utils.doubleFromat(item.salesAmount))
            helper.setText(R.id.tv_time, "代言时间：" + item.agentTime)
            // isIsStraightInvite picks both the tag's text and its background drawable; the pink
            // drawable is used when it is false.
            helper.setText(R.id.tv_type, if (item.isIsStraightInvite) "直邀" else "间邀")
            helper.setBackgroundRes(R.id.tv_type, if (item.isIsStraightInvite) R.drawable.shape_spokesman_item_right_tv else R.drawable.shape_spokesman_item_right_tv_pink)
            val grade = item.agentGrade

            // Grades 1 and 2 have their own labels; every other value, such as 0 or 4, falls to
            // the third label.
            val gradeStr = when (grade) {
                1 -> "代言人"
                2 -> "星级代言人"
                else -> "首席代言人"
            }
            // The background that follows depends only on grade 1: grade 1 uses icon_spokesman_bg,
            // while grade 2 and every other value share icon_spokesman_bg_xingji. For example,
            // grade 3 shows the third label on that shared background.
            helper.setText(R.id.tv_speaker_grade, gradeStr)
            (helper.setBackgroundRes(R.id.rl_grade_bg, if (grade == 1) R.mipmap.icon_spokesman_bg else R.mipmap.icon_spokesman_bg_xingji))
        }
    }
}
