/*
 * Shows a fixed empty-state layout for collectibles, with no data.
 */
package com.cyvoza.app.ui.fragment

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment

class CollectiblesEmptyFragment : BaseFragment() {
    override fun getLayoutRes() = R.layout.fragment_collectibles_empty
}
