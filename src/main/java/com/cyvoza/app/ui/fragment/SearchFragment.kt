/*
 * Search screen that loads hot keywords once, reloads saved history each time it becomes visible,
 * and sends any chosen keyword through searchGood, which saves it to preferences and opens
 * GoodListFragment with it under "KEYWORD". The presenter answers through onHotResponse and
 * onHistoryResponse, which refill the lists behind the two tag adapters and notify them. The trash
 * icon empties the stored history and asks the presenter for history again, and onDestroyView
 * detaches the presenter before the view is torn down.
 */
package com.cyvoza.app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.modle.bean.HotKeywordInfo
import com.cyvoza.app.presenter.impl.SearchPresenter
import com.cyvoza.app.ui.view.SearchView
import com.cyvoza.app.utils.PreferenceUtils
import com.cyvoza.app.utils.Utils.setOnSingleClickListener
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

import kotlinx.android.synthetic.main.activity_search.*

class SearchFragment : BaseFragment(), SearchView {

    private val mInflater by lazy { LayoutInflater.from(baseActivity) }

    private val mPresenter by lazy { SearchPresenter(this) }

    private val mHotList by lazy { mutableListOf<String>() }
    // The adapter keeps a reference to mHotList, so updates must change this same list in place
    // and then call notifyDataChanged rather than assign a new list.
    private val mHotAdapter by lazy {
        object : TagAdapter<String>(mHotList) {
            override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                val tv = mInflater.inflate(R.layout.item_keyword, parent, false) as TextView
                tv.text = t
                return tv
            }

        }
    }

    private val mHistoryList by lazy { mutableListOf<String>() }
    private val mHistoryAdapter by lazy {
        object : TagAdapter<String>(mHistoryList) {
            override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                val tv = mInflater.inflate(R.layout.item_keyword, parent, false) as TextView
                tv.text = t
                return tv
            }

        }
    }


    override fun getLayoutRes(): Int {
        return R.layout.activity_search
    }

    override fun initView() {
        whiteBar()
        flow_hot.adapter = mHotAdapter
        flow_recently.adapter = mHistoryAdapter
    }

    override fun initData() {
        // This dialog is dismissed in onHotResponse whether the request succeeded or not.
        showDelayDialog()
        mPresenter.getHot()
    }

    // History is reloaded on each return to this screen, so keywords saved by searchGood before
    // navigating away appear when the user comes back.
    override fun onSupportVisible() {
        super.onSupportVisible()
        mPresenter.getHistory()
    }

    // This stays empty until a hot response succeeds, so searching with an empty box before then
    // searches for "".
    private var mDefaultKeyword = ""
    override fun onHotResponse(isSuccess: Boolean, data: HotKeywordInfo?) {
        dismissDelayDialog()
        // If the request fails or returns null, the previous hint and hot tags stay as they were.
        if (isSuccess && data != null) {
            mDefaultKeyword = data.searchWord
            et_keyword.hint = "大家都在搜：" + mDefaultKeyword
            mHotList.clear()
            mHotList.addAll(data.list)
            mHotAdapter.notifyDataChanged()
        }
    }

    override fun onHistoryResponse(historyList: List<String>?) {
        // A null history leaves the list empty, and the adapter is still notified.
        mHistoryList.clear()

        if (historyList != null) {
            mHistoryList.addAll(historyList)
        }

        mHistoryAdapter.notifyDataChanged()
    }

    override fun initListener() {
        fl_back.setOnSingleClickListener {
            pop()
        }

        tv_search.setOnSingleClickListener {
            var keyword = et_keyword.text.toString()
            // For example, if the box is empty and the default keyword is "phone", the search runs
            // for "phone".
            if (keyword.isEmpty()) {
                keyword = mDefaultKeyword
            }
            searchGood(keyword)
        }

        flow_hot.setOnSelectListener {
            if (it.isEmpty()) {
                return@setOnSelectListener
            }

            // The listener receives the set of selected positions, and the first position is used
            // as an index into mHotList.
            val key = it.iterator().next()
            searchGood(mHotList[key])

        }

        flow_recently.setOnSelectListener {
            if (it.isEmpty()) {
                return@setOnSelectListener
            }

            val key = it.iterator().next()
            searchGood(mHistoryList[key])
        }

        iv_trashcan.setOnSingleClickListener {
            // Storing "" makes the next searchGood call take the empty-history branch and start a
            // new list.
            PreferenceUtils.putString(baseActivity, "SEARCH_HISTORY", "")
            mPresenter.getHistory()
        }
    }

    // Search history is kept as one "#"-joined string, newest first, at most 10 entries.
    private fun searchGood(keyword: String) {
        val history = PreferenceUtils.getString(baseActivity, "SEARCH_HISTORY")
        if (history.isEmpty()) {
            PreferenceUtils.putString(baseActivity, "SEARCH_HISTORY", keyword)
        } else if (history.isNotEmpty()) {
            // Example: stored "a#b" and keyword "c" give [a, b], then [c, a, b], saved as "c#a#b".
            // A keyword that is already in the list leaves the stored string unchanged.
            val list = history.split("#").toMutableList()
            if (!list.contains(keyword)) {
                if (list.size == 10) {
                    list.removeAt(9)
                }
                list.add(0, keyword)
                // Joins the entries with "#" and adds no trailing separator.
                var text = ""
                list.forEachIndexed { index, s ->
                    text += s
                    if (index != list.size - 1) {
                        text += "#"
                    }
                }
                PreferenceUtils.putString(baseActivity, "SEARCH_HISTORY", text)
            }
        }

        // Navigation happens whether or not the history was changed.
        val bundle = Bundle()
        bundle.putString("KEYWORD", keyword)
        start(GoodListFragment.newInstance(bundle))
    }

    override fun onDestroyView() {
        mPresenter.destroyView()
        super.onDestroyView()
    }

}
