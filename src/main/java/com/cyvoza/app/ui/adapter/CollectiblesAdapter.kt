/*
 * Reuses GoodListAdapter's row binding for collected goods, turning on each row's swipe menu and
 * routing the delete and join buttons to the child-click callback.
 */
package com.cyvoza.app.ui.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.app.R
import com.cyvoza.app.modle.bean.GoodInfo
import com.cyvoza.app.ui.widget.SwipeMenuLayout

class CollectiblesAdapter(layoutResId: Int, data: MutableList<GoodInfo>?) :
    GoodListAdapter(layoutResId, data) {
    override fun initSwipeLayout(helper: BaseViewHolder) {
        val swipeMenuLayout = helper.getView<SwipeMenuLayout>(R.id.swipeLayout)
        swipeMenuLayout.isSwipeEnable=true
    }

    override fun convert(helper: BaseViewHolder, item: GoodInfo?) {
        //初始化swipelayout
        initSwipeLayout(helper)
        // The parent binding runs after the swipe setup, so the listeners and btn_join visibility
        // set next are applied last.
        super.convert(helper, item)
        // The swipe menu's 删除 removes the goods from the collection, 加入 opens it.
        helper.addOnClickListener(R.id.tv_delete).addOnClickListener(R.id.btn_join).setVisible(R.id.btn_join, true)
    }





}
