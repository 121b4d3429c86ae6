/*
 * Shows team performance statistics for this month or last month, switched by two tabs, and
 * fetches them through a presenter that calls back into onDataResponse. Both the initial load and
 * every tab change show a loading dialog, record the month in monthType and request that month.
 * The response handler dismisses the dialog, fills the text views and, for agent grade 3 only,
 * reveals a shipment-total row that opens a detail screen for the current month.
 */
package com.cyvoza.app.ui.activity

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.view.View

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.modle.bean.DataStatisticInfo
import com.cyvoza.app.presenter.impl.DataStatisticsPresenter
import com.cyvoza.app.ui.fragment.ShipmentTotalFragment
import com.cyvoza.app.ui.view.DataStatisticView
import com.cyvoza.app.utils.Utils.setOnSingleClickListener
import kotlinx.android.synthetic.main.activity_data_statistics.*

class DataStatisticsFragment : BaseFragment(), DataStatisticView {
  // Also used as the toolbar title.
  private val TAG = "业绩大盘"
  // Created on first use with this fragment as its view, and detached in onDestroy.
  private val mPresenter: DataStatisticsPresenter by lazy { DataStatisticsPresenter(this) }

  protected val titles = arrayOf("本月概览", "上月概览")

  // Tab tag: 1 = this month, 2 = last month
  private var monthType = 1

  /***
   * 初始化view
   *
   */
  override fun initView() {
    super.initView()
    toolbar.setOnBackClickListener { pop() }
    toolbar.setTitle(TAG)
    for (i in titles.indices) {
      // Tags i + 1 give 1 and 2, the same values monthType uses, so onTabSelected can cast the tag
      // straight to Int.
      tabs.addTab(tabs.newTab().setTag(i + 1).setText(titles[i]))
    }
  }

  override fun initListener() {
    tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
      override fun onTabReselected(p0: TabLayout.Tab?) {
      }

      override fun onTabUnselected(p0: TabLayout.Tab?) {
      }

      // Reselecting the current tab does nothing, so only a real switch triggers a reload.
      override fun onTabSelected(p0: TabLayout.Tab?) {
        p0?.let {
          showDelayDialog()
          monthType = it.tag as Int
          mPresenter.getDataStatistic(monthType)
        }
      }
    })
    ll_team_invite_count.setOnSingleClickListener { start(SpokesmanFragment()) }
    ll_team_fans_count.setOnSingleClickListener { start(FansFragment()) }
  }

  override fun initData() {
    showDelayDialog()
    mPresenter.getDataStatistic(monthType)
  }

  // On failure or null data only the dialog is dismissed, and the previously shown values stay.
  override fun onDataResponse(isSuccess: Boolean, data: DataStatisticInfo?) {
    dismissDelayDialog()
    if (isSuccess && data != null) {
      team_fans_count.text = data.teamFansCount
      tv_team_count.text = data.teamCount
      tv_team_invite_count.text = data.teamInviteCount
      tv_sales_amount.text = data.salesAmount
      tv_fee_amount.text = data.feeAmount
      tv_order_count.text = data.orderCount
      tv_customer_count.text = data.customerCount
      tv_add_fans_count.text = data.addFansCount
      tv_add_agent_count.text = data.addAgentCount
      if (data.agentGrade == 3) {
        ll_shipment_total.visibility = View.VISIBLE
        tv_shipment_total.text = data.shipmentTotal
        // The listener reads monthType when clicked, so it passes the month selected at that
        // moment.
        ll_shipment_total.setOnSingleClickListener {
          var bundle = Bundle()
          bundle.putInt("monthType", monthType)
          start(ShipmentTotalFragment.newInstance(bundle))
        }
      } else {
        // INVISIBLE rather than GONE keeps the row's space in the layout.
        ll_shipment_total.visibility = View.INVISIBLE
      }
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    mPresenter.destroyView()
  }

  override fun getLayoutRes(): Int {
    return R.layout.activity_data_statistics
  }
}
