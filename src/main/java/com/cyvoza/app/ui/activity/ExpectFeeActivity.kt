/*
 * Shows a paged list of team orders fetched through ExpectFeePresenter, with the title and request
 * type taken from the "TYPE" intent extra. initData asks for page 1, and a scroll listener asks
 * for the next page whenever the list comes to rest on its last item. The presenter answers
 * through onRefresh, onLoadMore or onLoadFail. These callbacks share the page counter and the
 * loading, failure and end flags with the scroll listener. Tapping an order opens
 * OrderDetailActivity, and a toolbar eye icon toggles whether the adapter shows amounts.
 */
package com.cyvoza.app.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.base.BasePresenter
import com.cyvoza.app.modle.bean.OrderInfo
import com.cyvoza.app.modle.bean.TeamOrderInfo
import com.cyvoza.app.presenter.impl.ExpectFeePresenter
import com.cyvoza.app.ui.adapter.TeamOrderAdapter
import com.cyvoza.app.ui.view.ExpectFeeView
import com.cyvoza.app.ui.widget.MyToolBar

import kotlinx.android.synthetic.main.activity_expect_fee.*
import org.jetbrains.anko.startActivity

class ExpectFeeActivity : BaseActivity() ,ExpectFeeView, BaseQuickAdapter.RequestLoadMoreListener{
    private val TAG = "预计收益"

    private val mPresenter: ExpectFeePresenter by lazy {
        ExpectFeePresenter(this)
    }

    /**
     * The adapter is built on this same list, so clearing or appending here followed by
     * notifyDataSetChanged is how the rows change.
     */
    private val mData: MutableList<TeamOrderInfo> by lazy {
        mutableListOf<TeamOrderInfo>()
    }
    private val mAdapter: TeamOrderAdapter by lazy {
        TeamOrderAdapter(R.layout.item_team_order,mData)
    }
    private var page = 1  //不加载更多也可以不理这个属性
    private var mType = 1
    /**
     * Starts true to match the open-eye icon set in initView, and is passed to the adapter on each
     * toggle.
     */
    private var mIsShow = true
    /**
     * mLoading blocks a second page request while one is pending, and refreshList and onLoadFail
     * clear it.
     */
    private var mLoadMoreFail = false
    private var mLoadMoreEnd = false
    private var mLoading = false

    override fun getLayoutRes(): Int = R.layout.activity_expect_fee

    override fun initView() {
        mImmersionBar.statusBarDarkFont(false,0.2f).statusBarView(top_view).init()
        toolbar.setBackClickListener(this)
        toolbar.setTitle(TAG)
        toolbar.setRightFirstImageRes(R.mipmap.icon_eye_white_open)
        initRecyclerView()
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
    }

    override fun initData() {
        // An absent extra counts as type 1, which picks the first title; any other value picks the
        // second.
        mType = intent.getIntExtra("TYPE",1)
        toolbar.setTitle(if(mType == 1) "预计收益" else "累计收益")
        showDelayDialog()
        page = 1
        mPresenter.teamList(mType,0,page,"",BasePresenter.INIT_DATA)
    }

    override fun initListener() {
        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
                // Each goods entry is copied field by field into an OrderInfo.ListBean so the
                // detail screen receives the same item type it uses for ordinary orders.
                val data = adapter.getItem(position) as TeamOrderInfo
                val goodList = data.list
                val innerList = mutableListOf<OrderInfo.ListBean>()
                goodList.forEach {
                    val info = OrderInfo.ListBean()
                    info.commodityName = it.commodityName
                    info.fee = it.fee
                    info.logoPath = it.logoPath
                    info.orderDetailId = it.orderDetailId
                    info.payPrice = it.payPrice
                    info.price = it.price
                    info.propertyValue = it.propertyValue
                    info.quantity = it.quantity
                    info.totalPrice = it.totalPrice
                    innerList.add(info)
                }
                startActivity<OrderDetailActivity>("ORDER_ID" to data.orderId,"GOOD_LIST" to innerList,"IS_TEAM" to true)
            }
        })
        toolbar.setRightFirstImOnClickListener {
            // Only the icon and the adapter's show flag change here; rows are redrawn only if
            // setShow does so itself.
            mIsShow = !mIsShow
            if(mIsShow){
                toolbar.setRightFirstImageRes(R.mipmap.icon_eye_white_open)
            }else{
                toolbar.setRightFirstImageRes(R.mipmap.icon_eye_white_close)
            }
            mAdapter.setShow(mIsShow)
        }
        // onLoadMoreRequested is empty, so further pages are requested only from the scroll
        // listener below.
        mAdapter.setOnLoadMoreListener(this,recyclerView)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = recyclerView.layoutManager
                    if (layoutManager is LinearLayoutManager) {
                        // 判断是否最后一个可见Item
                        if (layoutManager.findLastVisibleItemPosition() == mAdapter.itemCount - 1) {
                            // After a failed request the page counter is stepped back, so the next
                            // request asks for the failed page again.
                            if(!mLoadMoreFail){
                                if(!mLoadMoreEnd){
                                    // 加载更多，有请求未返回时不再请求
                                    if(!mLoading){
                                        mLoading = true
                                        page ++
                                        mPresenter.teamList(mType,0,page,"",BasePresenter.LOAD_MORE)
                                    }
                                }else{
                                    mAdapter.loadMoreEnd()
                                }
                            }else{
                                // For example, page 2 fails, so onLoadFail sets the flag. The next
                                // stop at the bottom sets page back to 1 and shows the adapter's
                                // failure footer. The stop after that raises page to 2 and
                                // requests it again.
                                mLoadMoreFail = false
                                page --
                                mAdapter.loadMoreFail()
                            }
                        }
                    }
                }
            }
        })
    }
    override fun onRefresh(data: List<TeamOrderInfo>?) {
        // A refresh replaces the list rather than appending to it.
        mData.clear()
        refreshList(data)
    }



    override fun onLoadMore(data: List<TeamOrderInfo>?) {
        refreshList(data)
    }

    override fun onLoadFail() {
        hideDelayDialog()
        mLoading = false
        // No page change happens here; the scroll listener consumes this flag on its next stop at
        // the bottom.
        mLoadMoreFail = true
    }

    /**
     * Both success paths end here, so the dialog from initData is hidden and mLoading is cleared
     * once per response.
     */
    private fun refreshList(data: List<TeamOrderInfo>?){
        hideDelayDialog()
        mLoading = false
        //data为空看成是最后一页了
        if(data == null){
            mLoadMoreEnd = true
            mAdapter.loadMoreEnd()
        }
        data?.let {
            // A page shorter than 10 ends paging. For example, 7 rows are added, mLoadMoreEnd
            // becomes true, and later bottom stops only call loadMoreEnd.
            if (it.size < 10){
                mLoadMoreEnd = true
                mAdapter.loadMoreEnd()
            }
            mData.addAll(it)
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun onLoadMoreRequested() {}

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is told to let go of this view after the activity is torn down.
        mPresenter.destroyView()
    }
}
