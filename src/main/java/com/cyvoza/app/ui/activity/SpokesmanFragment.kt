/*
 * Shows a paged, filterable list of spokesmen with a side drawer of filter chips and a detail
 * dialog for a chosen row. Clicks on the sort tabs, chips, refresh and load-more change the shared
 * page, mType, inviteType and agentGrade fields and then ask SpokesmanPresenter for a list. The
 * presenter answers through the SpokesmanView callbacks. onRefresh and onLoadMore both feed
 * refreshList, which fills two lists that share the same indexes: one the adapter draws and one
 * the item click reads. A row tap asks for details, and onSpeakerDetailResponse builds a dialog
 * from the stored row plus the returned statistics.
 */
package com.cyvoza.app.ui.activity

import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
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
import com.cyvoza.app.ui.widget.MyToolBar
import com.cyvoza.app.utils.DividerGridItemDecoration
import com.cyvoza.app.utils.Utils
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import de.hdodenhof.circleimageview.CircleImageView

import org.jetbrains.anko.setTextColorResource

/**
 * Views are looked up with requireView() each time, so every handler here assumes the fragment's
 * view exists; the lazy drawer fields keep the first lookup.
 */
class SpokesmanFragment : BaseFragment(), SpokesmanView {
    private val TAG = "代言人"
    /**
     * Created on first use with this fragment as its view; onDestroy calls destroyView on the same
     * instance.
     */
    private val mPresenter by lazy {
        SpokesmanPresenter(this)
    }
    /**
     * The rows the adapter draws, converted from the server rows by FansInfo.fromSpeakerInfo.
     */
    private val mData by lazy {
        mutableListOf<FansInfo>()
    }
    /**
     * Raw server rows kept at the same indexes as mData, so an adapter click position can read
     * fields that FansInfo does not carry, such as isIsDetail, userId and aids.
     */
    private val originData by lazy {
        mutableListOf<SpeakerInfo.ListBean>()
    }
    /**
     * Holds mData itself rather than a copy, so changes to the list show up after
     * notifyDataSetChanged.
     */
    private val mAdapter by lazy {
        FansAdapter(R.layout.item_fans, mData)
    }
    /**
     * Page number for the next request; set back to 1 for every fresh query and raised by
     * load-more.
     */
    private var page = 1
    /**
     * Sort mode sent to the presenter: 0 for the all tab, 1 or 2 for the sales tab, 3 or 4 for the
     * time tab, as set by the tab handlers.
     */
    private var mType = 0
    /**
     * Not reassigned in this class, so every list request here sends this starting value.
     */
    private var mKeyword = ""

    /**
     * Header view 0 of the NavigationView, cast to LinearLayout; the chip and button fields below
     * are found inside it. Reading it needs the fragment view, so it must not be touched before
     * onCreateView.
     */
    private val drawerLayoutMenu: LinearLayout by lazy {
        requireView().findViewById<NavigationView>(R.id.navigation_view).getHeaderView(0) as LinearLayout
    }

    private val fl_back: FrameLayout by lazy {
        drawerLayoutMenu.findViewById<FrameLayout>(R.id.fl_back)
    }
    private val tv_red_btn: TextView by lazy {
        drawerLayoutMenu.findViewById<TextView>(R.id.tv_red_btn)
    }
    private val tv_white_btn: TextView by lazy {
        drawerLayoutMenu.findViewById<TextView>(R.id.tv_white_btn)
    }
    private val tv_zhiyao: TextView by lazy {
        drawerLayoutMenu.findViewById<TextView>(R.id.tv_zhiyao)
    }
    private val tv_jianyao: TextView by lazy {
        drawerLayoutMenu.findViewById<TextView>(R.id.tv_jianyao)
    }
    private val tv_top: TextView by lazy {
        drawerLayoutMenu.findViewById<TextView>(R.id.tv_top)
    }
    private val tv_star: TextView by lazy {
        drawerLayoutMenu.findViewById<TextView>(R.id.tv_star)
    }
    private val tv_vip: TextView by lazy {
        drawerLayoutMenu.findViewById<TextView>(R.id.tv_vip)
    }
    var isZhiYaoSelected = false//邀请类型-直邀
    var isJianYaoSelected = false//邀请类型-间邀
    var isTopSelected = false//等级-首席代言人
    var isStarSelected = false//等级-星级代言人
    var isVipSelected = false//等级-代言人
    private var inviteType = "" //邀请类型 1-直邀 2-间邀
    private var agentGrade = "" //等级 1-代言人 2-星级代言人 3-首席代言人
    private var isCommit = false //是否提交查询
    /**
     * Wires the toolbar, list and drawer. The chip handlers only flip flags and styles; nothing is
     * sent until the red button builds the query strings from those flags.
     */
    override fun initView() {
        super.initView()
        requireView().findViewById<MyToolBar>(R.id.toolbar)
                .setOnBackClickListener { pop() }
        requireView().findViewById<MyToolBar>(R.id.toolbar).setTitle(TAG)
        initRecyclerView()
        //drawerlayout
        val childAt = drawerLayoutMenu.getChildAt(0) //取到LinearLayout第一个子View
        // The first child of the header is set to the status bar's height, so the drawer content
        // begins below the status bar.
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UltimateBarUtils.getStatusBarHeight(baseActivity)) //设置高度为状态栏的高度
        childAt.layoutParams = layoutParams //给LinearLayout的子View设置LayoutParams
        // With gestures locked, the drawer opens only from the funnel icon in initListener and
        // closes only from the back area or the red button.
        requireView().findViewById<DrawerLayout>(R.id.drawerLayout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED) //关闭手势滑动

        // setOnSingleClickListener is reached through with(Utils), so it is an extension declared
        // as a member of Utils and needs Utils as receiver.
        with(Utils) {
            fl_back.setOnSingleClickListener {
                requireView().findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(GravityCompat.END)
                // Closing without a committed query drops the chips picked since then. After a
                // committed query the chips stay as they were, matching the filter that is still
                // active.
                if (!isCommit) {
                    clearDrawerStatus()
                }
            }
        }
        with(Utils) {
            tv_red_btn.setOnSingleClickListener {
                // isCommit becomes true only when at least one chip is on; with none on it keeps
                // its earlier value.
                if (isZhiYaoSelected || isJianYaoSelected || isTopSelected || isStarSelected || isVipSelected) {
                    isCommit = true
                }
                requireView().findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(GravityCompat.END)
                showDelayDialog()
                // A new filter starts again from the first page, and the strings are rebuilt from
                // an empty state so earlier choices do not carry over.
                page = 1
                inviteType = ""
                // The comma is added only when something is already in the string. Example: both
                // invite chips on gives "1,2", only the indirect chip gives "2", none gives "",
                // which sends no invite filter value.
                if (isZhiYaoSelected) {
                    if (!inviteType.isBlank()) {
                        inviteType += ","
                    }
                    inviteType += "1"
                }
                if (isJianYaoSelected) {
                    if (!inviteType.isBlank()) {
                        inviteType += ","
                    }
                    inviteType += "2"
                }
                // Grade codes are added in the order 1, 2, 3 whatever order the chips were tapped
                // in. Example: star and top chips on gives "2,3"; all three gives "1,2,3".
                agentGrade = ""
                if (isVipSelected) {
                    if (!agentGrade.isBlank()) {
                        agentGrade += ","
                    }
                    agentGrade += "1"
                }
                if (isStarSelected) {
                    if (!agentGrade.isBlank()) {
                        agentGrade += ","
                    }
                    agentGrade += "2"
                }
                if (isTopSelected) {
                    if (!agentGrade.isBlank()) {
                        agentGrade += ","
                    }
                    agentGrade += "3"
                }
                // INIT_DATA marks this as a fresh load, so the answer comes back through onRefresh
                // and replaces the list instead of adding to it.
                mPresenter.getSpeakerList(
                        mType,
                        page,
                        mKeyword,
                        BasePresenter.INIT_DATA, inviteType, agentGrade

                )
            }
        }
        with(Utils) {
            // Resets the chips and the commit flag, but inviteType and agentGrade keep their last
            // values until the red button rebuilds them.
            tv_white_btn.setOnSingleClickListener {
                isCommit = false
                clearDrawerStatus()
            }
        }
        with(Utils) {
            tv_zhiyao.setOnSingleClickListener {
                // The current flag picks the style before it is flipped: a selected chip goes back
                // to gray with dark text, an unselected one gets the pink shape with the primary
                // color. The four chip handlers below follow the same pattern.
                if (isZhiYaoSelected) {
                    tv_zhiyao.setBackgroundResource(R.drawable.shape_gray_4_corner)
                    tv_zhiyao.setTextColorResource(R.color.color_333333)
                } else {
                    tv_zhiyao.setBackgroundResource(R.drawable.shape_ffe8ea_4_corner)
                    tv_zhiyao.setTextColorResource(R.color.colorPrimary)
                }
                isZhiYaoSelected = !isZhiYaoSelected
            }
        }
        with(Utils) {
            tv_jianyao.setOnSingleClickListener {
                if (isJianYaoSelected) {
                    tv_jianyao.setBackgroundResource(R.drawable.shape_gray_4_corner)
                    tv_jianyao.setTextColorResource(R.color.color_333333)
                } else {
                    tv_jianyao.setBackgroundResource(R.drawable.shape_ffe8ea_4_corner)
                    tv_jianyao.setTextColorResource(R.color.colorPrimary)
                }
                isJianYaoSelected = !isJianYaoSelected
            }
        }
        with(Utils) {
            tv_top.setOnSingleClickListener {
                if (isTopSelected) {
                    tv_top.setBackgroundResource(R.drawable.shape_gray_4_corner)
                    tv_top.setTextColorResource(R.color.color_333333)
                } else {
                    tv_top.setBackgroundResource(R.drawable.shape_ffe8ea_4_corner)
                    tv_top.setTextColorResource(R.color.colorPrimary)
                }
                isTopSelected = !isTopSelected
            }
        }
        with(Utils) {
            tv_star.setOnSingleClickListener {
                if (isStarSelected) {
                    tv_star.setBackgroundResource(R.drawable.shape_gray_4_corner)
                    tv_star.setTextColorResource(R.color.color_333333)
                } else {
                    tv_star.setBackgroundResource(R.drawable.shape_ffe8ea_4_corner)
                    tv_star.setTextColorResource(R.color.colorPrimary)
                }
                isStarSelected = !isStarSelected
            }
        }
        with(Utils) {
            tv_vip.setOnSingleClickListener {
                if (isVipSelected) {
                    tv_vip.setBackgroundResource(R.drawable.shape_gray_4_corner)
                    tv_vip.setTextColorResource(R.color.color_333333)
                } else {
                    tv_vip.setBackgroundResource(R.drawable.shape_ffe8ea_4_corner)
                    tv_vip.setTextColorResource(R.color.colorPrimary)
                }
                isVipSelected = !isVipSelected
            }
        }
    }

    /**
     * Resets all five chip flags and their styles. The query strings keep the active filter until
     * the red button builds them again. It does not reset isCommit; the white button does that
     * separately.
     */
    fun clearDrawerStatus() {
        isVipSelected = false
        isStarSelected = false
        isTopSelected = false
        isJianYaoSelected = false
        isZhiYaoSelected = false
        tv_vip.setBackgroundResource(R.drawable.shape_gray_4_corner)
        tv_vip.setTextColorResource(R.color.color_333333)
        tv_star.setBackgroundResource(R.drawable.shape_gray_4_corner)
        tv_star.setTextColorResource(R.color.color_333333)
        tv_top.setBackgroundResource(R.drawable.shape_gray_4_corner)
        tv_top.setTextColorResource(R.color.color_333333)
        tv_jianyao.setBackgroundResource(R.drawable.shape_gray_4_corner)
        tv_jianyao.setTextColorResource(R.color.color_333333)
        tv_zhiyao.setBackgroundResource(R.drawable.shape_gray_4_corner)
        tv_zhiyao.setTextColorResource(R.color.color_333333)
    }

    /**
     * First load: page 1, sort 0 and empty filters, shown with the waiting dialog, which
     * refreshList or onLoadFail dismisses.
     */
    override fun initData() {
        showDelayDialog()
        mPresenter.getSpeakerList(mType, page,
                mKeyword, BasePresenter.INIT_DATA, inviteType, agentGrade)
    }

    /**
     * The adapter is given before any data arrives; refreshList later fills mData and notifies it.
     */
    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(baseActivity)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
    }

    override fun initListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            // Pull-to-refresh keeps the current sort and filter and reloads only page 1. It does
            // not show the waiting dialog, because the refresh header already shows progress.
            page = 1
            mPresenter.getSpeakerList(mType, page,
                    mKeyword, BasePresenter.INIT_DATA, inviteType, agentGrade)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // The page is raised before the request. If the request fails, onLoadFail lowers it
            // again so the next attempt asks for the same page.
            page++
            mPresenter.getSpeakerList(mType, page,
                    mKeyword, BasePresenter.LOAD_MORE, inviteType, agentGrade)
        }
        with(Utils) {
            requireView().findViewById<ImageView>(R.id.iv_speak_loudou).setOnSingleClickListener {
                requireView().findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(GravityCompat.END)
            }
        }
        with(Utils) {
            requireView().findViewById<ImageView>(R.id.iv_speak_search).setOnSingleClickListener {
                start(SpokesmanSearchFragment())
            }
        }
        // position is an adapter position; it indexes originData because refreshList adds to both
        // lists in the same order.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val speakerInfo = originData[position]
            // Rows whose isIsDetail is false do nothing on tap.
            if (speakerInfo.isIsDetail) {
                showDelayDialog()
                mPresenter.getSpeakerDetail(speakerInfo.userId, speakerInfo.aids)
                // The tapped row is kept so onSpeakerDetailResponse can fill the dialog header
                // from it, since the detail response supplies only the statistics.
                mShowinInfo = speakerInfo
            }
        }
        with(Utils) {
            requireView().findViewById<LinearLayout>(R.id.ll_all).setOnSingleClickListener {
                // The all tab always sets mType 0 and resets both arrow icons to the neutral
                // image.
                mType = 0
                requireView().findViewById<TextView>(R.id.tv_all).setTextColor(Global.getColor(R.color.color_FE3E4B)!!)
                requireView().findViewById<View>(R.id.all_tab).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.sales_tab).visibility = View.INVISIBLE
                requireView().findViewById<View>(R.id.time_tab).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.tv_sales).setTextColor(Global.getColor(R.color.color_999999)!!)
                requireView().findViewById<ImageView>(R.id.iv_sales).setImageResource(R.mipmap.arrow_both_normal)
                requireView().findViewById<TextView>(R.id.tv_time).setTextColor(Global.getColor(R.color.color_999999)!!)
                requireView().findViewById<ImageView>(R.id.iv_time).setImageResource(R.mipmap.arrow_both_normal)
                showDelayDialog()
                page = 1
                mPresenter.getSpeakerList(mType, page,
                        mKeyword, BasePresenter.INIT_DATA, inviteType, agentGrade)
            }
        }

        with(Utils) {
            requireView().findViewById<LinearLayout>(R.id.ll_sales).setOnSingleClickListener {
                requireView().findViewById<View>(R.id.all_tab).visibility = View.INVISIBLE
                requireView().findViewById<View>(R.id.sales_tab).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.time_tab).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.tv_sales).setTextColor(Global.getColor(R.color.color_FE3E4B)!!)
                // Tapping sales from any other mode gives 1 with the rise arrow. Tapping it again
                // while on 1 gives 2 with the decline arrow, and a third tap gives 1 again.
                // Example: mType 3 to sales tap to 1 to sales tap to 2.
                mType = if (mType != 1) {
                    requireView().findViewById<ImageView>(R.id.iv_sales).setImageResource(R.mipmap.arrow_price_rise)
                    1
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_sales).setImageResource(R.mipmap.arrow_price_decline)
                    2
                }
                requireView().findViewById<TextView>(R.id.tv_all).setTextColor(Global.getColor(R.color.color_999999)!!)
                requireView().findViewById<TextView>(R.id.tv_time).setTextColor(Global.getColor(R.color.color_999999)!!)
                requireView().findViewById<ImageView>(R.id.iv_time).setImageResource(R.mipmap.arrow_both_normal)
                showDelayDialog()
                page = 1
                mPresenter.getSpeakerList(mType, page,
                        mKeyword, BasePresenter.INIT_DATA, inviteType, agentGrade)
            }
        }

        with(Utils) {
            requireView().findViewById<LinearLayout>(R.id.ll_time).setOnSingleClickListener {
                requireView().findViewById<View>(R.id.all_tab).visibility = View.INVISIBLE
                requireView().findViewById<View>(R.id.sales_tab).visibility = View.INVISIBLE
                requireView().findViewById<View>(R.id.time_tab).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_time).setTextColor(Global.getColor(R.color.color_FE3E4B)!!)
                // Same toggle as the sales tab, with 3 and 4: coming from 0, 1 or 2 gives 3, and
                // tapping again on 3 gives 4.
                mType = if (mType != 3) {
                    requireView().findViewById<ImageView>(R.id.iv_time).setImageResource(R.mipmap.arrow_price_rise)
                    3
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_time).setImageResource(R.mipmap.arrow_price_decline)
                    4
                }
                requireView().findViewById<TextView>(R.id.tv_all).setTextColor(Global.getColor(R.color.color_999999)!!)
                requireView().findViewById<TextView>(R.id.tv_sales).setTextColor(Global.getColor(R.color.color_999999)!!)
                requireView().findViewById<ImageView>(R.id.iv_sales).setImageResource(R.mipmap.arrow_both_normal)
                showDelayDialog()
                page = 1
                mPresenter.getSpeakerList(mType, page,
                        mKeyword, BasePresenter.INIT_DATA, inviteType, agentGrade)
            }
        }
    }

    /**
     * Set by the item click before the detail request; read only in onSpeakerDetailResponse.
     */
    private var mShowinInfo: SpeakerInfo.ListBean? = null
    /**
     * The waiting dialog is dismissed in every case, but the dialog is built only on success; a
     * failure shows nothing more here.
     */
    override fun onSpeakerDetailResponse(isSuccess: Boolean, data: SpokeDetailInfo?) {
        dismissDelayDialog()
        if (isSuccess) {
            val midDialog = MidDialog(baseActivity, R.layout.dialog_spokesman_detail)
            midDialog.show()
            // If no row is stored, the header stays as laid out and only the statistics grid is
            // filled.
            mShowinInfo?.let { info ->
                midDialog.findViewById<CircleImageView>(R.id.my_photo).let {
                    Global.displayImage(info.logoPath, it, R.mipmap.head_placeholder)
                }
                midDialog.findViewById<TextView>(R.id.tv_name).text = info.nickName
                midDialog.findViewById<TextView>(R.id.tv_region).let {
                    // &nbsp; gives a fixed space between province, city and district that the HTML
                    // parse does not collapse.
                    it.text = Html.fromHtml(info.province + "&nbsp;" + info.city + "&nbsp;" + info.district)
                }
                midDialog.findViewById<TextView>(R.id.tv_speaker_count).text = "团队代言人：" + info.totalInviteCount
                midDialog.findViewById<TextView>(R.id.tv_sale).text = "销售额：¥" + Utils.doubleFromat(info.salesAmount)
                midDialog.findViewById<TextView>(R.id.tv_speaker_time).text = "代言时间：" + info.agentTime
                // Codes 1 and 2 have their own labels; every other value, 3 included, shows the
                // chief spokesman label.
                midDialog.findViewById<TextView>(R.id.tv_speaker_grade).text = when (info.agentGrade) {
                    1 -> {
                        "代言人"
                    }
                    2 -> {
                        "星级代言人"
                    }
                    else -> {
                        "首席代言人"
                    }
                }
                // Only grade 1 uses the plain background; every other grade uses the star
                // background.
                midDialog.findViewById<RelativeLayout>(R.id.rl_grade_bg).setBackgroundResource(if (info.agentGrade == 1) R.mipmap.icon_spokesman_bg else R.mipmap.icon_spokesman_bg_xingji)
            }
            // Two columns lay the twelve statistics from refreshDetailData out as six rows, each
            // pairing a monthly value with its total.
            midDialog.findViewById<RecyclerView>(R.id.recycler_view).let {
                it.layoutManager = GridLayoutManager(baseActivity, 2)
                it.addItemDecoration(DividerGridItemDecoration(baseActivity, null))
                val adapter = SpokesmanDetailAdapter(R.layout.item_dialog_spokesman_detail, refreshDetailData(data))
                it.adapter = adapter
            }
        }
    }

    /**
     * Turns the detail response into display cells, each with a label, a unit and a value as text.
     * A null response gives an empty list, so the dialog grid is left empty. Otherwise there are
     * always twelve cells in a fixed order: sales, orders, commission, refunds, new spokesmen and
     * fans, each as month then total.
     */
    private fun refreshDetailData(data: SpokeDetailInfo?): MutableList<DataStatisticsInfo> {
        val mutableListOf = mutableListOf<DataStatisticsInfo>()
        data?.let {
            mutableListOf.add(DataStatisticsInfo().let {
                it.name = "当月销售额"
                it.unit = "元"
                it.count = data.monthSalesAmount.toString()
                it
            })
            mutableListOf.add(DataStatisticsInfo().let {
                it.name = "总销售额"
                it.unit = "元"
                it.count = data.totalSalesAmount.toString()
                it
            })
            mutableListOf.add(DataStatisticsInfo().let {
                it.name = "当月订单数"
                it.unit = "个"
                it.count = data.monthOrderCount.toString()
                it
            })
            mutableListOf.add(DataStatisticsInfo().let {
                it.name = "总订单数"
                it.unit = "个"
                it.count = data.totalOrderCount.toString()
                it
            })
            mutableListOf.add(DataStatisticsInfo().let {
                it.name = "当月佣金"
                it.unit = "元"
                it.count = data.monthFeeAmount.toString()
                it
            })
            mutableListOf.add(DataStatisticsInfo().let {
                it.name = "累计佣金总额"
                it.unit = "元"
                it.count = data.totalFeeAmount.toString()
                it
            })
            mutableListOf.add(DataStatisticsInfo().let {
                it.name = "本月退款总额"
                it.unit = "元"
                it.count = data.monthRefundAmount.toString()
                it
            })
            mutableListOf.add(DataStatisticsInfo().let {
                it.name = "累计退款总额"
                it.unit = "元"
                it.count = data.totalRefundAmount.toString()
                it
            })
            mutableListOf.add(DataStatisticsInfo().let {
                it.name = "当月新增代言人数"
                it.unit = "个"
                it.count = data.monthAgentCount.toString()
                it
            })
            mutableListOf.add(DataStatisticsInfo().let {
                it.name = "团队总代言人数"
                it.unit = "个"
                it.count = data.totalAgentCount.toString()
                it
            })
            mutableListOf.add(DataStatisticsInfo().let {
                it.name = "本月新增粉丝数"
                it.unit = "个"
                it.count = data.monthFansCount.toString()
                it
            })
            mutableListOf.add(DataStatisticsInfo().let {
                it.name = "粉丝总数"
                it.unit = "个"
                it.count = data.totalFansCount.toString()
                it
            })
        }
        return mutableListOf
    }

    /**
     * A fresh result replaces everything: both lists are cleared together so their indexes stay
     * matched, then refreshList adds the new rows.
     */
    override fun onRefresh(data: SpeakerInfo?) {
        mData.clear()
        originData.clear()
        refreshList(data?.list)
        if (!isDestroy) {
            // The two team counts are written only while the view exists; they come from the list
            // response, not from the rows.
            requireView().findViewById<TextView>(R.id.tv_group_speaker).text = (data?.teamInviteCount).toString()
            requireView().findViewById<TextView>(R.id.tv_invite_speaker).text = (data?.straightInviteCount).toString()
        }
    }

    /**
     * Load-more adds rows after the existing ones without clearing, so indexes in mData and
     * originData keep matching.
     */
    override fun onLoadMore(data: SpeakerInfo?) {
        refreshList(data?.list)
    }

    /**
     * Ends both the refresh and the load-more animation because either kind of request may have
     * failed. After the view is destroyed, nothing is touched.
     */
    override fun onLoadFail() {
        if (!isDestroy) {
            dismissDelayDialog()
            // Only rolls back a load-more increment; page 1 stays at 1 when a fresh load fails.
            if (page > 1) page--
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        }
    }

    /**
     * Shared end step for fresh and paged loads: stops the spinners, sets whether more pages can
     * load, adds the rows to both lists and switches between the list and the empty view. When the
     * fragment is destroyed, it returns without touching the lists.
     */
    private fun refreshList(data: List<SpeakerInfo.ListBean>?) {
        if (!isDestroy) {
            dismissDelayDialog()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            // Load-more stays on only when a page returns exactly 10 rows. Example: 10 rows allows
            // another page, 7 rows or a null list turns it off.
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(data != null && data.size == 10)

            // Each server row is added to both lists in one step, which is what lets the item
            // click use an adapter position as an index into originData.
            data?.forEach {
                mData.add(FansInfo.fromSpeakerInfo(it))
                originData.add(it)
            }
            // The adapter is notified only when rows exist; with none, the list is hidden and the
            // empty view shown instead.
            if (mData.isEmpty()) {
                requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
            } else {
                requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Tells the presenter to drop this view after the base class's own destroy work.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.destroyView()
    }

    /**
     * Layout inflated by BaseFragment; it must hold every id looked up here, including the drawer,
     * the refresh layout, the tabs and the empty view.
     */
    override fun getLayoutRes(): Int {
        return R.layout.activity_spokesman
    }
}
