/*
 * Shows the discovery feed as a vertical list, and tapping an item opens GoodDetailActivity with
 * its commodityId under "ID". initData reads the ids of the previously shown list from the
 * "FOUND_IDS" preference and passes them to the presenter's getFoundList. onFoundListResponse
 * rebuilds that comma-joined id string from the new items and saves it back, so each request
 * carries the ids of the last list received. onDestroyView tells the presenter the view is gone.
 */
package com.cyvoza.app.ui.fragment

import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.modle.bean.FoundInfo
import com.cyvoza.app.presenter.impl.FindFPresenter
import com.cyvoza.app.ui.activity.GoodDetailActivity
import com.cyvoza.app.ui.adapter.FindListAdapter
import com.cyvoza.app.ui.view.FindFView
import com.cyvoza.app.utils.PreferenceUtils

import kotlinx.android.synthetic.main.fragment_find.*
import org.jetbrains.anko.support.v4.startActivity

/**
 * 发现页面
 */
class FindFragment : BaseFragment(), FindFView {

    private val mPresenter by lazy { FindFPresenter(this) }

    private val mData by lazy { mutableListOf<FoundInfo>() }

    private val mAdapter by lazy { FindListAdapter(R.layout.item_find_list, mData, childFragmentManager) }

    /**
     * Holds commodity ids joined by commas with no trailing comma. For example, items 12 and 15
     * give "12,15".
     */
    private var ids: String = "" //发现id

    override fun initView() {
        initList()
    }

    private fun initList() {
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = mAdapter
    }

    override fun initListener() {
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val commodityId = (adapter.getItem(position) as FoundInfo).commodityId
            startActivity<GoodDetailActivity>("ID" to commodityId)
        }
    }

    override fun initData() {
        // On first launch nothing is stored, so an empty string is sent.
        ids = PreferenceUtils.getString(activity, "FOUND_IDS", "")
        showDelayDialog()
        mPresenter.getFoundList(ids)
    }

    override fun onFoundListResponse(isSuccess: Boolean, data: List<FoundInfo>?) {
        dismissDelayDialog()
        // A failure keeps the shown list and the stored ids; a success with null data clears the
        // list.
        if (isSuccess) {
            mData.clear()
            if (data != null) {
                // Reset so the string holds only this response's ids.
                ids = ""
                data.forEach { item ->
                    ids += "${item.commodityId}" + ","
                }
                // Drops the trailing comma, for example "12,15," becomes "12,15". An empty list
                // leaves "" and skips substring, which would fail with an end index of -1.
                if (!TextUtils.isEmpty(ids)) {
                    ids = ids.substring(0, ids.length - 1)
                }
                // An empty response stores "", so the next request sends no ids.
                PreferenceUtils.putString(activity, "FOUND_IDS", ids)
                mData.addAll(data)
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter.destroyView()
    }

    override fun getLayoutRes() = R.layout.fragment_find
}
