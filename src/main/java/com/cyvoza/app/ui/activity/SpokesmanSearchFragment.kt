/*
 * Shows a searchable, pageable list of speakers: the search button, the keyboard search action,
 * pull-to-refresh and load-more each ask SpokesmanPresenter for a page, and results come back
 * through onRefresh, onLoadMore or onLoadFail. Each result is kept twice, as the raw
 * SpeakerInfo.ListBean in originData and as a converted FansInfo in mData for the adapter, so the
 * two lists must stay equal in length and order. Tapping an item whose isIsDetail flag is set
 * requests its detail, and onSpeakerDetailResponse fills a MidDialog from the remembered item plus
 * a statistics grid. All list requests share the page counter and keyword fields.
 */
package com.cyvoza.app.ui.activity

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.base.BasePresenter
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.DataStatisticsInfo
import com.cyvoza.app.modle.bean.FansInfo
import com.cyvoza.app.modle.bean.SpeakerInfo
import com.cyvoza.app.modle.bean.SpokeDetailInfo
import com.cyvoza.app.presenter.impl.SpokesmanPresenter
import com.cyvoza.app.statusbar.UltimateBarUtils
import com.cyvoza.app.ui.adapter.FansAdapter
import com.cyvoza.app.ui.adapter.SpokesmanDetailAdapter
import com.cyvoza.app.ui.view.SpokesmanView
import com.cyvoza.app.ui.widget.MidDialog
import com.cyvoza.app.utils.DividerGridItemDecoration
import com.cyvoza.app.utils.Utils
import com.cyvoza.app.utils.Utils.setOnSingleClickListener
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import de.hdodenhof.circleimageview.CircleImageView

class SpokesmanSearchFragment : BaseFragment(), SpokesmanView {

    /**
     * Passed unchanged as the first argument of every list request; nothing in this class assigns
     * it, so it stays 0.
     */
    private var mType = 0

    /**
     * Item whose detail was last requested, read by onSpeakerDetailResponse to fill the dialog
     * header; null until an item with the detail flag is tapped.
     */
    private var mShowinInfo: SpeakerInfo.ListBean? = null

    private val mPresenter: SpokesmanPresenter by lazy { SpokesmanPresenter(this) }

    /**
     * Adapter's backing list; index i holds the FansInfo built from originData[i].
     */
    private val mData: MutableList<FansInfo> by lazy { mutableListOf<FansInfo>() }
    /**
     * Raw items in the same order as mData, so a tapped adapter position indexes straight into
     * this list.
     */
    private val originData: MutableList<SpeakerInfo.ListBean> by lazy { mutableListOf<SpeakerInfo.ListBean>() }
    private val mAdapter: FansAdapter by lazy { FansAdapter(R.layout.item_fans, mData) }

    /**
     * Page of the last list request: search and refresh reset it to 1, load-more raises it.
     */
    private var page: Int = 1

    /**
     * Keyword of the last search; refresh and load-more reuse it so later pages match the first,
     * and it is empty until a search is made.
     */
    private var mKeyword = ""

    override fun initView() {
        // Sizes the top placeholder to the status bar height so the content starts below the
        // status bar.
        requireView().findViewById<View>(R.id.top_view).layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UltimateBarUtils.getStatusBarHeight(baseActivity))
        initRecyclerView()
    }

    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(baseActivity)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
    }

    override fun initListener() {
        requireView().findViewById<FrameLayout>(R.id.fl_back).setOnSingleClickListener {
            pop()
        }
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val itemAt = originData[position]
            // The position comes from the adapter over mData but indexes originData, which relies
            // on refreshList filling both lists together; items without the detail flag ignore the
            // tap.
            if (itemAt.isIsDetail) {
                showDelayDialog()
                mPresenter.getSpeakerDetail(itemAt.userId, itemAt.aids)
                mShowinInfo = itemAt
            }
        }
        requireView().findViewById<TextView>(R.id.tv_search).setOnSingleClickListener {
            // The field is read only here, so text typed afterwards does not change refresh or
            // load-more until the user searches again.
            mKeyword = requireView().findViewById<EditText>(R.id.et_search).text.toString()
            showDelayDialog()
            page = 1
            mPresenter.getSpeakerList(mType, page, mKeyword, BasePresenter.INIT_DATA, "", "")
        }
        requireView().findViewById<EditText>(R.id.et_search).setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mKeyword = textView.text.toString()
                showDelayDialog()
                page = 1
                mPresenter.getSpeakerList(mType, page, mKeyword, BasePresenter.INIT_DATA, "", "")
            }
            // Returning false does not consume the action, so the editor's default handling still
            // runs.
            return@setOnEditorActionListener false
        }
        requireView().findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 1
            // Pull-to-refresh uses the stored keyword rather than the field's current text.
            mPresenter.getSpeakerList(mType, page, mKeyword, BasePresenter.INIT_DATA, "", "")
        }
        requireView().findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // The page is raised before the request and lowered again in onLoadFail, so after a
            // failed load-more the next attempt asks for the same page again.
            page++
            mPresenter.getSpeakerList(mType, page, mKeyword, BasePresenter.LOAD_MORE, "", "")
        }
    }

    override fun onSpeakerDetailResponse(isSuccess: Boolean, data: SpokeDetailInfo?) {
        // The loading dialog closes on success and failure alike; a failure shows nothing further.
        dismissDelayDialog()
        if (isSuccess) {
            val dialog = MidDialog(baseActivity, R.layout.dialog_spokesman_detail)
            dialog.show()
            // With no stored item the dialog still opens, and only the statistics grid is filled.
            mShowinInfo?.let {
                Global.displayImage(it.logoPath, dialog.findViewById<CircleImageView>(R.id.civ_logo), R.mipmap.head_placeholder)
                dialog.findViewById<TextView>(R.id.tv_nick_name).text = it.nickName
                // The parts are joined with &nbsp; and parsed as HTML, so the spaces between
                // province, city and district do not break across lines.
                dialog.findViewById<TextView>(R.id.tv_region).text = Html.fromHtml(it.province + "&nbsp;" + it.city + "&nbsp;" + it.district)
                dialog.findViewById<TextView>(R.id.tv_speaker_count).text = "团队代言人：" + it.totalInviteCount
                dialog.findViewById<TextView>(R.id.tv_sale).text = "销售额：¥" + Utils.doubleFromat(it.salesAmount)
                dialog.findViewById<TextView>(R.id.tv_time).text = "代言时间：" + it.agentTime
                // Grade 1 and 2 get their own labels; any other value, such as 0 or 3, falls to
                // the third label.
                dialog.findViewById<TextView>(R.id.tv_speaker_grade).text = when (it.agentGrade) {
                    1 -> "代言人"
                    2 -> "星级代言人"
                    else -> "首席代言人"
                }
                // Only grade 1 gets the first background; every other grade, including unknown
                // ones, gets the second.
                dialog.findViewById<RelativeLayout>(R.id.rl_grade_bg).setBackgroundResource(if (it.agentGrade == 1) R.mipmap.icon_spokesman_bg else R.mipmap.icon_spokesman_bg_xingji)
            }
            dialog.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = GridLayoutManager(baseActivity, 2)
            dialog.findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(DividerGridItemDecoration(baseActivity, null))
            // With two columns, the twelve rows from refreshDetailData appear as six lines, or
            // none when the detail data is null.
            dialog.findViewById<RecyclerView>(R.id.recycler_view).adapter = SpokesmanDetailAdapter(R.layout.item_dialog_spokesman_detail, refreshDetailData(data))
        }
    }

    /**
     * Builds twelve rows in fixed order, each monthly figure followed by its total, with count
     * taken from the field's toString; a null response yields an empty list.
     */
    private fun refreshDetailData(data: SpokeDetailInfo?): List<DataStatisticsInfo> {
        val list = mutableListOf<DataStatisticsInfo>()
        data?.let {
            list.add(DataStatisticsInfo().apply {
                name = "当月销售额"
                unit = "元"
                count = data.monthSalesAmount.toString()
            })
            list.add(DataStatisticsInfo().apply {
                name = "总销售额"
                unit = "元"
                count = data.totalSalesAmount.toString()
            })
            list.add(DataStatisticsInfo().apply {
                name = "当月订单数"
                unit = "个"
                count = data.monthOrderCount.toString()
            })
            list.add(DataStatisticsInfo().apply {
                name = "总订单数"
                unit = "个"
                count = data.totalOrderCount.toString()
            })
            list.add(DataStatisticsInfo().apply {
                name = "当月佣金"
                unit = "元"
                count = data.monthFeeAmount.toString()
            })
            list.add(DataStatisticsInfo().apply {
                name = "累计佣金总额"
                unit = "元"
                count = data.totalFeeAmount.toString()
            })
            list.add(DataStatisticsInfo().apply {
                name = "本月退款总额"
                unit = "元"
                count = data.monthRefundAmount.toString()
            })
            list.add(DataStatisticsInfo().apply {
                name = "累计退款总额"
                unit = "元"
                count = data.totalRefundAmount.toString()
            })
            list.add(DataStatisticsInfo().apply {
                name = "当月新增代言人数"
                unit = "个"
                count = data.monthAgentCount.toString()
            })
            list.add(DataStatisticsInfo().apply {
                name = "团队总代言人数"
                unit = "个"
                count = data.totalAgentCount.toString()
            })
            list.add(DataStatisticsInfo().apply {
                name = "本月新增粉丝数"
                unit = "个"
                count = data.monthFansCount.toString()
            })
            list.add(DataStatisticsInfo().apply {
                name = "粉丝总数"
                unit = "个"
                count = data.totalFansCount.toString()
            })
        }
        return list
    }

    override fun onRefresh(data: SpeakerInfo?) {
        // A refresh replaces the list, so both parallel lists are cleared together before the new
        // page is appended.
        mData.clear()
        originData.clear()
        refreshList(data?.list)
    }

    override fun onLoadMore(data: SpeakerInfo?) {
        // Appends to the existing items without clearing them.
        refreshList(data?.list)
    }

    override fun onLoadFail() {
        // Only pages above 1 are lowered, so a failed first-page request leaves page at 1; this
        // runs before the destroy check, so the counter is corrected even when the view is gone.
        if (page > 1) page--
        if (isDestroy())return
        dismissDelayDialog()
        // Both finish calls run because this one handler serves failed refreshes and failed
        // load-mores alike.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
    }

    private fun refreshList(data: MutableList<SpeakerInfo.ListBean>?) {
        // Returns before any requireView call once the fragment is destroyed, so a late result
        // changes nothing but the data lists stay untouched too.
        if (isDestroy())return
        dismissDelayDialog()
        requireView().findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        requireView().findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        // only a full page of 10 can be followed by more
        requireView().findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(data != null && data.size == 10)
        // Each item goes into both lists in the same step, keeping their indexes aligned.
        data?.forEach {
            mData.add(FansInfo.fromSpeakerInfo(it))
            originData.add(it)
        }
        // Checks the whole accumulated list, so an empty load-more page after earlier results
        // still shows the list.
        if (mData.isEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
            // Only the non-empty branch notifies the adapter; the empty branch hides the
            // RecyclerView instead.
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Because mPresenter is lazy, this call creates the presenter if no request was ever made,
        // then calls its destroyView.
        mPresenter.destroyView()
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_spokesman_search
    }

}
