/*
 * Shows sales statistics for a chosen date range as a two-column grid of seven tiles, and opens a
 * web page of details when a tile is tapped. The date pickers fill mStartTime and mEndTime, and
 * both the first load and the search button pass these to the presenter. onDataResponse then
 * rebuilds the shared list through loadData and tells the adapter to redraw. The tile order set in
 * loadData matters, because the click handler turns a tile's position into the detail URL's index.
 */
package com.cyvoza.app.ui.activity

import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.modle.bean.DataStatisticInfo
import com.cyvoza.app.modle.bean.DataStatisticsInfo
import com.cyvoza.app.modle.net.HttpApis
import com.cyvoza.app.presenter.impl.DataStatisticsPresenter
import com.cyvoza.app.ui.adapter.DataStatisticsAdapter
import com.cyvoza.app.ui.view.DataStatisticView
import com.cyvoza.app.utils.DividerGridItemDecoration
import com.cyvoza.app.utils.LogUtil

import java.text.SimpleDateFormat
import java.util.Calendar

import kotlinx.android.synthetic.main.activity_data_statistics.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * Des:数据统计
 */
class DataStatisticsActivity : BaseActivity() , DataStatisticView {

    private val TAG: String = "数据统计"

    /**
     * Passes this activity as the view, so results come back through onDataResponse; the presenter
     * releases it in onDestroy.
     */
    private val mPresenter: DataStatisticsPresenter by lazy { DataStatisticsPresenter(this) }
    /**
     * The adapter is given this same list instance, so it is changed in place and never
     * reassigned.
     */
    private val mData: MutableList<DataStatisticsInfo> by lazy { ArrayList<DataStatisticsInfo>() }
    private val mAdapter: DataStatisticsAdapter by lazy {
        DataStatisticsAdapter(R.layout.item_data_statistics,mData)
    }

    /**
     * Stays empty until a date is picked, and empty values are still sent to the presenter.
     */
    private var mStartTime = ""
    private var mEndTime = ""

    override fun getLayoutRes(): Int = R.layout.activity_data_statistics

    override fun initView() {
        mImmersionBar.statusBarView(top_view).init()
        toolbar.setBackClickListener(this)
        toolbar.setTitle(TAG)
        initRecyclerView()
    }

    override fun initListener() {
        mAdapter.setOnItemClickListener { _, _, _ ->
            startActivity<DataStatisticsDetailActivity>()
        }
        ll_start_time.onClick {
            showTimerPicker(0)
        }
        ll_end_time.onClick {
            showTimerPicker(1)
        }
        // Picking a date only updates the field and its label; a new query runs only from here.
        tv_search.onClick {
            showDelayDialog()
            mPresenter.getDataStatistic(mStartTime,mEndTime)
        }
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as DataStatisticsInfo
            // The index is the tile position plus one. If a date is empty, the bare key is added
            // with no value instead of being left out. For example, the third tile with start
            // 2020-01-05 and no end gives STATISTIC_DETAIL2 + "3&startTime=2020-01-05&endTime",
            // followed by the tile's count and aids.
            var url = HttpApis.STATISTIC_DETAIL2 + (position + 1)
            url += if (!TextUtils.isEmpty(mStartTime)) "&startTime=$mStartTime" else "&startTime"
            url += if (!TextUtils.isEmpty(mEndTime)) "&endTime=$mEndTime" else "&endTime"
            LogUtil.e("URL = $url")
            startActivity<WebActivity>(
                "URL" to url + "&count=${item.count}&aids=${item.aids}"
            )
        }
    }

    /**
     * 时间选择器
     */
    private fun showTimerPicker(type:Int){
        val selectedDate = Calendar.getInstance()
        //起始时间
        val startDate = Calendar.getInstance()
        // Calendar months start at zero, so the picker spans 1 January 2019 to 31 December 2029.
        startDate.set(2019, 0, 1)
        //结束时间
        val endDate = Calendar.getInstance()
        endDate.set(2029, 11, 31)

        //时间选择器
        val pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, _ ->
            //选中事件回调
            val sdf = SimpleDateFormat("yyy-MM-dd")
            // A year pattern of any length other than two prints the full year, so dates come out
            // like 2020-01-05.
            val time = sdf.format(date)
            // Type 0 sets the start date; any other value sets the end date.
            if (type == 0){
                mStartTime = time
                tv_start_time.text = mStartTime
            }else{
                mEndTime = time
                tv_end_time.text = mEndTime
            }
        })
            .setRangDate(startDate, endDate)//起始终止年月日设定
            .build()
        pvTime.show()
    }

    /**
     * 初始化列表
     */
    private fun initRecyclerView(){
        // With two columns, the seven tiles fill three full rows and leave one tile alone in the
        // last row.
        recycler_view.layoutManager = GridLayoutManager(this,2)
        recycler_view.adapter = mAdapter
        recycler_view.addItemDecoration(DividerGridItemDecoration(this, null))
    }

    /**
     * The first query runs with both dates empty.
     */
    override fun initData() {
        showDelayDialog()
        mPresenter.getDataStatistic(mStartTime,mEndTime)

    }

    /**
     * The loading dialog is hidden whatever the outcome, but the list is replaced only on success
     * with non-null data; otherwise the previous tiles stay.
     */
    override fun onDataResponse(isSuccess: Boolean, data: DataStatisticInfo?) {
        hideDelayDialog()
        if (isSuccess && data != null){
            mData.clear()
            mData.addAll(loadData(data))
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Builds seven tiles in a fixed order. Their positions feed the detail URL index, so
     * reordering them changes which detail page each tile opens. Each number is turned into text
     * with toString, and every tile carries the same aids from the response.
     */
    private fun loadData(data:DataStatisticInfo):List<DataStatisticsInfo>{
        val dataList = ArrayList<DataStatisticsInfo>()

        val bean1 = DataStatisticsInfo()
        bean1.icon = R.mipmap.icon_data_xiaoshoue
        bean1.name = "销售额"
        bean1.count = data.salesAmount.toString()
        bean1.unit = "元"
        bean1.aids = data.aids

        val bean2 = DataStatisticsInfo()
        bean2.icon = R.mipmap.icon_data_yongjin
        bean2.name = "佣金总额"
        bean2.count = data.feeAmount.toString()
        bean2.unit = "元"
        bean2.aids = data.aids

        val bean3 = DataStatisticsInfo()
        bean3.icon = R.mipmap.icon_data_dingdan
        bean3.name = "订单数量"
        bean3.count = data.orderCount.toString()
        bean3.unit = "个"
        bean3.aids = data.aids

        val bean4 = DataStatisticsInfo()
        bean4.icon = R.mipmap.icon_data_xiadan
        bean4.name = "下单客户"
        bean4.count = data.customerCount.toString()
        bean4.unit = "个"
        bean4.aids = data.aids

        val bean5 = DataStatisticsInfo()
        bean5.icon = R.mipmap.icon_data_xiaoshoue
        bean5.name = "团队新增代言人"
        bean5.count = data.agentCount.toString()
        bean5.unit = "个"
        bean5.aids = data.aids

        val bean6 = DataStatisticsInfo()
        bean6.icon = R.mipmap.icon_data_xiaoshoue
        bean6.name = "新增注册用户"
        bean6.count = data.fansCount.toString()
        bean6.unit = "个"
        bean6.aids = data.aids

        val bean7 = DataStatisticsInfo()
        bean7.icon = R.mipmap.icon_data_xiaoshoue
        bean7.name = "退款金额"
        bean7.count = data.refundAmount.toString()
        bean7.unit = "元"
        bean7.aids = data.aids

        dataList.add(bean1)
        dataList.add(bean2)
        dataList.add(bean3)
        dataList.add(bean4)
        dataList.add(bean5)
        dataList.add(bean6)
        dataList.add(bean7)
        return dataList
    }

    /**
     * Lets the presenter drop its reference to this view after the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.destroyView()
    }
}
