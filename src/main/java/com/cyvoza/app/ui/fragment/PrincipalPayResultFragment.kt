/*
 * Shows the outcome of one payment, identified by the "chargeId" argument, and offers recommended
 * goods. initData shows a delay dialog and asks the presenter for the result. The presenter
 * answers through onPayResult, which closes the dialog. On success with data, it fills the tip and
 * WeChat texts, wires the copy button, and lists the recommended goods, each of which opens a
 * detail page. The presenter is released in onDestroyView.
 */
package com.cyvoza.app.ui.fragment

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.ClipboardManager
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.GoodInfo
import com.cyvoza.app.modle.bean.PrincipalPayResultInfo
import com.cyvoza.app.presenter.impl.PrincipalPayResultPresenter
import com.cyvoza.app.ui.activity.SpeakerGoodFragment
import com.cyvoza.app.ui.adapter.GoodListAdapter
import com.cyvoza.app.ui.view.PrincipalPayResultView
import com.cyvoza.app.ui.widget.MyToolBar
import com.cyvoza.app.utils.Utils

import me.yokeyword.fragmentation.ISupportFragment

class PrincipalPayResultFragment : BaseFragment(), PrincipalPayResultView {

    private val TAG = "支付成功页"

    companion object {
        /**
         * Always attaches a non-null Bundle, so the arguments?.run block in initData runs even
         * when no args are passed; chargeId then reads as 0.
         */
        fun newInstance(args: Bundle? = null): PrincipalPayResultFragment {
            return PrincipalPayResultFragment().apply {
                arguments = args ?: Bundle()
            }
        }
    }

    /**
     * Created on first access, usually from initData, and holds this fragment as its view for
     * callbacks.
     */
    private val principalPayResultPresenter by lazy {
        PrincipalPayResultPresenter(this)
    }

    override fun initView() {
        super.initView()
        // TAG is reused here as the visible toolbar title.
        requireView().findViewById<MyToolBar>(R.id.toolbar).setOnBackClickListener { pop() }
        requireView().findViewById<MyToolBar>(R.id.toolbar).setTitle(TAG)
    }

    override fun initData() {
        super.initData()
        arguments?.run {
            showDelayDialog()
            // A missing key yields 0, and that 0 is still sent to the presenter.
            principalPayResultPresenter.payResult(getInt("chargeId", 0))
        }
    }

    override fun initListener() {
        with(Utils) {
            requireView().findViewById<TextView>(R.id.tv_back_to_center).setOnSingleClickListener {
                pop()
            }

            requireView().findViewById<TextView>(R.id.tv_share).setOnSingleClickListener {
                start(SpeakerGoodFragment())
            }
        }
    }

    /**
     * The dialog is dismissed on every outcome; on failure or null info no views change, so they
     * keep their layout defaults.
     */
    override fun onPayResult(isSuccess: Boolean, principalPayResultInfo: PrincipalPayResultInfo?) {
        dismissDelayDialog()
        if (isSuccess && principalPayResultInfo != null) {
            with(Utils) {
                // The listener is set only after a successful result, so it captures this
                // principalPayResultInfo and copies its weChatNumber.
                requireView().findViewById<TextView>(R.id.tv_copy).setOnSingleClickListener {
                    val cm = baseActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    cm.text = principalPayResultInfo.weChatNumber
                    Global.showToast("复制成功")
                }
            }

            requireView().findViewById<TextView>(R.id.tv_agrade).text = principalPayResultInfo.successTips
            requireView().findViewById<TextView>(R.id.tv_wechat_num).text = "官方专属管家微信：" + principalPayResultInfo.weChatNumber

            val relatedGoods = principalPayResultInfo.recommendList
            // Covers both null and empty lists; either case hides ll_empty_recommed in the else
            // branch.
            if (!relatedGoods.isNullOrEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.ll_empty_recommed).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(baseActivity)
                var goodInfos = mutableListOf<GoodInfo>()
                relatedGoods?.forEach {
                    // Maps each recommended item field by field into a GoodInfo; inventory becomes
                    // a String and labelList is copied into a mutable list.
                    var tmp = GoodInfo(it.inventory.toString(), it.commodityId, it.commodityName,
                        it.logoPath, it.costPrice, it.dealPrice, it.isActivity, it.isGroupCommodity,
                        it.groupRequireNumber, it.groupPrice, it.spikePrice, it.smallLablePict,
                        it.labelList.toMutableList(), it.isPreSale, it.fullCommodityTips,
                        it.specialRemarks)
                    goodInfos.add(tmp)
                }
                var goodListAdapter = GoodListAdapter(R.layout.item_good_list, goodInfos.toMutableList())
                requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = goodListAdapter
                //点击事件
                goodListAdapter.setOnItemClickListener { adapter, view, position ->
                    var item: GoodInfo = adapter.getItem(position) as GoodInfo
                    var bundle = Bundle()
                    bundle.putInt("ID", item.commodityId)
                    start(GoodDetailFragment.newInstance(bundle))
                }
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_empty_recommed).visibility = View.GONE
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // If the lazy presenter was never used, this access creates it just before releasing it.
        principalPayResultPresenter.destroyView()
    }

    override fun getLayoutRes() = R.layout.fragment_principal_pay_result
}
