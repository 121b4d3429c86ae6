/*
 * Shows a two-pane category browser: a vertical list of first-level categories beside a
 * three-column grid of the kinds that belong to the selected one. initData shows a dialog and asks
 * the presenter for categories. onCategoryResponse fills the first list, selects its first entry
 * and loads that entry's kindList into the grid. Tapping a first-level item moves the selection
 * and swaps the grid contents, and tapping a grid item opens GoodListActivity with that kind's id
 * under "KIND_ID". Each adapter is built over the list the fragment mutates, so every update is a
 * clear-and-refill followed by notifyDataSetChanged.
 */
package com.cyvoza.app.ui.fragment

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.modle.bean.CategoryInfo
import com.cyvoza.app.modle.bean.GoodCategoryInfo
import com.cyvoza.app.presenter.impl.CategoryFPresenter
import com.cyvoza.app.ui.activity.GoodListActivity
import com.cyvoza.app.ui.adapter.FirstCategoryAdapter
import com.cyvoza.app.ui.adapter.SecondCategoryAdapter
import com.cyvoza.app.ui.view.CategoryFView

import kotlinx.android.synthetic.main.fragment_category.*
import org.jetbrains.anko.support.v4.startActivity

/**
 * 分类页面
 */
class CategoryFragment : BaseFragment(), CategoryFView {

    private val mPresenter by lazy { CategoryFPresenter(this) }
    //一级分类列表
    private val mFirstCategories by lazy { mutableListOf<CategoryInfo>() }
    //一级分类适配器
    private val mFirstCategoryAdapter by lazy { FirstCategoryAdapter(R.layout.item_first_category, mFirstCategories) }
    //二级分类列表
    private val mSecondCategories by lazy { mutableListOf<GoodCategoryInfo>() }
    //二级分类适配器
    private val mSecondCategoryAdapter by lazy { SecondCategoryAdapter(R.layout.item_second_category, mSecondCategories) }

    override fun initView() {
        rv_first.layoutManager = LinearLayoutManager(activity)
        rv_first.adapter = mFirstCategoryAdapter

        // Three kinds per row.
        rv_second.layoutManager = GridLayoutManager(activity, 3)
        rv_second.adapter = mSecondCategoryAdapter
    }

    override fun initData() {
        showDelayDialog()
        mPresenter.getCategory()
    }

    override fun initListener() {
        // Selection is kept as an isSelected flag on each CategoryInfo. Every item is rewritten,
        // so exactly one flag is true after a tap.
        mFirstCategoryAdapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.data as List<CategoryInfo>
            //1.一级分类item的选中状态改变
            data.forEachIndexed { index, item -> item.isSelected = position == index }
            //2.二级分类数据刷新
            val secondCategories = data[position].kindList
            // The adapter was built over this same list instance, so it is refilled in place
            // rather than replaced.
            mSecondCategories.clear()
            mSecondCategories.addAll(secondCategories)
            mSecondCategoryAdapter.notifyDataSetChanged()
            // All first-level rows are redrawn, because both the old and the new selected rows
            // changed their flag.
            adapter.notifyDataSetChanged()
        }
        mSecondCategoryAdapter.setOnItemClickListener { adapter, view, position ->
            val kindId = (adapter.getItem(position) as GoodCategoryInfo).kindId
            // GoodListActivity reads the kind id from the "KIND_ID" extra.
            startActivity<GoodListActivity>("KIND_ID" to kindId)
        }
    }

    override fun onCategoryResponse(isSuccess: Boolean, data: List<CategoryInfo>?) {
        // The dialog opened in initData is closed on every outcome. A failure or null data leaves
        // both lists unchanged.
        dismissDelayDialog()
        if (isSuccess && data != null) {
            mFirstCategories.clear()
            mFirstCategories.addAll(data)
            // With an empty result the first list becomes empty, but the grid keeps the kinds it
            // showed before.
            if (mFirstCategories != null && mFirstCategories.size > 0) {
                val first = mFirstCategories[0]
                // Only the first item is flagged here. The other items keep whatever isSelected
                // value they arrived with.
                first.isSelected = true //第一项选中
                val secondCategories = first.kindList
                mSecondCategories.clear()
                mSecondCategories.addAll(secondCategories)
                mSecondCategoryAdapter.notifyDataSetChanged()
            }
            mFirstCategoryAdapter.notifyDataSetChanged()
        }
    }

    override fun getLayoutRes() = R.layout.fragment_category

}
