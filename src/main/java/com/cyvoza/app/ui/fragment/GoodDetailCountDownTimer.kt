/*
 * Runs the countdown shown on the good detail screen for spike, group-buy and presale goods.
 * Remaining time and the active flag live in Ref holders shared with the creator, so whoever built
 * the timer sees every change the timer makes. Each tick takes one second off. When the pre-start
 * countdown goes below zero, the timer switches to active, reloads the activity's full duration
 * and restyles the buy button and bottom bar. It then pushes the time to the matching price
 * layout. onFinish hands the end to the fragment and restores normal purchase styling.
 */
package com.cyvoza.app.ui.fragment

import android.os.CountDownTimer
import android.widget.TextView

import com.cyvoza.app.R
import com.cyvoza.app.modle.bean.GoodDetailInfo
import com.cyvoza.app.ui.view.detail.GroupListLayout
import com.cyvoza.app.ui.view.detail.GroupPriceLayout
import com.cyvoza.app.ui.view.detail.PresaleLayout
import com.cyvoza.app.ui.view.detail.SpikePriceLayout

import kotlin.jvm.internal.Ref

import org.jetbrains.anko.backgroundResource

class GoodDetailCountDownTimer(
    private val fragment: GoodDetailFragment,
    private val data: GoodDetailInfo,
    private val remainMills: Ref.LongRef,
    private val isActiviting: Ref.BooleanRef,
    private val totalMills: Long,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onFinish() {
        // Only the first matching branch runs, so a good flagged both as activity and group-buy
        // gets only onSpikeFinish.
        when {
            data.isActivity -> {
                //活动结束
                fragment.onSpikeFinish()
            }
            data.isGroupCommodity -> {
                //拼团结束
                fragment.onGroupFinish()
            }
            data.isPreSale -> {
                //预售商品结束
                fragment.onPreSaleFinish()
            }
        }
        //正常购买状态
        fragment.noSoldoutStyle()
        fragment.defaultBottomStyle()
    }

    override fun onTick(millisUntilFinished: Long) {
        // Skips ticks after the fragment is destroyed, so the view lookups below are not reached
        // on a torn-down fragment.
        if (fragment.isDestroy)
            return
        // The step is a fixed 1000 ms no matter what millisUntilFinished or countDownInterval are.
        remainMills.element -= 1000;
        // Runs once: a remaining 500 becomes -500, the flag turns true, and later ticks skip this
        // block.
        if (!isActiviting.element && remainMills.element < 0) {
            //活动开始了
            isActiviting.element = true
            // Loads the whole duration end - start, not the time still left; a start of 1000 and
            // an end of 4600 give 3600. A presale good without preSale gets 0.
            remainMills.element = when {
                data.isActivity -> {
                    val start = data.spikeStartTime
                    val end = data.spikeEndTime
                    end - start
                }
                data.isGroupCommodity -> {
                    val start = data.groupStartTime
                    val end = data.groupEndTime
                    end - start
                }
                data.isPreSale -> {
                    data.preSale?.run {
                        endTime - startTime
                    } ?: 0L
                }
                else -> 0L
            }

            val tvBuy = fragment.view!!.findViewById<TextView>(R.id.tv_buy)
            tvBuy.backgroundResource = R.drawable.shape_gradient_right_corner
            when {
                data.isActivity -> {
                    fragment.defaultBottomActions()
                    fragment.spikeBottomStyle(true, data)
                }
                data.isGroupCommodity -> {
                    //拼团中
                    fragment.groupBottomStyle(true, data)
                }
                data.isPreSale -> {
                    //预售中
                    fragment.preSaleBottomStyle(true, data.preSale)
                }
            }
        }
        when {
            // Presale is checked before activity here, and any good that is neither falls to else
            // and refreshes both group layouts.
            data.isPreSale -> {
                fragment.view!!.findViewById<PresaleLayout>(R.id.presale_layout).refreshTime(isActiviting.element, remainMills.element)
            }
            data.isActivity -> {
                fragment.view!!.findViewById<SpikePriceLayout>(R.id.spike_price_layout).refreshTime(isActiviting.element, remainMills.element)
            }
            else -> {
                fragment.view!!.findViewById<GroupPriceLayout>(R.id.group_price_layout).refreshTime(isActiviting.element, remainMills.element)
                fragment.view!!.findViewById<GroupListLayout>(R.id.group_list_layout).refreshTime()
            }
        }
    }

}
