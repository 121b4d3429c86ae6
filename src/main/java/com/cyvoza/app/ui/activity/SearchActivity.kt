/*
 * Shows a search screen with hot keywords, a recent-search history and a keyword field, and opens
 * GoodListActivity for whatever keyword is chosen. SearchPresenter supplies the data through the
 * SearchView callbacks onHotResponse and onHistoryResponse. Each callback refills the list behind
 * a flow-layout adapter and then notifies that adapter. Every search path goes through searchGood,
 * which also records the keyword in the "SEARCH_HISTORY" preference.
 */
package com.cyvoza.app.ui.activity

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.modle.bean.HotKeywordInfo
import com.cyvoza.app.presenter.impl.SearchPresenter
import com.cyvoza.app.ui.view.SearchView
import com.cyvoza.app.utils.PreferenceUtils
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.activity_search.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

class SearchActivity : BaseActivity(), SearchView {

    private val mInflater by lazy { LayoutInflater.from(this) }
    private val mPresenter by lazy { SearchPresenter(this) }

    private val mHotList by lazy { mutableListOf<String>() }
    /**
     * The adapter holds mHotList itself, so the callback clears and refills that same list and
     * then calls notifyDataChanged to redraw it.
     */
    private val mHotAdapter by lazy {
        object : TagAdapter<String>(mHotList) {
            override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                return (mInflater.inflate(R.layout.item_keyword, parent, false) as TextView).apply {
                    text = t
                }
            }
        }
    }

    private val mHistoryList by lazy { mutableListOf<String>() }
    private val mHistoryAdapter by lazy {
        object : TagAdapter<String>(mHistoryList) {
            override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                return (mInflater.inflate(R.layout.item_keyword, parent, false) as TextView).apply {
                    text = t
                }
            }
        }
    }

    /**
     * Stays empty until a hot response succeeds, so an empty-field search before then sends an
     * empty keyword.
     */
    private var mDefaultKeyword = ""
    override fun getLayoutRes(): Int {
        return R.layout.activity_search
    }

    override fun initView() {
        mImmersionBar
                .statusBarView(top_view)
                .statusBarDarkFont(true, 0.2f)
                .init()

        //热门搜索
        flow_hot.adapter = mHotAdapter

        //最近搜索
        flow_recently.adapter = mHistoryAdapter
    }

    override fun initData() {
        // The dialog is hidden in onHotResponse on both the success path and the failure path.
        showDelayDialog()
        mPresenter.getHot()
    }

    override fun onResume() {
        super.onResume()
        // Reloaded on every resume so that searches made before returning from the results screen
        // appear in the list.
        mPresenter.getHistory()
    }

    override fun onHotResponse(isSuccess: Boolean, data: HotKeywordInfo?) {
        hideDelayDialog()
        // On failure the previous hint and hot list stay as they were.
        if (!isSuccess || data == null) return
        mDefaultKeyword = data.searchWord
        et_keyword.hint = "大家都在搜：$mDefaultKeyword"

        mHotList.clear()
        mHotList.addAll(data.list)
        mHotAdapter.notifyDataChanged()
    }

    override fun onHistoryResponse(historyList: List<String>?) {
        mHistoryList.clear()
        historyList?.let { mHistoryList.addAll(it) }
        mHistoryAdapter.notifyDataChanged()
    }

    override fun initListener() {
        //返回
        fl_back.onClick { finish() }

        //搜索按钮
        tv_search.onClick {
            // An empty field falls back to the hint's keyword. For example, if the hint shows
            // "大家都在搜：x", tapping search with no text searches for "x".
            val keyword = if (et_keyword.text.toString().isEmpty()) {
                mDefaultKeyword
            } else {
                et_keyword.text.toString()
            }
            searchGood(keyword)
        }

        //热门搜索
        flow_hot.setOnSelectListener {
            // The listener receives the set of selected positions, which is empty when a tag is
            // tapped again to deselect it.
            if (it.isEmpty()) {
                return@setOnSelectListener
            }
            searchGood(mHotList[it.iterator().next()])
        }

        //最近搜索
        flow_recently.setOnSelectListener {
            if (it.isEmpty()) return@setOnSelectListener
            searchGood(mHistoryList[it.iterator().next()])
        }

        //清空
        iv_trashcan.onClick {
            // History is cleared by storing an empty string, then the presenter is asked to reload
            // the now-empty list.
            PreferenceUtils.putString(this@SearchActivity, "SEARCH_HISTORY", "")
            mPresenter.getHistory()
        }

    }

    /**
     * 跳转到搜索结果
     */
    private fun searchGood(keyword: String) {
        // History is stored as keywords joined by "#", newest first, with at most 10 entries. With
        // 10 entries, a new keyword drops index 9 and is inserted at 0. A keyword already in the
        // list leaves the stored order unchanged.
        val keywordStr = PreferenceUtils.getString(this@SearchActivity, "SEARCH_HISTORY")
        when {
            keywordStr.isEmpty() -> PreferenceUtils.putString(this@SearchActivity, "SEARCH_HISTORY", keyword)
            keywordStr.isNotEmpty() -> {
                val list = keywordStr.split("#").toMutableList()
                if (!list.contains(keyword)) {
                    if (list.size == 10) list.removeAt(9)
                    list.add(0, keyword)
                    val result = StringBuilder()
                    list.forEachIndexed { i, s ->
                        result.append(s)
                        if (i != list.size - 1) result.append("#")
                    }
                    PreferenceUtils.putString(this@SearchActivity, "SEARCH_HISTORY", result.toString())
                }
            }
        }
        // The results screen opens whether or not the history was rewritten.
        startActivity<GoodListActivity>("KEYWORD" to keyword)
    }
}
