/*
 * setLayout rebuilds container from nothing on each call. It inflates one item per slot and fills
 * the avatar in each. findImageView searches each item, depth first, for the ImageView that shows
 * the avatar.
 */
package com.cyvoza.app.ui.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.cyvoza.app.R
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.GoodDetailInfo

/**
 * 拼团成员头像行：在 container 里先放已参团成员的头像，再为还差的人数（lackNumber）放空位，共最多
 * maxCount 个。每个位置由 itemLayoutId 填出，头像显示在其中的第一个 ImageView 上（可以就是根 View）；
 * 空位和没有头像的成员显示占位头像。
 */
open class GroupMembersLayout(
    private val context: Context,
    private val container: ViewGroup,
    private val maxCount: Int,
    private val members: List<GoodDetailInfo.GroupBean>?,
    private val itemLayoutId: Int,
    private val lackNumber: Int
) {

    fun setLayout() {
        // Clearing first means a second call replaces the row instead of adding to it.
        container.removeAllViews()
        val inflater = LayoutInflater.from(context)
        val memberList = members ?: emptyList()
        // Example: 3 members, lackNumber 2 and maxCount 4 give min(5, 4) = 4 slots: three avatars
        // and one empty slot. A negative lackNumber counts as 0, and members past maxCount are not
        // shown.
        val count = minOf(memberList.size + maxOf(lackNumber, 0), maxCount)
        for (i in 0 until count) {
            val itemView = inflater.inflate(itemLayoutId, container, false)
            findImageView(itemView)?.let { avatar ->
                val logoPath = memberList.getOrNull(i)?.logoPath
                if (!logoPath.isNullOrEmpty()) {
                    Global.displayImage(logoPath, avatar, R.mipmap.head_placeholder)
                } else {
                    avatar.setImageResource(R.mipmap.head_placeholder)
                }
            }
            container.addView(itemView)
        }
    }

    /**
     * Returns the first ImageView in child order. If an item has none, it is still added, just
     * without an avatar.
     */
    private fun findImageView(view: View): ImageView? {
        if (view is ImageView) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findImageView(view.getChildAt(i))?.let { return it }
            }
        }
        return null
    }
}
