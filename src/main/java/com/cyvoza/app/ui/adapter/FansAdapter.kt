/*
 * Fills each fans-list row from a FansInfo and splits on isSpeaker. Visitors get a register time
 * and either an invite tag or a send-invite button. Speakers get a grade icon and a colored
 * relation tag. The viewer's own grade, read once from preferences, decides whether the
 * send-invite button appears. Because rows are recycled, each branch sets the visibility of the
 * views it toggles, and the frozen-amount section and divider height are set again on every bind.
 */
package com.cyvoza.app.ui.adapter

import android.text.Html
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.app.R
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.FansInfo
import com.cyvoza.app.utils.PreferenceUtils
import com.github.vipulasri.timelineview.Utils

import de.hdodenhof.circleimageview.CircleImageView

import org.jetbrains.anko.backgroundResource

class FansAdapter(layoutResId:Int, data: List<FansInfo>):BaseQuickAdapter<FansInfo,BaseViewHolder>(layoutResId,data){
    /**
     * 粉丝列表适配器
     */
    // 用户代言等级
    private val grade by lazy { PreferenceUtils.getInt(mContext, "AGENT_GRADE") }

    override fun convert(helper: BaseViewHolder, item: FansInfo?) {
        if (item!=null) {
            val userIcon = helper.getView<CircleImageView>(R.id.iv_user_icon)
            val logoPath = item.logoPath
            Global.displayImage(logoPath, userIcon, R.mipmap.head_placeholder)
            helper.setText(R.id.tv_user_name, item.nickName)
            // The three parts are joined with three spaces each, e.g. province A, city B and an
            // empty district give "A   B   "; the row is hidden only when the joined text is
            // blank.
            val region = item.province + "" + "   " + item.city + "" + "   " + item.district + ""

            if (!region.trim().isBlank()) {
                helper.setVisible(R.id.tv_region, true)
                helper.setText(R.id.tv_region, Html.fromHtml(region))
            } else {
                helper.setVisible(R.id.tv_region, false)
            }

            helper.setText(R.id.tv_total_income, item.consumeAmount)

            helper.setText(R.id.tv_last_login, "最近登录：" + item.lastTime)
            if (!item.isSpeaker) {//游客
                helper.setText(R.id.tv_label, "总消费额 : ")
                helper.setText(R.id.tv_register_time, "注册时间：" + item.createTime)
                helper.setVisible(R.id.tv_type, false)
                helper.setVisible(R.id.tv_jianyao_tag, true)
                helper.setVisible(R.id.tv_send_invite, false)
                // An indirect invite always shows its tag. For a direct invite, viewers of grade 2
                // or 3 see the send-invite button instead, and its clicks go to the adapter's
                // item-child click listener.
                if (item.inviteType == "间邀") {
                    helper.setText(R.id.tv_jianyao_tag, "间邀")
                } else {
                    if (grade == 2 || grade == 3) {
                        helper.setVisible(R.id.tv_send_invite, true)
                        helper.setVisible(R.id.tv_jianyao_tag, false)
                        helper.addOnClickListener(R.id.tv_send_invite)
                    } else {
                        helper.setText(R.id.tv_jianyao_tag, "直邀")
                    }
                }
            } else {//代言
                val type = item.agentGrade
                var drawableImgId = R.mipmap.icon_member_header
                // Grades 1, 2 and 3 each pick their own header icon; any other value keeps the
                // member icon.
                when (type) {
                    1 -> drawableImgId = R.mipmap.icon_vip_header
                    2 -> drawableImgId = R.mipmap.icon_star_header
                    3 -> drawableImgId = R.mipmap.icon_top_header
                }
                helper.setImageResource(R.id.iv_label,drawableImgId)

                helper.setText(R.id.tv_label, "销售额 : ")
                helper.setText(R.id.tv_register_time, "代言时间：" + item.createTime)
                helper.setVisible(R.id.tv_jianyao_tag, false)
                helper.setVisible(R.id.tv_send_invite, false)

                val spoke_type = helper.getView<TextView>(R.id.tv_type)
                spoke_type.visibility = View.VISIBLE
                // The own-account case takes precedence over the invite type when choosing the tag
                // text and background.
                if (item.isOwn) {//本人
                    spoke_type.text = "本人"
                    spoke_type.backgroundResource = R.drawable.shape_spoke_type_3
                } else {//间邀
                    if (item.inviteType == "间邀") {
                        spoke_type.text = "间邀"
                        spoke_type.backgroundResource = R.drawable.shape_spoke_type_2
                    } else {//直邀
                        spoke_type.text = "直邀"
                        spoke_type.backgroundResource = R.drawable.shape_spoke_type_1
                    }
                }
            }
            val divideLine = helper.getView<View>(R.id.line)
            // Only the exact string "0" hides the frozen-amount row and sets the divider to 65dp;
            // any other value, such as "0.00", shows the row as ¥0.00 and uses 90dp.
            if (item.freezeAmount == "0") {
                helper.setVisible(R.id.ll_fans_money, false)
                divideLine.layoutParams.height = Utils.dpToPx(65f, mContext)
            } else {
                helper.setVisible(R.id.ll_fans_money, true)
                helper.setText(R.id.tv_freeze_amount, "¥" + item.freezeAmount)
                divideLine.layoutParams.height = Utils.dpToPx(90f, mContext)
            }
        }
    }

}
