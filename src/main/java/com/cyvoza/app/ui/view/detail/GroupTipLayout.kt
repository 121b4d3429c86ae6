/*
 * A detail-page view that inflates the group tip layout into itself; once refresh is called,
 * tapping the rule row opens a content dialog showing the item's rules text.
 */
package com.cyvoza.app.ui.view.detail

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.modle.recycler.GoodDetailGroupTipItem
import com.cyvoza.app.utils.Utils
import kotlinx.android.synthetic.main.item_good_detail_group_tip.view.*

/**
 * 成团提示布局
 */
class GroupTipLayout : FrameLayout {
    // Each constructor inflates the same layout into this view, so rl_group_rule exists whichever
    // constructor builds the view.
    constructor(context: Context?) : super(context) {
        View.inflate(getContext(), R.layout.item_good_detail_group_tip, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(getContext(), R.layout.item_good_detail_group_tip, this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(getContext(), R.layout.item_good_detail_group_tip, this)
    }

    fun refresh(goodDetailGroupTipItem: GoodDetailGroupTipItem) {
        with(Utils) {
            // The click handler reads rules from the item given to refresh, and the context must
            // be a BaseActivity or the cast throws.
            rl_group_rule.setOnSingleClickListener {
                (context as BaseActivity).showContentDialog("", goodDetailGroupTipItem.rules)
            }
        }
    }
}
