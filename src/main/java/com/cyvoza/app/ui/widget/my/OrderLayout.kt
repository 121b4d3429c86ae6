/*
 * Order-summary widget that inflates one order layout, shows four per-status count badges and
 * turns taps on its rows into fragment navigation through the hosting BaseActivity. The isTeam
 * flag sets the title and row visibility, and at click time it picks TeamOrderFragment with a
 * STATUS int or OrderListFragment with the cached SpeakerCenterInfo and an INDEX int. refresh
 * caches that info and fills the badges, and most handlers ignore taps until it has run. Set
 * isTeam before refresh, because refresh reads the flag to pick team or personal counts and the
 * setter never redraws the badges.
 */
package com.cyvoza.app.ui.widget.my

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.modle.bean.SpeakerCenterInfo
import com.cyvoza.app.ui.activity.AfterSalesServiceFragment
import com.cyvoza.app.ui.activity.OrderListFragment
import com.cyvoza.app.ui.activity.TeamOrderFragment
import com.cyvoza.app.utils.Utils
import com.cyvoza.app.utils.Utils.setOnSingleClickListener

import com.umeng.analytics.MobclickAgent

/**
 * All three constructors inflate the same layout and attach the same listeners, so a change to any
 * click behaviour has to be made in each of them.
 */
class OrderLayout : LinearLayout {

    /**
     * The cast runs on first access, which is the first tapped handler or analytics call, so the
     * widget must sit in a BaseActivity or that tap throws ClassCastException.
     */
    val baseActivity: BaseActivity by lazy {
        context as BaseActivity
    }

    /**
     * Holds the last SpeakerCenterInfo passed to refresh; it stays null until then, and the null
     * checks in the click handlers read it to decide whether a tap navigates.
     */
    private var mCountInfo: SpeakerCenterInfo? = null

    /**
     * The initializer assigns false straight to the backing field without running the setter, so
     * the title and row visibility keep whatever the inflated layout defines until isTeam is
     * assigned at least once.
     */
    var isTeam = false
        set(value) {
            // Team mode shows the rl_finish row and hides rl_comment; personal mode does the
            // reverse, so exactly one of the two is visible after any assignment.
            if (value) {
                findViewById<TextView>(R.id.tv_title).text = "团队订单"
                findViewById<RelativeLayout>(R.id.rl_finish).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_comment).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_title).text = "我的订单"
                findViewById<RelativeLayout>(R.id.rl_finish).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_comment).visibility = View.VISIBLE
            }
            // The backing field is written only after the views are updated; the flag is not read
            // inside this setter, so the order has no effect on the view changes.
            field = value
        }

    /**
     * Listeners read isTeam and mCountInfo when the tap happens, not when they are attached, so
     * later calls to the setter or refresh change where each row leads without rewiring.
     */
    constructor(context: Context?) : super(context) {
        // Inflating with this as the root adds the layout's children to this LinearLayout, which
        // is what lets the findViewById calls below and in the setter and refresh find their
        // views.
        View.inflate(getContext(), R.layout.fragment_my_order_layout, this)


        // The whole-order row; in team mode it logs an event and opens the team list at STATUS 0,
        // otherwise it opens the personal list with only COUNT_INFO and no INDEX.
        findViewById<RelativeLayout>(R.id.rl_order).setOnSingleClickListener {
            if (mCountInfo != null) {
                if (isTeam) {
                    MobclickAgent.onEvent(baseActivity, "team_order_view", getMyCpMap())
                    val bundle = Bundle()
                    bundle.putInt("STATUS", 0)
                    baseActivity.start(TeamOrderFragment.newInstance(bundle))
                } else {
                    val bundle = Bundle()
                    // No INDEX is put here, unlike the status rows below that pass 1 to 4.
                    bundle.putSerializable("COUNT_INFO", mCountInfo)
                    baseActivity.start(OrderListFragment.newInstance(bundle))
                }
            }
        }

        // The status rows share one numbering: this row passes 1, the send row 2, the receive row
        // 3, and the comment and team-finished rows 4, matching status1Count to status4Count in
        // refresh.
        findViewById<LinearLayout>(R.id.ll_wait_pay).setOnSingleClickListener {
            if (mCountInfo != null) {
                if (isTeam) {
                    val bundle = Bundle()
                    // Example: in team mode a tap here gives a bundle with STATUS=1 and no
                    // COUNT_INFO, since the team fragment is only given the status number.
                    bundle.putInt("STATUS", 1)
                    baseActivity.start(TeamOrderFragment.newInstance(bundle))
                } else {
                    val bundle = Bundle()
                    bundle.putSerializable("COUNT_INFO", mCountInfo)
                    bundle.putInt("INDEX", 1)
                    baseActivity.start(OrderListFragment.newInstance(bundle))
                }

            }
        }

        findViewById<LinearLayout>(R.id.ll_wait_send).setOnSingleClickListener {
            if (mCountInfo != null) {
                if (isTeam) {
                    val bundle = Bundle()
                    bundle.putInt("STATUS", 2)
                    baseActivity.start(TeamOrderFragment.newInstance(bundle))
                } else {
                    // The analytics event is logged only in the personal branch of this handler,
                    // while the team branch navigates without logging.
                    MobclickAgent.onEvent(baseActivity, "team_order_wait_delivery", getMyCpMap())
                    val bundle = Bundle()
                    bundle.putSerializable("COUNT_INFO", mCountInfo)
                    bundle.putInt("INDEX", 2)
                    baseActivity.start(OrderListFragment.newInstance(bundle))
                }

            }
        }

        // This handler has no mCountInfo check, so it responds before the first refresh; in that
        // case the personal branch puts a null COUNT_INFO into the bundle.
        findViewById<LinearLayout>(R.id.ll_wait_receive).setOnSingleClickListener {
            if (isTeam) {
                val bundle = Bundle()
                bundle.putInt("STATUS", 3)
                baseActivity.start(TeamOrderFragment.newInstance(bundle))
            } else {
                MobclickAgent.onEvent(baseActivity, "team_order_wait_receive", getMyCpMap())
                val bundle = Bundle()
                bundle.putSerializable("COUNT_INFO", mCountInfo)
                bundle.putInt("INDEX", 3)
                baseActivity.start(OrderListFragment.newInstance(bundle))
            }
        }

        findViewById<LinearLayout>(R.id.ll_wait_comment).setOnSingleClickListener {
            // Copying the property into a local lets Kotlin smart-cast it to non-null for
            // putSerializable, since a mutable var property cannot be smart-cast directly.
            val countInfo = mCountInfo
            // This handler does not read isTeam and always opens the personal list at INDEX 4,
            // whichever mode is set.
            if (countInfo != null) {
                val bundle = Bundle()
                bundle.putSerializable("COUNT_INFO", countInfo)
                bundle.putInt("INDEX", 4)
                baseActivity.start(OrderListFragment.newInstance(bundle))
            }
        }

        // Neither branch needs mCountInfo; team mode adds FROM=1, while personal mode calls the
        // no-argument newInstance.
        findViewById<LinearLayout>(R.id.ll_refund).setOnSingleClickListener {
            if (isTeam) {
                MobclickAgent.onEvent(baseActivity, "team_order_refund", getMyCpMap())
                val bundle = Bundle()
                bundle.putInt("FROM", 1)
                baseActivity.start(AfterSalesServiceFragment.newInstance(bundle))
            } else {
                baseActivity.start(AfterSalesServiceFragment.newInstance())
            }
        }

        // This handler also ignores both isTeam and mCountInfo and always opens the team list at
        // STATUS 4 after logging an event.
        findViewById<LinearLayout>(R.id.ll_team_wait_comment).setOnSingleClickListener {
            MobclickAgent.onEvent(baseActivity, "team_order_finished", getMyCpMap())
            val bundle = Bundle()
            bundle.putInt("STATUS", 4)
            baseActivity.start(TeamOrderFragment.newInstance(bundle))
        }

    }


    /**
     * Used when the widget is declared in XML; the body repeats the wiring of the one-argument
     * constructor line for line.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(getContext(), R.layout.fragment_my_order_layout, this)


        findViewById<RelativeLayout>(R.id.rl_order).setOnSingleClickListener {
            if (mCountInfo != null) {
                if (isTeam) {
                    MobclickAgent.onEvent(baseActivity, "team_order_view", getMyCpMap())
                    val bundle = Bundle()
                    bundle.putInt("STATUS", 0)
                    baseActivity.start(TeamOrderFragment.newInstance(bundle))
                } else {
                    val bundle = Bundle()
                    bundle.putSerializable("COUNT_INFO", mCountInfo)
                    baseActivity.start(OrderListFragment.newInstance(bundle))
                }
            }
        }

        findViewById<LinearLayout>(R.id.ll_wait_pay).setOnSingleClickListener {
            if (mCountInfo != null) {
                if (isTeam) {
                    val bundle = Bundle()
                    bundle.putInt("STATUS", 1)
                    baseActivity.start(TeamOrderFragment.newInstance(bundle))
                } else {
                    val bundle = Bundle()
                    bundle.putSerializable("COUNT_INFO", mCountInfo)
                    bundle.putInt("INDEX", 1)
                    baseActivity.start(OrderListFragment.newInstance(bundle))
                }

            }
        }

        findViewById<LinearLayout>(R.id.ll_wait_send).setOnSingleClickListener {
            if (mCountInfo != null) {
                if (isTeam) {
                    val bundle = Bundle()
                    bundle.putInt("STATUS", 2)
                    baseActivity.start(TeamOrderFragment.newInstance(bundle))
                } else {
                    MobclickAgent.onEvent(baseActivity, "team_order_wait_delivery", getMyCpMap())
                    val bundle = Bundle()
                    bundle.putSerializable("COUNT_INFO", mCountInfo)
                    bundle.putInt("INDEX", 2)
                    baseActivity.start(OrderListFragment.newInstance(bundle))
                }

            }
        }

        findViewById<LinearLayout>(R.id.ll_wait_receive).setOnSingleClickListener {
            if (isTeam) {
                val bundle = Bundle()
                bundle.putInt("STATUS", 3)
                baseActivity.start(TeamOrderFragment.newInstance(bundle))
            } else {
                MobclickAgent.onEvent(baseActivity, "team_order_wait_receive", getMyCpMap())
                val bundle = Bundle()
                bundle.putSerializable("COUNT_INFO", mCountInfo)
                bundle.putInt("INDEX", 3)
                baseActivity.start(OrderListFragment.newInstance(bundle))
            }
        }

        findViewById<LinearLayout>(R.id.ll_wait_comment).setOnSingleClickListener {
            val countInfo = mCountInfo
            if (countInfo != null) {
                val bundle = Bundle()
                bundle.putSerializable("COUNT_INFO", countInfo)
                bundle.putInt("INDEX", 4)
                baseActivity.start(OrderListFragment.newInstance(bundle))
            }
        }

        findViewById<LinearLayout>(R.id.ll_refund).setOnSingleClickListener {
            if (isTeam) {
                MobclickAgent.onEvent(baseActivity, "team_order_refund", getMyCpMap())
                val bundle = Bundle()
                bundle.putInt("FROM", 1)
                baseActivity.start(AfterSalesServiceFragment.newInstance(bundle))
            } else {
                baseActivity.start(AfterSalesServiceFragment.newInstance())
            }
        }

        findViewById<LinearLayout>(R.id.ll_team_wait_comment).setOnSingleClickListener {
            MobclickAgent.onEvent(baseActivity, "team_order_finished", getMyCpMap())
            val bundle = Bundle()
            bundle.putInt("STATUS", 4)
            baseActivity.start(TeamOrderFragment.newInstance(bundle))
        }

    }


    /**
     * Same inflation and listener wiring as the other two constructors, for callers that pass a
     * default style attribute.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(getContext(), R.layout.fragment_my_order_layout, this)


        findViewById<RelativeLayout>(R.id.rl_order).setOnSingleClickListener {
            if (mCountInfo != null) {
                if (isTeam) {
                    MobclickAgent.onEvent(baseActivity, "team_order_view", getMyCpMap())
                    val bundle = Bundle()
                    bundle.putInt("STATUS", 0)
                    baseActivity.start(TeamOrderFragment.newInstance(bundle))
                } else {
                    val bundle = Bundle()
                    bundle.putSerializable("COUNT_INFO", mCountInfo)
                    baseActivity.start(OrderListFragment.newInstance(bundle))
                }
            }
        }

        findViewById<LinearLayout>(R.id.ll_wait_pay).setOnSingleClickListener {
            if (mCountInfo != null) {
                if (isTeam) {
                    val bundle = Bundle()
                    bundle.putInt("STATUS", 1)
                    baseActivity.start(TeamOrderFragment.newInstance(bundle))
                } else {
                    val bundle = Bundle()
                    bundle.putSerializable("COUNT_INFO", mCountInfo)
                    bundle.putInt("INDEX", 1)
                    baseActivity.start(OrderListFragment.newInstance(bundle))
                }

            }
        }

        findViewById<LinearLayout>(R.id.ll_wait_send).setOnSingleClickListener {
            if (mCountInfo != null) {
                if (isTeam) {
                    val bundle = Bundle()
                    bundle.putInt("STATUS", 2)
                    baseActivity.start(TeamOrderFragment.newInstance(bundle))
                } else {
                    MobclickAgent.onEvent(baseActivity, "team_order_wait_delivery", getMyCpMap())
                    val bundle = Bundle()
                    bundle.putSerializable("COUNT_INFO", mCountInfo)
                    bundle.putInt("INDEX", 2)
                    baseActivity.start(OrderListFragment.newInstance(bundle))
                }

            }
        }

        findViewById<LinearLayout>(R.id.ll_wait_receive).setOnSingleClickListener {
            if (isTeam) {
                val bundle = Bundle()
                bundle.putInt("STATUS", 3)
                baseActivity.start(TeamOrderFragment.newInstance(bundle))
            } else {
                MobclickAgent.onEvent(baseActivity, "team_order_wait_receive", getMyCpMap())
                val bundle = Bundle()
                bundle.putSerializable("COUNT_INFO", mCountInfo)
                bundle.putInt("INDEX", 3)
                baseActivity.start(OrderListFragment.newInstance(bundle))
            }
        }

        findViewById<LinearLayout>(R.id.ll_wait_comment).setOnSingleClickListener {
            val countInfo = mCountInfo
            if (countInfo != null) {
                val bundle = Bundle()
                bundle.putSerializable("COUNT_INFO", countInfo)
                bundle.putInt("INDEX", 4)
                baseActivity.start(OrderListFragment.newInstance(bundle))
            }
        }

        findViewById<LinearLayout>(R.id.ll_refund).setOnSingleClickListener {
            if (isTeam) {
                MobclickAgent.onEvent(baseActivity, "team_order_refund", getMyCpMap())
                val bundle = Bundle()
                bundle.putInt("FROM", 1)
                baseActivity.start(AfterSalesServiceFragment.newInstance(bundle))
            } else {
                baseActivity.start(AfterSalesServiceFragment.newInstance())
            }
        }

        findViewById<LinearLayout>(R.id.ll_team_wait_comment).setOnSingleClickListener {
            MobclickAgent.onEvent(baseActivity, "team_order_finished", getMyCpMap())
            val bundle = Bundle()
            bundle.putInt("STATUS", 4)
            baseActivity.start(TeamOrderFragment.newInstance(bundle))
        }

    }


    /**
     * Delegates to Utils.getBaseCpParams with the host activity; the resulting map is passed as
     * the attribute map to every MobclickAgent.onEvent call in this class.
     */
    private fun getMyCpMap(): HashMap<String, String> {
        return Utils.getBaseCpParams(baseActivity)
    }

    /**
     * Each call replaces the cached info, which also changes what later taps put into COUNT_INFO,
     * and rewrites all four badges from the new data.
     */
    fun refresh(data: SpeakerCenterInfo) {
        this.mCountInfo = data

        // isTeam is read once per field at call time; example: with isTeam true and toc2 = 3,
        // status2Count is 3, while with isTeam false the value of oc2 is used instead.
        var status1Count = if (isTeam) data.toc1 else data.oc1
        var status2Count = if (isTeam) data.toc2 else data.oc2
        var status3Count = if (isTeam) data.toc3 else data.oc3
        var status4Count = if (isTeam) data.toc4 else data.oc4

        // Both the text and the visibility are set on every call, so a badge hidden by a zero
        // count reappears when a later refresh brings a non-zero value.
        findViewById<TextView>(R.id.tv_wait_pay_count).text = status1Count.toString()
        // Only an exact zero hides a badge; example: a count of 5 shows "5" and VISIBLE, a count
        // of 0 gives GONE, and any other value, negative included, is shown as its number.
        findViewById<TextView>(R.id.tv_wait_pay_count).visibility = if (status1Count == 0) View.GONE else View.VISIBLE


        findViewById<TextView>(R.id.tv_psend_count).text = status2Count.toString()
        findViewById<TextView>(R.id.tv_psend_count).visibility = if (status2Count == 0) View.GONE else View.VISIBLE


        findViewById<TextView>(R.id.tv_preceive_count).text = status3Count.toString()
        findViewById<TextView>(R.id.tv_preceive_count).visibility = if (status3Count == 0) View.GONE else View.VISIBLE


        findViewById<TextView>(R.id.tv_comment_count).text = status4Count.toString()
        // The fourth badge takes status4Count in both modes, so in team mode it shows toc4 even
        // though the setter hides rl_comment.
        findViewById<TextView>(R.id.tv_comment_count).visibility = if (status4Count == 0) View.GONE else View.VISIBLE

    }
}
