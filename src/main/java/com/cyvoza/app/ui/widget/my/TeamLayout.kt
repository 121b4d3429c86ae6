/*
 * A compound LinearLayout that inflates the team panel layout into itself. It wires each row to
 * log an analytics event and open a fragment through the hosting BaseActivity. The panel has two
 * parallel row groups, vip and star, and `agentGrade` decides which group is visible. `refresh`
 * writes the same figures into both groups, so changing the grade later never needs a second
 * refresh. The hosting context must be a BaseActivity, because every click handler reaches the
 * activity through that cast.
 */
package com.cyvoza.app.ui.widget.my

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.modle.bean.SpeakerCenterInfo
import com.cyvoza.app.ui.activity.ExpectFeeFragment
import com.cyvoza.app.ui.activity.MonthSaleFragment
import com.cyvoza.app.ui.activity.TeamOrderFragment
import com.cyvoza.app.ui.fragment.PrincipalManagerFragment
import com.cyvoza.app.utils.Utils
import com.umeng.analytics.MobclickAgent

import java.util.HashMap

/**
 * All three constructors repeat the same inflate and listener setup. A change to any click handler
 * must be copied into each one, or behaviour will differ depending on which constructor created
 * the view.
 */
class TeamLayout : LinearLayout {

    /**
     * The cast is lazy, so it first runs on a tap rather than at construction. A context that is
     * not itself a BaseActivity instance, such as a wrapper around one, fails with
     * ClassCastException only when a row is clicked.
     */
    val baseActivity: BaseActivity by lazy { context as BaseActivity }
    /**
     * The initializer writes the backing field directly, so the setter does not run for the
     * default 1. Group visibility stays as the layout file declares it until the first explicit
     * assignment.
     */
    var agentGrade = 1
        set(value) {
            // Only grades 1, 2 and 3 change visibility. Any other value, such as 4, leaves the
            // current groups as they are but is still stored below, and the principal rows then
            // pass it on in their bundles.
            when (value) {
                // Grade 1 shows only the vip group.
                1 -> {
                    findViewById<LinearLayout>(R.id.ll_vip_team).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_star_team).visibility = View.GONE
                }
                // Grades 2 and 3 share the star group, which is the only group holding the
                // principal rows.
                2, 3 -> {
                    findViewById<LinearLayout>(R.id.ll_vip_team).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_star_team).visibility = View.VISIBLE
                }
            }
            // The value is stored after the views update. The principal click handlers read this
            // field at click time, not at registration time.
            field = value
        }

    /**
     * Constructor for creating the view in code.
     */
    constructor(context: Context?) : super(context) {
        // Inflating with this layout as the root attaches the children here, so the following
        // findViewById lookups can find them. They must run after this call.
        View.inflate(getContext(), R.layout.fragment_my_team, this)
        // The vip and star month-sale rows behave identically. Each logs the event first and then
        // pushes a new MonthSaleFragment, with no arguments.
        Utils.setOnSingleClickListener(findViewById<LinearLayout>(R.id.ll_vip_month_sale)) {
            MobclickAgent.onEvent(baseActivity, "mypage_vist_month_sale", getMyCpMap())
            baseActivity.start(MonthSaleFragment())
        }
        Utils.setOnSingleClickListener(findViewById<LinearLayout>(R.id.ll_star_month_sale)) {
            MobclickAgent.onEvent(baseActivity, "mypage_vist_month_sale", getMyCpMap())
            baseActivity.start(MonthSaleFragment())
        }

        // Both total-sale rows open TeamOrderFragment with STATUS 0.
        Utils.setOnSingleClickListener(findViewById<LinearLayout>(R.id.ll_vip_total_sale)) {
            MobclickAgent.onEvent(baseActivity, "mypage_vist_total_sale", getMyCpMap())
            val bundle = Bundle()
            bundle.putInt("STATUS", 0)
            baseActivity.start(TeamOrderFragment.newInstance(bundle))
        }
        Utils.setOnSingleClickListener(findViewById<LinearLayout>(R.id.ll_star_total_sale)) {
            MobclickAgent.onEvent(baseActivity, "mypage_vist_total_sale", getMyCpMap())
            val bundle = Bundle()
            bundle.putInt("STATUS", 0)
            baseActivity.start(TeamOrderFragment.newInstance(bundle))
        }

        // The expect-fee rows open ExpectFeeFragment with TYPE 1. The total-fee rows below open
        // the same fragment with TYPE 2, so TYPE is the only thing that separates the two screens.
        Utils.setOnSingleClickListener(findViewById<LinearLayout>(R.id.ll_vip_expect_fee)) {
            MobclickAgent.onEvent(baseActivity, "mypage_vist_expect_fee", getMyCpMap())
            val bundle = Bundle()
            bundle.putInt("TYPE", 1)
            baseActivity.start(ExpectFeeFragment.newInstance(bundle))
        }
        Utils.setOnSingleClickListener(findViewById<LinearLayout>(R.id.ll_star_expect_fee)) {
            MobclickAgent.onEvent(baseActivity, "mypage_vist_expect_fee", getMyCpMap())
            val bundle = Bundle()
            bundle.putInt("TYPE", 1)
            baseActivity.start(ExpectFeeFragment.newInstance(bundle))
        }

        // TYPE 2 here, compared with TYPE 1 for the expect-fee rows.
        Utils.setOnSingleClickListener(findViewById<LinearLayout>(R.id.ll_vip_total_fee)) {
            MobclickAgent.onEvent(baseActivity, "mypage_vist_total_fee", getMyCpMap())
            val bundle = Bundle()
            bundle.putInt("TYPE", 2)
            baseActivity.start(ExpectFeeFragment.newInstance(bundle))
        }
        Utils.setOnSingleClickListener(findViewById<LinearLayout>(R.id.ll_star_total_fee)) {
            MobclickAgent.onEvent(baseActivity, "mypage_vist_total_fee", getMyCpMap())
            val bundle = Bundle()
            bundle.putInt("TYPE", 2)
            baseActivity.start(ExpectFeeFragment.newInstance(bundle))
        }

        // The balance row sends index 0 and the sell row sends index 1, both with the current
        // agentGrade. Unlike the other rows, these start the fragment before logging the event.
        Utils.setOnSingleClickListener(findViewById<LinearLayout>(R.id.ll_star_principal_balance)) {
            val bundle = Bundle()
            bundle.putInt("agentGrade", agentGrade)
            bundle.putInt("index", 0)
            baseActivity.start(PrincipalManagerFragment.newInstance(bundle))
            MobclickAgent.onEvent(baseActivity, "mypage_vist_principal_balance", getMyCpMap())
        }
        // Same as the balance row except for index 1 and its own event name.
        Utils.setOnSingleClickListener(findViewById<LinearLayout>(R.id.ll_star_principal_sell)) {
            val bundle = Bundle()
            bundle.putInt("agentGrade", agentGrade)
            bundle.putInt("index", 1)
            baseActivity.start(PrincipalManagerFragment.newInstance(bundle))
            MobclickAgent.onEvent(baseActivity, "mypage_vist_principal_sell", getMyCpMap())
        }
    }

    /**
     * Two-argument constructor, the one Android calls when the view is inflated from XML. Its body
     * matches the code-only constructor.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        // Inflate before any lookup, as in the first constructor.
        View.inflate(getContext(), R.layout.fragment_my_team, this)
        Utils.setOnSingleClickListener(findViewById<LinearLayout>(R.id.ll_vip_month_sale)) {
            MobclickAgent.onEvent(baseActivity, "mypage_vist_month_sale", getMyCpMap())
            baseActivity.start(MonthSaleFragment())
        }
        Utils.setOnSingleClickListener(findViewById<LinearLayout>(R.id.ll_star_month_sale)) {
            MobclickAgent.onEvent(baseActivity, "mypage_vist_month_sale", getMyCpMap())
            baseActivity.start(MonthSaleFragment())
        }

        Utils.setOnSingleClickListener(findViewById<LinearLayout>(R.id.ll_vip_total_sale)) {
            MobclickAgent.onEvent(baseActivity, "mypage_vist_total_sale", getMyCpMap())
            val bundle = Bundle()
            bundle.putInt("STATUS", 0)
            baseActivity.start(TeamOrderFragment.newInstance(bundle))
        }
        Utils.setOnSingleClickListener(findViewById<LinearLayout>(R.id.ll_star_total_sale)) {
            MobclickAgent.onEvent(baseActivity, "mypage_vist_total_sale", getMyCpMap())
            val bundle = Bundle()
            bundle.putInt("STATUS", 0)
            baseActivity.start(TeamOrderFragment.newInstance(bundle))
        }

        // TYPE 1 for expect fee, mirroring the first constructor.
        Utils.setOnSingleClickListener(findViewById<LinearLayout>(R.id.ll_vip_expect_fee)) {
            MobclickAgent.onEvent(baseActivity, "mypage_vist_expect_fee", getMyCpMap())
            val bundle = Bundle()
            bundle.putInt("TYPE", 1)
            baseActivity.start(ExpectFeeFragment.newInstance(bundle))
        }
        Utils.setOnSingleClickListener(findViewById<LinearLayout>(R.id.ll_star_expect_fee)) {
            MobclickAgent.onEvent(baseActivity, "mypage_vist_expect_fee", getMyCpMap())
            val bundle = Bundle()
            bundle.putInt("TYPE", 1)
            baseActivity.start(ExpectFeeFragment.newInstance(bundle))
        }

        Utils.setOnSingleClickListener(findViewById<LinearLayout>(R.id.ll_vip_total_fee)) {
            MobclickAgent.onEvent(baseActivity, "mypage_vist_total_fee", getMyCpMap())
            val bundle = Bundle()
            bundle.putInt("TYPE", 2)
            baseActivity.start(ExpectFeeFragment.newInstance(bundle))
        }
        Utils.setOnSingleClickListener(findViewById<LinearLayout>(R.id.ll_star_total_fee)) {
            MobclickAgent.onEvent(baseActivity, "mypage_vist_total_fee", getMyCpMap())
            val bundle = Bundle()
            bundle.putInt("TYPE", 2)
            baseActivity.start(ExpectFeeFragment.newInstance(bundle))
        }

        // Principal rows pass the grade current at click time, index 0 for balance.
        Utils.setOnSingleClickListener(findViewById<LinearLayout>(R.id.ll_star_principal_balance)) {
            val bundle = Bundle()
            bundle.putInt("agentGrade", agentGrade)
            bundle.putInt("index", 0)
            baseActivity.start(PrincipalManagerFragment.newInstance(bundle))
            MobclickAgent.onEvent(baseActivity, "mypage_vist_principal_balance", getMyCpMap())
        }
        Utils.setOnSingleClickListener(findViewById<LinearLayout>(R.id.ll_star_principal_sell)) {
            val bundle = Bundle()
            bundle.putInt("agentGrade", agentGrade)
            bundle.putInt("index", 1)
            baseActivity.start(PrincipalManagerFragment.newInstance(bundle))
            MobclickAgent.onEvent(baseActivity, "mypage_vist_principal_sell", getMyCpMap())
        }
    }

    /**
     * Constructor that also takes a default style attribute. Its setup is identical to the other
     * two.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Children must be attached before the listener lookups below.
        View.inflate(getContext(), R.layout.fragment_my_team, this)
        Utils.setOnSingleClickListener(findViewById<LinearLayout>(R.id.ll_vip_month_sale)) {
            MobclickAgent.onEvent(baseActivity, "mypage_vist_month_sale", getMyCpMap())
            baseActivity.start(MonthSaleFragment())
        }
        Utils.setOnSingleClickListener(findViewById<LinearLayout>(R.id.ll_star_month_sale)) {
            MobclickAgent.onEvent(baseActivity, "mypage_vist_month_sale", getMyCpMap())
            baseActivity.start(MonthSaleFragment())
        }

        Utils.setOnSingleClickListener(findViewById<LinearLayout>(R.id.ll_vip_total_sale)) {
            MobclickAgent.onEvent(baseActivity, "mypage_vist_total_sale", getMyCpMap())
            val bundle = Bundle()
            bundle.putInt("STATUS", 0)
            baseActivity.start(TeamOrderFragment.newInstance(bundle))
        }
        Utils.setOnSingleClickListener(findViewById<LinearLayout>(R.id.ll_star_total_sale)) {
            MobclickAgent.onEvent(baseActivity, "mypage_vist_total_sale", getMyCpMap())
            val bundle = Bundle()
            bundle.putInt("STATUS", 0)
            baseActivity.start(TeamOrderFragment.newInstance(bundle))
        }

        Utils.setOnSingleClickListener(findViewById<LinearLayout>(R.id.ll_vip_expect_fee)) {
            MobclickAgent.onEvent(baseActivity, "mypage_vist_expect_fee", getMyCpMap())
            val bundle = Bundle()
            bundle.putInt("TYPE", 1)
            baseActivity.start(ExpectFeeFragment.newInstance(bundle))
        }
        Utils.setOnSingleClickListener(findViewById<LinearLayout>(R.id.ll_star_expect_fee)) {
            MobclickAgent.onEvent(baseActivity, "mypage_vist_expect_fee", getMyCpMap())
            val bundle = Bundle()
            bundle.putInt("TYPE", 1)
            baseActivity.start(ExpectFeeFragment.newInstance(bundle))
        }

        Utils.setOnSingleClickListener(findViewById<LinearLayout>(R.id.ll_vip_total_fee)) {
            MobclickAgent.onEvent(baseActivity, "mypage_vist_total_fee", getMyCpMap())
            val bundle = Bundle()
            bundle.putInt("TYPE", 2)
            baseActivity.start(ExpectFeeFragment.newInstance(bundle))
        }
        Utils.setOnSingleClickListener(findViewById<LinearLayout>(R.id.ll_star_total_fee)) {
            MobclickAgent.onEvent(baseActivity, "mypage_vist_total_fee", getMyCpMap())
            val bundle = Bundle()
            bundle.putInt("TYPE", 2)
            baseActivity.start(ExpectFeeFragment.newInstance(bundle))
        }

        // Index 0 for balance and 1 for sell, as in the other constructors.
        Utils.setOnSingleClickListener(findViewById<LinearLayout>(R.id.ll_star_principal_balance)) {
            val bundle = Bundle()
            bundle.putInt("agentGrade", agentGrade)
            bundle.putInt("index", 0)
            baseActivity.start(PrincipalManagerFragment.newInstance(bundle))
            MobclickAgent.onEvent(baseActivity, "mypage_vist_principal_balance", getMyCpMap())
        }
        Utils.setOnSingleClickListener(findViewById<LinearLayout>(R.id.ll_star_principal_sell)) {
            val bundle = Bundle()
            bundle.putInt("agentGrade", agentGrade)
            bundle.putInt("index", 1)
            baseActivity.start(PrincipalManagerFragment.newInstance(bundle))
            MobclickAgent.onEvent(baseActivity, "mypage_vist_principal_sell", getMyCpMap())
        }
    }

    /**
     * Both the vip and star TextViews receive every value, so whichever group agentGrade shows is
     * already current. Only the month-sale and principal fields get a "0" fallback; the other
     * three are copied as they are.
     */
    fun refresh(data: SpeakerCenterInfo) {
        // An empty month amount shows "0". A non-empty but blank value such as " " is shown
        // unchanged, because only emptiness is checked here.
        if (data.monthSalesAmount.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_vip_month_sale).text = data.monthSalesAmount
            findViewById<TextView>(R.id.tv_star_month_sale).text = data.monthSalesAmount
        } else {
            findViewById<TextView>(R.id.tv_vip_month_sale).text = "0"
            findViewById<TextView>(R.id.tv_star_month_sale).text = "0"
        }

        // There is no fallback for total sales, expected fee or total fee. An empty value leaves
        // the text blank rather than showing "0".
        findViewById<TextView>(R.id.tv_vip_total_sale).text = data.totalSalesAmount
        findViewById<TextView>(R.id.tv_star_total_sale).text = data.totalSalesAmount

        findViewById<TextView>(R.id.tv_vip_expect_fee).text = data.expectFee
        findViewById<TextView>(R.id.tv_star_expect_fee).text = data.expectFee

        findViewById<TextView>(R.id.tv_vip_total_fee).text = data.totalFee
        findViewById<TextView>(R.id.tv_star_total_fee).text = data.totalFee

        // The principal figures use isNullOrBlank, so null, "" and "  " all display "0". Only the
        // star group has these views.
        if (data.principalBalance.isNullOrBlank()) {
            findViewById<TextView>(R.id.tv_star_principal_balance).text = "0"
        } else {
            findViewById<TextView>(R.id.tv_star_principal_balance).text = data.principalBalance
        }
        // Same rule for the principal sell figure: a null or blank value displays "0".
        if (data.principalSell.isNullOrBlank()) {
            findViewById<TextView>(R.id.tv_star_principal_sell).text = "0"
        } else {
            findViewById<TextView>(R.id.tv_star_principal_sell).text = data.principalSell
        }
    }

    /**
     * Fetches a fresh parameter map from Utils on every click, so each analytics event gets the
     * values current when it fires.
     */
    private fun getMyCpMap(): HashMap<String, String> {
        return Utils.getBaseCpParams(baseActivity)
    }
}
