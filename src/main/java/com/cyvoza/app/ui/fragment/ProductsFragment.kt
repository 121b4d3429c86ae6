/*
 * Shows a two-level category browser: a vertical list of first-level categories beside a
 * three-column grid of the selected category's second-level entries. onLazyInitView shows a delay
 * dialog and asks the presenter for categories, and onCategoryResponse fills the first list,
 * selects its first entry and copies that entry's kindList into the grid. Both adapters wrap lists
 * owned by the fragment, so every change clears and refills those lists in place and then notifies
 * the adapter. Tapping a grid item logs an analytics event and opens a goods list filtered by
 * kindId. onDestroyView detaches the presenter's view before the superclass runs.
 */
package com.cyvoza.app.ui.fragment

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.widget.LinearLayout

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.modle.bean.CategoryInfo
import com.cyvoza.app.modle.bean.GoodCategoryInfo
import com.cyvoza.app.presenter.impl.CategoryFPresenter
import com.cyvoza.app.statusbar.UltimateBarUtils
import com.cyvoza.app.ui.activity.MessageCenterFragment
import com.cyvoza.app.ui.adapter.FirstCategoryAdapter
import com.cyvoza.app.ui.adapter.SecondCategoryAdapter
import com.cyvoza.app.ui.view.CategoryFView
import com.cyvoza.app.utils.PreferenceUtils
import com.cyvoza.app.utils.Utils
import com.cyvoza.app.utils.Utils.setOnSingleClickListener
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.fragment_product.*

import me.yokeyword.fragmentation.ISupportFragment

class ProductsFragment : BaseFragment(), CategoryFView {

    /**
     * Built lazily with this fragment as its view, so it is created on its first use in
     * onLazyInitView.
     */
    private val mPresenter by lazy { CategoryFPresenter(this) }

    private val mFirstCategories by lazy { ArrayList<CategoryInfo>() }
    /**
     * The adapter holds this same list instance, so the code mutates mFirstCategories in place;
     * assigning a new list would leave the adapter showing the old one.
     */
    private val mFirstCategoryAdapter by lazy { FirstCategoryAdapter(R.layout.item_first_category, mFirstCategories) }

    private val mSecondCategories by lazy { ArrayList<GoodCategoryInfo>() }
    private val mSecondCategoryAdapter by lazy { SecondCategoryAdapter(R.layout.item_second_category, mSecondCategories) }

    /**
     * Read from preferences in initView, then passed as KEYWORD when the keyword search is tapped.
     */
    private var searchKeyword = ""

    override fun getLayoutRes() = R.layout.fragment_product

    override fun getCpPageName() = "menu_visit"

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        showDelayDialog()
        mPresenter.getCategory()
    }

    override fun initView() {
        // Sizes the top spacer to the status bar height; activity!! throws if the fragment is not
        // attached.
        top_view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UltimateBarUtils.getStatusBarHeight(activity!!))
        searchKeyword = PreferenceUtils.getString(activity, "SEARCH_KEYWORD")
        tv_search.text = "大家都在搜：$searchKeyword"
        rv_first.layoutManager = LinearLayoutManager(activity)
        rv_first.adapter = mFirstCategoryAdapter
        rv_second.layoutManager = GridLayoutManager(activity, 3)
        rv_second.adapter = mSecondCategoryAdapter
    }

    override fun initListener() {
        tv_search.setOnSingleClickListener {
            baseActivity.start(SearchFragment(), ISupportFragment.SINGLETASK)
        }
        tv_keyword_search.setOnSingleClickListener {
            baseActivity.start(GoodListFragment.newInstance(Bundle().apply {
                putString("KEYWORD", searchKeyword)
            }))
        }
        fl_message.setOnSingleClickListener {
            baseActivity.start(MessageCenterFragment())
        }

        // Marks only the tapped entry as selected. For example, tapping position 2 of 5 sets
        // isSelected to true only at index 2. The grid then switches to that entry's kindList, and
        // both lists are redrawn.
        mFirstCategoryAdapter.setOnItemClickListener { adapter, _, position ->
            adapter.data.forEachIndexed { index, data ->
                (data as CategoryInfo).isSelected = (position == index)
            }
            val secondCategories = (adapter.data[position] as CategoryInfo).kindList
            mSecondCategories.clear()
            mSecondCategories.addAll(secondCategories)
            mSecondCategoryAdapter.notifyDataSetChanged()
            adapter.notifyDataSetChanged()
        }
        mSecondCategoryAdapter.setOnItemClickListener { adapter, _, position ->
            val kindId = (adapter.getItem(position) as GoodCategoryInfo).kindId
            MobclickAgent.onEvent(activity,"classification_click", getCategoryCpMap(kindId))

            baseActivity.start(GoodListFragment.newInstance(Bundle().apply {
                putInt("KIND_ID", kindId)
            }))
        }
    }

    private fun getCategoryCpMap(kindId: Int): HashMap<String, String> {
        // Starts from the base analytics parameters and adds the tapped kindId as
        // classification_id.
        var map = Utils.getBaseCpParams(baseActivity)
        map["classification_id"] = kindId.toString()
        return map
    }

    override fun onCategoryResponse(isSuccess: Boolean, data: List<CategoryInfo>?) {
        dismissDelayDialog()
        // On failure or null data only the dialog is dismissed, and both lists keep their current
        // contents.
        if (isSuccess && data != null) {
            mFirstCategories.clear()
            mFirstCategories.addAll(data)
            // Preselects the first entry so the grid shows its kindList without a tap; with zero
            // entries this step is skipped.
            if (mFirstCategories.size > 0) {
                val firstCategory = mFirstCategories[0]
                firstCategory.isSelected = true
                val secondCategories = firstCategory.kindList
                mSecondCategories.clear()
                mSecondCategories.addAll(secondCategories)
                mSecondCategoryAdapter.notifyDataSetChanged()
            }
            mFirstCategoryAdapter.notifyDataSetChanged()
        }
    }

    override fun onDestroyView() {
        // Detaches the presenter from this view before the superclass tears the view down.
        mPresenter.destroyView()
        super.onDestroyView()
    }
}
