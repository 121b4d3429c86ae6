package com.cyvoza.app.ui.widget

import android.content.Context
import android.view.ViewGroup

import com.cyvoza.app.modle.bean.GoodDetailInfo

/**
 * 参团弹窗里的成员头像行；与 GroupMembersLayout 相同，只是由弹窗用它自己的头像布局（activity_group_header2）。
 */
class GroupMembersLayout2(
    context: Context,
    container: ViewGroup,
    maxCount: Int,
    members: List<GoodDetailInfo.GroupBean>?,
    itemLayoutId: Int,
    lackNumber: Int
) : GroupMembersLayout(context, container, maxCount, members, itemLayoutId, lackNumber)
