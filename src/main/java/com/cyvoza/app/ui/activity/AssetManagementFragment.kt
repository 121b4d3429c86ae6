/*
 * Shows the user's fund summary and lets them open balance or withdrawal details. initData shows a
 * waiting dialog and asks AssetPresenter for data, and the presenter answers through
 * onGetAssetData, which closes the dialog and fills the three amount fields. The balance and
 * withdrawal rows open IncomeFragment with different operationType values and log an analytics
 * event. After the first time the screen becomes visible, each later return to it reloads the
 * data.
 */
package com.cyvoza.app.ui.activity

import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.modle.bean.AssetInfo
import com.cyvoza.app.presenter.impl.AssetPresenter
import com.cyvoza.app.statusbar.UltimateBarUtils
import com.cyvoza.app.ui.view.AssetView
import com.cyvoza.app.ui.widget.MyToolBar
import com.cyvoza.app.utils.Utils
import com.cyvoza.app.utils.Utils.setOnSingleClickListener
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_money_management.*
import java.util.HashMap

/**
 * @description 资金管理
 */
class AssetManagementFragment : BaseFragment(), AssetView {

    private val TAG = "资金管理"

    private val mPresenter: AssetPresenter by lazy { AssetPresenter(this) }

    /**
     * A null result still closes the dialog, but the fields keep their old text and the help icon
     * listener is left as it was.
     */
    override fun onGetAssetData(data: AssetInfo?) {
        dismissDelayDialog()
        data?.run {
            tv_balance.text = balance
            tv_total.text = totalAmount
            tv_withdrawal.text = withdrawalAmount
            (toolbar as MyToolBar).setRightFirstImOnClickListener {
                baseActivity.showOkDialog("资管管理说明", helpInfo)
            }
        }
    }

    override fun initView() {
        top_view.setBackgroundResource(R.color.color_FF7880)
        // The strip is given the status bar's height, so the coloured area sits behind the status
        // bar.
        top_view.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                UltimateBarUtils.getStatusBarHeight(baseActivity))
    }

    override fun getLayoutRes() = R.layout.activity_money_management

    override fun initData() {
        showDelayDialog()
        mPresenter.getAssetData()
    }

    override fun initListener() {
        toolbar.setOnBackClickListener { pop() }
        toolbar.setTitle(TAG)

        toolbar.setColor(resources.getColor(R.color.color_FF7880))

        toolbar.setRightFirstImageRes(R.mipmap.icon_principal_rule)

        ll_balance.setOnSingleClickListener {
            val args = Bundle()
            // operationType is 1 for the balance row and 2 for the withdrawal row, and it reaches
            // IncomeFragment through its arguments.
            args.putInt("operationType", 1)
            start(IncomeFragment.newInstance(args))

            MobclickAgent.onEvent(baseActivity, "wallet_vist_balance", myCpMap)
        }

        ll_withdrawal.setOnSingleClickListener {
            val args = Bundle()
            args.putInt("operationType", 2)
            start(IncomeFragment.newInstance(args))

            MobclickAgent.onEvent(baseActivity, "wallet_vist_withdrawal", myCpMap)
        }
    }

    private var isFirstTime: Boolean = true

    override fun onSupportVisible() {
        super.onSupportVisible()
        // The first visible call does not reload; later calls, such as returning from
        // IncomeFragment, fetch fresh amounts.
        if (!isFirstTime) {
            initData()
        }
        isFirstTime = false
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.destroyView()
    }

    /**
     * Each read calls Utils.getBaseCpParams again, so every event gets a newly built map.
     */
    private val myCpMap: HashMap<String, String>
        get() {
            return Utils.getBaseCpParams(baseActivity)
        }
}
