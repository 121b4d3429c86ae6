/*
 * Shows one tab of a paged order list, filtered by an integer type from the fragment's arguments,
 * and lets the user act on each order. initView reads the type and attaches the adapter.
 * initListener maps row and button clicks to detail screens, payment, status updates and comments,
 * and drives paging from scrolling. Results return through the OrderListView callbacks: onRefresh
 * replaces the shared mData list, onLoadMore appends to it and advances page, and refreshList
 * decides whether more pages exist and toggles the empty view. After a successful update, or a
 * matching result from the detail screen, the list reloads from page 1 and the parent's counts are
 * refreshed.
 */
package com.cyvoza.app.ui.fragment

import android.content.Intent
import android.os.CountDownTimer
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.base.BasePresenter
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.AliPayInfo
import com.cyvoza.app.modle.bean.OrderInfo
import com.cyvoza.app.modle.bean.PayInfo
import com.cyvoza.app.modle.bean.WechatPayInfo
import com.cyvoza.app.presenter.impl.OrderListPresenter
import com.cyvoza.app.ui.activity.CommentActivity
import com.cyvoza.app.ui.activity.DeliveryDetailActivity
import com.cyvoza.app.ui.activity.MainActivity
import com.cyvoza.app.ui.activity.OrderDetailActivity
import com.cyvoza.app.ui.activity.OrderListActivity
import com.cyvoza.app.ui.activity.PayResultActivity
import com.cyvoza.app.ui.adapter.OrderListAdapter
import com.cyvoza.app.ui.view.OrderListView
import com.cyvoza.app.ui.widget.BottomDialog
import com.cyvoza.app.utils.LogUtil
import com.cyvoza.app.utils.PayUtils
import com.cyvoza.app.utils.Utils

import kotlinx.android.synthetic.main.fragment_order_list.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.startActivityForResult

class OrderListFragment : BaseFragment(), OrderListView, BaseQuickAdapter.RequestLoadMoreListener {
    override fun getLayoutRes(): Int {
        return R.layout.fragment_order_list
    }

    override fun initView() {
        // The !! throws if the fragment has no arguments at all, while a missing TAB_KEY falls
        // back to 0, which takes the else branch below.
        type = arguments?.getInt("TAB_KEY", 0)!!
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = mAdapter
        // Every branch sets the same image, so only the tip text shown in the empty view differs
        // by type.
        when (type) {
            1 -> {// 待付款
                iv_pic.setImageResource(R.mipmap.icon_order_empty)
                tv_tip.text = "当前没有待付款订单哦"
            }
            2 -> {//待发货
                iv_pic.setImageResource(R.mipmap.icon_order_empty)
                tv_tip.text = "当前没有待发货订单哦"
            }
            3 -> {//待收货
                iv_pic.setImageResource(R.mipmap.icon_order_empty)
                tv_tip.text = "当前没有待收货订单哦"
            }
            4 -> {//待评价
                iv_pic.setImageResource(R.mipmap.icon_order_empty)
                tv_tip.text = "当前没有待评价订单哦"
            }
            else -> {
                iv_pic.setImageResource(R.mipmap.icon_order_empty)
                tv_tip.text = "当前没有订单哦"
            }
        }
        ll_skip.onClick {
            startActivity<MainActivity>("INDEX" to 0)
        }
    }


    override fun initListener() {
        // Rows open the detail screen for a result, and onActivityResult reloads the list when it
        // comes back with RESULT_CODE_FROM_DETAIL; IS_TEAM is always false from this list.
        mAdapter.setOnItemClickListener { adapter, view, i ->
            val item = adapter.getItem(i) as OrderInfo
            startActivityForResult<OrderDetailActivity>(REQUEST_CODE_TO_DETAIL,
                    "ORDER_ID" to item.orderId, "GOOD_LIST" to item.list, "IS_TEAM" to false)
        }
        mAdapter.setOnItemChildClickListener { adapter, view, i ->
            val item = adapter.getItem(i) as OrderInfo
            when (view.id) {
                R.id.tv_red_btn -> {
                    // For the red button, status 1 opens the pay dialog, 2 does nothing, 3 sends
                    // an update, 4 opens CommentActivity, and any other value only shows a toast.
                    when (item.status) {
                        1 -> {
                            showPayDialog(item)
                        }
                        2 -> {
                        }
                        3 -> {
                            showDelayDialog()
                            // Status 3 sends update code 1. The white button sends 0 for status 1.
                            mPresenter.updateOrder(item.orderId, 1)
                        }
                        4 -> {
                            startActivity<CommentActivity>("GOOD_LIST" to item.list, "ORDER_ID" to item.orderId)
                        }
                        else -> {
                            showToast("交易完成")
                        }
                    }
                }
                R.id.tv_white_btn -> {
                    if (item.status == 1) {
                        // The delay dialog opened here is closed in onUpdateResponse, whether or
                        // not the update succeeded.
                        showDelayDialog()
                        mPresenter.updateOrder(item.orderId, 0)
                    } else {
                        // Orders in any status other than 1 open delivery tracking from the white
                        // button.
                        startActivity<DeliveryDetailActivity>("ORDER_ID" to item.orderId)
                    }
                }
            }
        }
        mAdapter.setOnLoadMoreListener(this, recyclerView)
        // New pages are requested only here, not in onLoadMoreRequested. When scrolling stops with
        // the last adapter position visible, the fail flag is checked first, then the end flag,
        // and only then is a request sent.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = recyclerView.layoutManager
                    if (layoutManager is LinearLayoutManager) {
                        val last = layoutManager.findLastVisibleItemPosition()
                        if (last == mAdapter.itemCount - 1) {
                            if (!mLoadMoreFail) {
                                if (!mLoadMoreEnd) {
                                    // The presenter receives the number of the next page, and
                                    // page is raised only once that page has arrived. No second
                                    // request is sent while one is still pending.
                                    if (!mLoadingMore) {
                                        mLoadingMore = true
                                        mPresenter.myOrder(type, page + 1,BasePresenter.LOAD_MORE)
                                    }
                                } else {
                                    mAdapter.loadMoreEnd()
                                }
                            } else {
                                // A failure is reported to the adapter once. Clearing the flag
                                // means the next idle scroll at the end sends the same page
                                // request again.
                                mLoadMoreFail = false;
                                mAdapter.loadMoreFail()
                            }
                        }
                    }
                }
            }
        })
    }


    /**
     * The adapter is built over this same list, so the clear and addAll calls here, followed by
     * notifyDataSetChanged, are what change the rows on screen.
     */
    private val mData: MutableList<OrderInfo> by lazy {
        mutableListOf<OrderInfo>()
    }
    private val mPresenter: OrderListPresenter by lazy {
        OrderListPresenter(this)
    }
    private val mAdapter: OrderListAdapter by lazy {
        OrderListAdapter(R.layout.item_order, mData)
    }

    /**
     * Number of the last page loaded. initLoadData resets it to 1 and only onLoadMore raises it.
     */
    private var page = 1
    /**
     * Set by refreshList when a page is null or holds fewer than 10 orders; only initLoadData
     * clears it.
     */
    private var mLoadMoreEnd = false
    private var type = 0
    /**
     * Set by onLoadFail and cleared the next time the end of the list is reached, either in the
     * scroll listener or in onLoadMoreRequested.
     */
    private var mLoadMoreFail = false
    /**
     * Set just before a load-more request and cleared in onLoadMore or onLoadFail.
     */
    private var mLoadingMore = false


    /**
     * Never fetches data itself. It only tells the adapter about an end or a failure and leaves
     * the fetching to the scroll listener.
     */
    override fun onLoadMoreRequested() {
        if (!mLoadMoreFail) {
            if (mLoadMoreEnd) {
                mAdapter.loadMoreEnd()
            }
        } else {
            mLoadMoreFail = false;
            mAdapter.loadMoreFail()
        }
    }


    private val mInflater: LayoutInflater by lazy {
        LayoutInflater.from(activity)
    }
    /**
     * Countdown for the pay dialog currently open; it is cancelled and cleared when that dialog is
     * dismissed.
     */
    private var mTimer: CountDownTimer? = null

    /**
     * Builds the payment sheet for an unpaid order. payWay starts at 2, and the two rows switch it
     * between 1 and 2 while swapping the highlight colour and the visible check icon. The pay
     * button then either completes a zero-price order locally or passes the chosen payWay to the
     * presenter.
     */
    private fun showPayDialog(data: OrderInfo) {
        var payWay = 2//2 微信
        val dialog = BottomDialog(activity, R.layout.dialog_pay_way)
        dialog.show()
        val iv_cancel = dialog.findViewById<View>(R.id.iv_cancel) as ImageView
        iv_cancel.onClick {
            dialog.dismiss()
        }
        val tv_money = dialog.findViewById<View>(R.id.tv_money) as TextView
        tv_money.text = "¥" + Utils.doubleFromat(data.payPrice)
        val rl_ali = dialog.findViewById<View>(R.id.rl_ali) as RelativeLayout
        val rl_wechat = dialog.findViewById<View>(R.id.rl_wechat) as RelativeLayout
        val iv_ali = dialog.findViewById<View>(R.id.iv_ali) as ImageView
        val iv_wechat = dialog.findViewById<View>(R.id.iv_wechat) as ImageView
        rl_ali.onClick {
            rl_wechat.setBackgroundColor(Global.getColor(R.color.colorWhite)!!)
            rl_ali.setBackgroundColor(Global.getColor(R.color.color_d3d3d3)!!)

            iv_ali.visibility = View.VISIBLE
            iv_wechat.visibility = View.GONE
            payWay = 1//1 支付宝
        }
        rl_wechat.onClick {
            rl_wechat.setBackgroundColor(Global.getColor(R.color.color_d3d3d3)!!)
            rl_ali.setBackgroundColor(Global.getColor(R.color.colorWhite)!!)
            iv_ali.visibility = View.GONE
            iv_wechat.visibility = View.VISIBLE
            payWay = 2//2 微信
        }
        val tv_pay = dialog.findViewById<View>(R.id.tv_pay) as TextView
        tv_pay.onClick {
            // A price of exactly 0.0 skips the presenter: the success flags in Global are set and
            // PayResultActivity opens directly with the order id and price.
            if (data.payPrice == 0.0) {
                LogUtil.e("支付成功")
                Global.showToast("支付成功")
                Global.sIsPaySuccess = true
                Global.sIsConfirmPay = false
                val intent = Intent(activity, PayResultActivity::class.java)
                intent.putExtra("ORDER_ID", data.orderId)
                intent.putExtra("PRICE", data.payPrice)
                startActivity(intent)
                dialog.dismiss()
            } else {
                showDelayDialog()
                dialog.dismiss()
                // The dialog is dismissed before the call. The answer arrives in onPayResponse or
                // onPayAliResponse, and each of these closes the delay dialog.
                mPresenter.pay(data.orderId, payWay, data.handselStatus)
            }
        }

        val tv_tip = dialog.findViewById<View>(R.id.tv_tip) as TextView
        // seconds is the remaining payment time. For example, 90 becomes 90000 ms, with a tick
        // once a second; zero or a negative value shows the timeout text at once and starts no
        // timer.
        val delayTime = data.seconds * 1000L
        if (delayTime > 0) {
            mTimer = object : CountDownTimer(delayTime, 1000) {
                override fun onFinish() {
                    tv_tip.text = "支付已超时 金额"
                }

                override fun onTick(millisUntilFinished: Long) {
                    tv_tip.text = "请在" + Utils.stringForTime(millisUntilFinished) + "内完成支付 金额"
                }
            }.start()
        } else {
            tv_tip.text = "支付已超时 金额"
        }

        // Without this, the timer would keep ticking and writing to the tip view of a dialog that
        // is already closed.
        dialog.setOnDismissListener {
            if (mTimer != null) mTimer!!.cancel()
            mTimer = null
        }

    }

    /**
     * Response to the pay request that carries WechatPayInfo. The order id and price go into
     * Global before the SDK call. If the request failed, or payInfo or its payinfo is null,
     * nothing happens beyond closing the delay dialog.
     */
    override fun onPayResponse(isSuccess: Boolean, code: String, payInfo: PayInfo?) {
        dismissDelayDialog()
        if (isSuccess) {
            if (payInfo != null) {
                val payinfo: WechatPayInfo? = payInfo.payinfo
                Global.sPayOrderId = payInfo.orderId
                Global.sPayPrice = payInfo.payPrice
                // sIsConfirmPay is set false on this path, whereas the path in onPayAliResponse
                // sets it true.
                if (payinfo != null) {
                    Global.sIsConfirmPay = false
                    PayUtils.getInstance(activity as BaseActivity?).weChatPay(payinfo.appid, payinfo.partnerid, payinfo.prepayid, payinfo.packageX
                            , payinfo.noncestr, payinfo.timestamp, payinfo.sign
                    )
                }
            }
        }
    }

    /**
     * Does the same bookkeeping in Global as onPayResponse, then passes payInfo.payinfo to
     * PayUtils.aliPay together with the hosting activity. That activity must be a BaseActivity for
     * the non-null cast to succeed.
     */
    override fun onPayAliResponse(isSuccess: Boolean, errorCode: String, payInfo: AliPayInfo?) {
        dismissDelayDialog()
        if (isSuccess && payInfo != null) {
            Global.sPayOrderId = payInfo.orderId
            Global.sPayPrice = payInfo.payPrice
            Global.sIsConfirmPay = true
            PayUtils.getInstance(activity as BaseActivity?).aliPay(activity as BaseActivity, payInfo.payinfo)
        }
    }

    override fun initData() {
        LogUtil.e("initData == " + type)
        // mIsFirstTime makes initData load only once per fragment instance. Later reloads come
        // from onUpdateResponse and onActivityResult.
        if (mIsFirstTime) {
            initLoadData()
            mIsFirstTime = false
        }
    }

    /**
     * Clearing first makes a reload replace the list rather than append to it, so orders are not
     * shown twice.
     */
    override fun onRefresh(data: List<OrderInfo>?) {
        mData.clear()
        refreshList(data)
    }

    /**
     * page is raised only here, after the requested page has arrived. A failed request therefore
     * leaves page as it was, and the retry asks for the same number again.
     */
    override fun onLoadMore(data: List<OrderInfo>?) {
        page++
        mLoadingMore = false
        refreshList(data)
    }

    override fun onLoadFail() {
        mLoadingMore = false
        mLoadMoreFail = true
    }

    /**
     * A successful status change reloads page 1 and refreshes the counts; a failure only closes
     * the delay dialog.
     */
    override fun onUpdateResponse(isSuccess: Boolean) {
        dismissDelayDialog()
        if (isSuccess) {
            LogUtil.e("onUpdateResponse === " + type)
            initLoadData()
            refreshCount()
        }
    }

    /**
     * Resets paging before the INIT_DATA request, whose result arrives in onRefresh.
     */
    fun initLoadData() {
        page = 1
        mLoadMoreEnd = false
        Log.e("initLoadData", "------>>>>>" + type)
        mPresenter.myOrder(type, page,BasePresenter.INIT_DATA)
    }

    /**
     * Uses page size to find the end of paging: a null page or fewer than 10 orders ends it. A
     * full page of 10 leaves paging open, so one more request is made, and a short or empty reply
     * then ends it.
     */
    private fun refreshList(data: List<OrderInfo>?) {
        if (data == null) {
            mLoadMoreEnd = true
            mAdapter.loadMoreEnd()
        }
        if (data != null) {
            if (data.size < 10) {
                mLoadMoreEnd = true
                mAdapter.loadMoreEnd()
            }
            mData.addAll(data)
        }
        // The empty check looks at the whole accumulated list, not just this page. The ?. calls
        // allow these views to be null when a response arrives after the view is gone.
        if (mData.size == 0) {
            ll_empty?.visibility = View.VISIBLE
            recyclerView?.visibility = View.GONE
        } else {
            ll_empty?.visibility = View.GONE
            recyclerView?.visibility = View.VISIBLE
        }
        mAdapter.notifyDataSetChanged()
    }

    private val REQUEST_CODE_TO_DETAIL = 1
    private val RESULT_CODE_FROM_DETAIL = 2
    private var mIsFirstTime = true

    /**
     * Reloads only when request code 1 comes back with result code 2. Any other pair is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_TO_DETAIL && resultCode == RESULT_CODE_FROM_DETAIL) {
            LogUtil.e("onActivityResult == " + type)
            initLoadData()
            refreshCount()
        }
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * Counts are refreshed through the parent fragment when it has that type. Otherwise the host
     * is cast to OrderListActivity, and the cast throws if the host is any other activity.
     */
    private fun refreshCount() {
        val parent = parentFragment
        if (parent is com.cyvoza.app.ui.activity.OrderListFragment) parent.refreshCount() else (activity as OrderListActivity).refreshCount()
    }


    /**
     * Detaches the presenter and cancels the adapter's timers once the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter.destroyView()
        mAdapter.cancelAllTimers()
    }
}
