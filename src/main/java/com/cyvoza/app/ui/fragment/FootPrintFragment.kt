/*
 * Shows the user's browsing history as a list grouped by date, with pull-to-refresh, paged
 * loading, and deletion either by swiping one good or by multi-select in edit mode. Presenter
 * results arrive through onRefresh, onLoadMore, onLoadFail and onDeleteResponse. loadData keeps
 * the date groups in mData and flattens them into baseRecyclerItems, a date header followed by its
 * goods, which the adapter renders. Selection is tracked in three places at once: on each
 * Recommend in mData, on each list item, and in selectedDeletedPositions. Every click handler
 * updates all three before notifying the adapter.
 */
package com.cyvoza.app.ui.fragment

import android.os.Build
import android.support.annotation.RequiresApi
import android.view.View
import android.widget.LinearLayout
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.base.BasePresenter
import com.cyvoza.app.base.adapter.recyclerview.MultiItemTypeAdapter
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.FootPrintInfo
import com.cyvoza.app.modle.bean.GoodInfo
import com.cyvoza.app.modle.bean.Recommend
import com.cyvoza.app.modle.recycler.footprint.BaseFootItem
import com.cyvoza.app.modle.recycler.footprint.DateItem
import com.cyvoza.app.modle.recycler.footprint.GoodItem
import com.cyvoza.app.presenter.impl.FootPrintPresenter
import com.cyvoza.app.ui.view.FootPrintView
import com.cyvoza.app.ui.widget.FixLinearLayoutManager
import com.cyvoza.app.ui.widget.footprint.ItemDate
import com.cyvoza.app.ui.widget.footprint.ItemGood
import com.cyvoza.app.utils.Utils
import kotlinx.android.synthetic.main.fragment_foot_print.*

/**
 * 足迹
 */
public class FootPrintFragment : BaseFragment(), FootPrintView {
    // Toggled by the select-all button; while true, items created by loadData start out selected.
    private var isAllSelected: Boolean = false
    // Edit mode shows the rl_edit bar and is copied into every item's isEdit, including items
    // created later by loadData.
    private var isEdit: Boolean = false
    // Chooses which pending list onDeleteResponse removes: true after a swipe delete, false after
    // the delete button.
    private var swipeDelete: Boolean = false
    // Date of the last header added. A group in the next page with this same date is merged under
    // that header instead of getting a second one.
    private var lastPageDate = ""
    // Date groups as received; selection and deletion find entries here by matching both
    // commodityId and footTime.
    private val mData by lazy { ArrayList<FootPrintInfo>() }
    val footPrintPresenter: FootPrintPresenter by lazy { FootPrintPresenter(this) }
    // Flat adapter list in which each DateItem is followed by the GoodItems of that date.
    val baseRecyclerItems = ArrayList<BaseFootItem>()
    // Also used as the toolbar title.
    private val TAG: String = "我的足迹"
    // Page number sent with each request, starting at 1.
    private var page: Int = 1
    // Items dropped from the list when a swipe delete succeeds: the swiped good, plus its date
    // header if it was that date's only entry.
    private val swipeDeletedPositions by lazy { arrayListOf<BaseFootItem>() }
    // Items picked for batch deletion, headers included; only the GoodItems among them are sent to
    // the presenter.
    private val selectedDeletedPositions by lazy { arrayListOf<BaseFootItem>() }

    override fun initView() {
        super.initView()
        initToolbar()
        initList()
        // Pull-to-refresh restarts at page 1 and clears lastPageDate, so the first group of the
        // fresh data gets its own header.
        refreshLayout.setOnRefreshListener {
            page = 1
            lastPageDate = ""
            footPrintPresenter.getFootPrint(page, BasePresenter.INIT_DATA)
        }
        refreshLayout.setOnLoadMoreListener {
            // The page number is advanced before the request and is rolled back if loading
            // fails.
            page++
            footPrintPresenter.getFootPrint(page, BasePresenter.LOAD_MORE)
        }
    }

    override fun initData() {
        showDelayDialog()
        // The delay dialog shown above is dismissed by whichever result callback runs.
        footPrintPresenter.getFootPrint(page, BasePresenter.INIT_DATA)
    }

    protected override fun initListener() {
        super.initListener()
        with(Utils) {
            ll_edit_select_all.setOnSingleClickListener {
                // Select-all flips the flag and pushes it into both the Recommend entries and the
                // list items.
                isAllSelected = !isAllSelected
                mData.forEach { item ->
                    item.footTimeList.forEach { it.isSelected = isAllSelected }
                }
                baseRecyclerItems.forEach {
                    it.isSelected = isAllSelected
                    if (isAllSelected) {
                        selectedDeletedPositions.add(it)
                    } else {
                        // Deselecting clears the whole pending list rather than removing items one
                        // at a time.
                        selectedDeletedPositions.clear()
                    }
                }
                recyclerView.adapter?.notifyDataSetChanged()
                // Refresh the select-all icon so it matches the flag.
                changeSelectAllBg(isAllSelected)
            }
            tv_delete.setOnSingleClickListener {
                val builder = StringBuilder()
                if (selectedDeletedPositions.isNotEmpty()) {
                    swipeDelete = false
                    showDelayDialog()
                    // Headers carry no id, so only goods contribute; e.g. selected ids 12 and 34
                    // give the string "12,34," with a trailing comma.
                    val goods = selectedDeletedPositions.filterIsInstance<GoodItem>()
                    for (good in goods) {
                        builder.append(good.goodInfo.commodityId)
                        builder.append(",")
                    }
                    footPrintPresenter.deleteFootPrint(builder.toString())
                } else {
                    showToast(msg = "请选择需要删除的项目")
                }
            }
        }
    }


    private fun initList() {
        val adapter = MultiItemTypeAdapter(activity, baseRecyclerItems).apply {
            // Header checkbox: selects or clears every good of that date, then refreshes the
            // select-all icon.
            addItemViewDelegate(ItemDate({ date, isSelected ->
                selectDate(date, isSelected)
                checkSelectAll()
                recyclerView.adapter?.notifyDataSetChanged()
            }))
            // Good checkbox: updates the matching Recommend and the pending list, then recomputes
            // the header state for that date.
            addItemViewDelegate(ItemGood({ position, isSelected ->
                val baseFootItem = baseRecyclerItems[position]
                if (baseFootItem is GoodItem) {
                    // Wrapping the scan in run lets return@run stop checking the remaining groups
                    // after the first match.
                    run {
                        mData.forEach { info ->
                            val recommend = info.footTimeList.firstOrNull {
                                it.commodityId == baseFootItem.goodInfo.commodityId
                                        && baseFootItem.footTime == it.footTime
                            }
                            if (recommend != null) {
                                recommend.isSelected = isSelected
                                if (isSelected) {
                                    selectedDeletedPositions.add(baseFootItem)
                                } else {
                                    selectedDeletedPositions.removeAll { it == baseFootItem }
                                }
                                val dateInfo = mData.firstOrNull { it.footTime == recommend.footTime }
                                if (dateInfo != null) {
                                    // The header counts as selected only when every Recommend of
                                    // its date is selected; e.g. two of three selected leaves it
                                    // cleared.
                                    val dateAllSelected = dateInfo.footTimeList.all { footInfo -> footInfo.isSelected }
                                    val baseItem =
                                            baseRecyclerItems.firstOrNull { item -> item is DateItem && item.date == dateInfo.footTime }
                                    if (baseItem is DateItem) {
                                        baseItem.isSelected = dateAllSelected
                                        if (dateAllSelected) {
                                            selectedDeletedPositions.add(baseItem)
                                        } else {
                                            selectedDeletedPositions.removeAll { it == baseItem }
                                        }
                                        checkSelectAll()
                                    }
                                }
                                return@run
                            }
                        }
                    }
                }
                recyclerView.adapter?.notifyDataSetChanged()
            }, { position ->
                val baseFootItem = baseRecyclerItems[position]
                // Swipe delete, which applies only to goods and works separately from the
                // edit-mode selection.
                if (baseFootItem is GoodItem) {
                    showDelayDialog()
                    swipeDeletedPositions.add(baseFootItem)
                    var footTimeList: Recommend? = null
                    run {
                        mData.forEach { item ->
                            footTimeList = item.footTimeList.firstOrNull {
                                it.commodityId == baseFootItem.goodInfo.commodityId &&
                                        it.footTime == baseFootItem.footTime
                            }
                            if (footTimeList != null) return@run
                        }
                    }
                    val dateInfo = footTimeList?.let { recommend -> mData.firstOrNull { it.footTime == recommend.footTime } }
                    // If this good is the only entry for its date, the header is queued as well so
                    // no empty header is left behind.
                    if (dateInfo != null && dateInfo.footTimeList.size == 1) {
                        val baseItem =
                                baseRecyclerItems.firstOrNull { item -> item is DateItem && item.date == dateInfo.footTime }
                        if (baseItem is DateItem) {
                            swipeDeletedPositions.add(baseItem)
                        }
                    }
                    // Set just before the request so onDeleteResponse removes
                    // swipeDeletedPositions rather than the selection.
                    swipeDelete = true
                    footPrintPresenter.deleteFootPrint("${baseFootItem.goodInfo.commodityId}")
                }
            }))
        }
        // Vertical list rendered by the multi-type adapter with its header and good delegates.
        recyclerView.layoutManager = FixLinearLayoutManager(activity)
        recyclerView.adapter = adapter
    }

    private fun initToolbar() {
        toolbar.title = TAG
        toolbar.rightText = "编辑"
        // The !! throws if Global.getColor returns null.
        toolbar.setRightTextColor(Global.getColor(R.color.colorWhite)!!)
        toolbar.findViewById<LinearLayout>(R.id.ll_back).visibility = View.VISIBLE
        with(Utils) {
            toolbar.findViewById<LinearLayout>(R.id.ll_back).setOnSingleClickListener { pop() }
        }
        toolbar.setRightTextOnClickListener {
            // The right-hand toolbar text toggles edit mode; changeEditStatus updates the items,
            // and the adapter then redraws them.
            isEdit = !isEdit
            changeEditStatus(isEdit)
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    private fun changeEditStatus(isEdit: Boolean) {
        if (isEdit) {
            // In edit mode the toolbar button reads done and the batch bar is shown; leaving edit
            // mode restores the edit label and hides the bar.
            toolbar.rightText = "完成"
            rl_edit.visibility = View.VISIBLE
        } else {
            toolbar.rightText = "编辑"
            rl_edit.visibility = View.GONE
        }
        baseRecyclerItems.forEach {
            it.isEdit = isEdit
        }
    }

    // Collection.removeIf, used below, is only available from API 24.
    @RequiresApi(Build.VERSION_CODES.N)
    override fun onDeleteResponse(isSuccess: Boolean, msg: String) {
        // The dialog is dismissed on failure too; in that case nothing else changes.
        dismissDelayDialog()
        if (isSuccess) {
            showToast(msg = msg)
            // Picks the list filled by the action that sent this request, based on the swipeDelete
            // flag.
            val delItems = if (swipeDelete) swipeDeletedPositions else selectedDeletedPositions
            delItems.forEach { item ->
                if (item is GoodItem) {
                    mData.forEach { info ->
                        info.footTimeList.removeIf {
                            it.commodityId == item.goodInfo.commodityId && it.footTime == item.footTime
                        }
                    }
                    mData.removeIf {
                        it.footTimeList.isEmpty()
                    }
                }
            }
            // Headers in delItems go away here, since only goods were removed from mData.
            baseRecyclerItems.removeAll(delItems)
            // Clearing only the list that was used leaves the other pending list unchanged.
            delItems.clear()
            // After any successful delete, select-all and edit mode are both switched off.
            isAllSelected = false
            changeSelectAllBg(isAllSelected)
            isEdit = false
            changeEditStatus(isEdit)
            showEmptyOrView()
        }
    }

    private fun showEmptyOrView() {
        if (baseRecyclerItems.isEmpty()) {
            ll_empty.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
            // With nothing listed there is nothing more to page in, so load-more is turned off.
            refreshLayout.setEnableLoadMore(false)
        } else {
            ll_empty.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            // 刷新列表控件
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    override fun onRefresh(data: List<FootPrintInfo>?) {
        // Results arriving after the view is gone are ignored.
        if (!isDestroy()) {
            dismissDelayDialog()
            refreshLayout.finishRefresh()
            // A refresh replaces everything, so the model, the list and both pending lists are
            // emptied before rebuilding.
            mData.clear()
            baseRecyclerItems.clear()
            swipeDeletedPositions.clear()
            selectedDeletedPositions.clear()
            loadData(data)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Lets the presenter release its reference to this view.
        footPrintPresenter.destroyView()
    }

    private fun loadData(data: List<FootPrintInfo>?) {
        // A null result changes nothing, not even the load-more state or the empty view.
        if (data != null) {
            var allItemSize = 0
            data.forEach { item ->
                allItemSize += item.footTimeList.size
                // This group continues the date that ended the previous page, so its entries are
                // appended to the existing mData group under the existing header.
                if (item.footTime == lastPageDate) {
                    // The continued entries inherit the header's selection so the date stays
                    // consistent.
                    item.footTimeList.forEach { it.isSelected = (isAllSelected || getDateSelect(item.footTime)) }
                    val footInfo = mData.firstOrNull { item.footTime == it.footTime }
                    if (footInfo != null) {
                        footInfo.footTimeList?.addAll(item.footTimeList)
                    }
                } else {
                    lastPageDate = item.footTime ?: ""
                    // A new date starts a header that copies the current edit and select-all
                    // state.
                    val dateItem = DateItem(lastPageDate, isEdit, isAllSelected)
                    baseRecyclerItems.add(dateItem)
                    if (isAllSelected) selectedDeletedPositions.add(dateItem)
                    mData.add(item)
                }
                if (!item.footTimeList.isNullOrEmpty()) {
                    item.footTimeList.forEach { footTimeList ->
                        GoodInfo(
                                footTimeList.inventory.toString(),
                                footTimeList.commodityId,
                                footTimeList.commodityName,
                                footTimeList.logoPath,
                                footTimeList.costPrice,
                                footTimeList.dealPrice,
                                footTimeList.isActivity,
                                footTimeList.isGroupCommodity,
                                footTimeList.groupRequireNumber,
                                footTimeList.groupPrice,
                                footTimeList.spikePrice,
                                footTimeList.smallLablePict,
                                footTimeList.labelList.toMutableList(),
                                footTimeList.isPreSale,
                                footTimeList.fullCommodityTips,
                                footTimeList.specialRemarks
                        ).let {
                            // Each good starts selected if select-all is on or its date header is
                            // already selected.
                            GoodItem(it, isEdit, isAllSelected || getDateSelect(item.footTime), footTimeList.footTime)
                        }.let { baseRecyclerItems.add(it); if (it.isSelected) selectedDeletedPositions.add(it) }
                    }
                }
            }
            // Fewer than 20 entries across all groups in this response disables load-more; e.g.
            // groups of 5, 6 and 4 sum to 15, so load-more turns off.
            if (allItemSize < 20) {
                refreshLayout.setEnableLoadMore(false)
            } else {
                refreshLayout.setEnableLoadMore(true)
            }
            showEmptyOrView()
        }
    }

    // Appends to the current data without clearing; lastPageDate carries over so a continued date
    // merges.
    override fun onLoadMore(data: List<FootPrintInfo>?) {
        dismissDelayDialog()
        refreshLayout.finishLoadMore()
        loadData(data)
    }

    override fun onLoadFail() {
        // Undoes the page++ done before a load-more request; page 1 is never decremented.
        if (page > 1) page--
        if (!isDestroy()) {
            dismissDelayDialog()
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
        }
    }

    // Returns false when no header exists for the date.
    private fun getDateSelect(date: String?): Boolean {
        val item = baseRecyclerItems.firstOrNull { it is DateItem && it.date == date }
        return item?.isSelected ?: false
    }

    private fun changeSelectAllBg(isAllSelected: Boolean) {
        if (isAllSelected) {
            iv_edit_all_selector.setImageResource(R.mipmap.cart_checked)
        } else {
            iv_edit_all_selector.setImageResource(R.mipmap.cart_normal)
        }
    }

    // Only the select-all icon is updated; the isAllSelected flag keeps its value.
    private fun checkSelectAll() {
        val allSelected = baseRecyclerItems.all { it.isSelected }
        changeSelectAllBg(allSelected)
    }

    // Applies one header's choice to every entry of that date, in mData, in the list and in the
    // pending list.
    private fun selectDate(date: String, isSelected: Boolean) {
        val info = mData.firstOrNull { it.footTime == date }
        if (info != null) {
            info.footTimeList.forEach { k ->
                k.isSelected = isSelected
                val item =
                        baseRecyclerItems.firstOrNull { it is GoodItem && it.goodInfo.commodityId == k.commodityId && it.footTime == date }
                if (item is GoodItem) {
                    item.isSelected = isSelected
                    if (isSelected) {
                        selectedDeletedPositions.add(item)
                    } else {
                        selectedDeletedPositions.removeAll { it == item }
                    }
                }
                // The header is added or removed on each pass of the loop, once per entry of the
                // date.
                val dateItem = baseRecyclerItems.firstOrNull { it is DateItem && it.date == date }
                if (dateItem != null) {
                    if (isSelected) {
                        selectedDeletedPositions.add(dateItem)
                    } else {
                        selectedDeletedPositions.removeAll { it == dateItem }
                    }
                }
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_foot_print
    }
}
