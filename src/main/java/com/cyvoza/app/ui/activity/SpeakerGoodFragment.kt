/*
 * Shows a paged, filterable list of goods fetched through SpeakerGoodPresenter, with a keyword
 * search box, a sort bar and a right-hand drawer holding category and price-range filters. Every
 * new query sets page to 1 and calls speakerGood in INIT_DATA mode with the current keyword, kind
 * id, price bounds and order type. The presenter answers through onRefresh, onLoadMore or
 * onLoadFail, and the first two both end in refreshList. Filter state lives in fields shared by
 * all listeners, so each request reads whatever those fields hold at that moment. Tapping the cart
 * icon on a row loads its logo with Glide and then opens a share dialog, whose picture action
 * shows a poster built from the stored PosterGoodInfo.
 */
package com.cyvoza.app.ui.activity

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.base.BasePresenter
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.CategoryInfo
import com.cyvoza.app.modle.bean.PosterGoodInfo
import com.cyvoza.app.modle.bean.SpeakerGoodInfo
import com.cyvoza.app.modle.net.HttpApis
import com.cyvoza.app.presenter.impl.SpeakerGoodPresenter
import com.cyvoza.app.statusbar.UltimateBar
import com.cyvoza.app.statusbar.UltimateBarUtils
import com.cyvoza.app.ui.adapter.SpeakerGoodAdapter
import com.cyvoza.app.ui.fragment.GoodDetailFragment
import com.cyvoza.app.ui.view.SpeakerGoodView
import com.cyvoza.app.utils.ImageUtils
import com.cyvoza.app.utils.PosterDialogUtil
import com.cyvoza.app.utils.PreferenceUtils
import com.cyvoza.app.utils.ShareDialogUtil
import com.cyvoza.app.utils.Utils.setOnSingleClickListener

import kotlinx.android.synthetic.main.activity_speaker_good.*

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColorResource

class SpeakerGoodFragment : BaseFragment(), SpeakerGoodView {

    /**
     * Set when refreshList sees a null page or one shorter than 10 items, and cleared again by
     * onRefresh when a fresh first page arrives.
     */
    private var mLoadMoreEnd = false
    /**
     * Raised by onLoadFail whenever the presenter reports a failed request.
     */
    private var mLoadMoreFail = false

    /**
     * Poster data for the row whose cart icon was last tapped. createPosterGoodInfo builds it just
     * before the share dialog opens, and sharePicAction reads it, doing nothing while it is still
     * null.
     */
    private var mPosterGoodInfo: PosterGoodInfo? = null

    private val mPresenter: SpeakerGoodPresenter by lazy {
        SpeakerGoodPresenter(this)
    }

    /**
     * Handed to mAdapter at construction. onRefresh clears it, refreshList appends each page, and
     * the item-child handler reads rows from it by position.
     */
    private val mData: MutableList<SpeakerGoodInfo> by lazy {
        mutableListOf<SpeakerGoodInfo>()
    }

    private val mAdapter: SpeakerGoodAdapter by lazy {
        SpeakerGoodAdapter(R.layout.item_speaker_good, mData)
    }

    /**
     * 1-based page index sent with each request. It is reset to 1 on every new query, increased
     * before a load-more, and decreased again by onLoadFail when above 1.
     */
    private var page = 1

    private var mKeyword = ""

    /**
     * -1 means no category filter. A category tap in the drawer sets it, and the reset button
     * restores -1.
     */
    private var mKindId = -1

    private var mKindName = ""

    /**
     * The price bounds are sent as the raw text of the drawer's two input fields, copied only when
     * the confirm button is pressed.
     */
    private var mStartPrice = ""

    private var mEndPrice = ""

    /**
     * Sort code: 1 default, 2 and 3 the two price directions, 4 volume, 5 popularity, and 6 and 7
     * the two directions of the ll_order header. The price and order headers toggle within their
     * pair, starting at the lower code when another sort was active.
     */
    private var mOrderType = 1

    /**
     * Every category cell that received a CategoryInfo, in creation order. It is used to reset all
     * highlights and to find the cell for a chosen category through its tag.
     */
    private val categoryLayouts: ArrayList<LinearLayout> by lazy {
        arrayListOf<LinearLayout>()
    }

    /**
     * First header view of navigation_view, which contains fl_close, tv_red_btn and tv_white_btn.
     * initView sizes its first child to the status bar height.
     */
    private val drawerLayoutMenu: LinearLayout by lazy {
        navigation_view.getHeaderView(0) as LinearLayout
    }

    /**
     * Created on first use, which is the first successful share.
     */
    private val shareDialogUtil: ShareDialogUtil by lazy {
        ShareDialogUtil(getBaseActivity())
    }

    override fun initView() {
        //设置statusbar高度
        top_view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UltimateBarUtils.getStatusBarHeight(getBaseActivity()))
        // Tints the status bar white with dark icons and applies that bar setup to drawerLayout,
        // ll_content and navigation_view.
        UltimateBar.with(getBaseActivity())
                .statusDark(true)
                .statusDrawable(ColorDrawable(Color.WHITE))
                .navigationDark(false)
                .create().drawableBarDrawer(drawerLayout, ll_content, navigation_view)
        recyclerView.layoutManager = LinearLayoutManager(getBaseActivity())
        recyclerView.adapter = mAdapter

        (drawerLayoutMenu.getChildAt(0)).layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UltimateBarUtils.getStatusBarHeight(getBaseActivity()))
        // Locked closed so the user cannot swipe the drawer open. fl_change_type still opens it
        // programmatically, because the lock does not block openDrawer.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        drawerLayoutMenu.findViewById<FrameLayout>(R.id.fl_close).setOnSingleClickListener {
            drawerLayout.closeDrawer(Gravity.END)
        }
        // Confirm copies the price fields, closes the drawer and restarts from page 1. This
        // request also applies any category chosen since the last query, because a category tap
        // only changes mKindId.
        drawerLayoutMenu.findViewById<TextView>(R.id.tv_red_btn).setOnSingleClickListener {
            mStartPrice = et_start_time.text.toString()
            mEndPrice = et_end_time.text.toString()

            drawerLayout.closeDrawer(Gravity.END)

            showDelayDialog()
            page = 1
            mPresenter.speakerGood(mKeyword, mKindId, mStartPrice, mEndPrice, mOrderType, page, BasePresenter.INIT_DATA)
        }
        // Reset only clears local filter state and highlights. No request is sent, so the list
        // keeps its current results until the next query.
        drawerLayoutMenu.findViewById<TextView>(R.id.tv_white_btn).setOnSingleClickListener {
            //清空
            initCategoryStatus()
            mKindId = -1
            mKindName = ""
            et_start_time.setText("")
            et_end_time.setText("")
        }
    }

    /**
     * Back first closes an open end drawer and consumes the event; otherwise the default handling
     * runs.
     */
    override fun onBackPressedSupport(): Boolean {
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END)
            return true
        }
        return super.onBackPressedSupport()
    }

    /**
     * Requests page 1 with the initial filters and, alongside it, the category list. Both the
     * goods response and the category response call dismissDelayDialog.
     */
    override fun initData() {
        showDelayDialog()
        mPresenter.speakerGood(mKeyword, mKindId, mStartPrice, mEndPrice, mOrderType, page, BasePresenter.INIT_DATA)
        mPresenter.getCategory()
    }

    override fun initListener() {
        fl_back.setOnSingleClickListener {
            pop()
        }

        // Pull-to-refresh reloads page 1 with the current filters and shows no loading dialog.
        refreshLayout.setOnRefreshListener {
            page = 1
            mPresenter.speakerGood(mKeyword, mKindId, mStartPrice, mEndPrice, mOrderType, page, BasePresenter.INIT_DATA)
        }

        refreshLayout.setOnLoadMoreListener {
            // The page number is advanced before the request; a failed load-more steps it back.
            page++
            mPresenter.speakerGood(mKeyword, mKindId, mStartPrice, mEndPrice, mOrderType, page, BasePresenter.LOAD_MORE)
        }

        // Only the search IME action starts a query. Returning false leaves the event to the
        // default editor handling in every case.
        et_keyword.setOnEditorActionListener(TextView.OnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mKeyword = textView.text.toString()
                showDelayDialog()
                page = 1
                mPresenter.speakerGood(mKeyword, mKindId, mStartPrice, mEndPrice, mOrderType, page, BasePresenter.INIT_DATA)
            }
            false
        })

        // Each sort header recolours all headers and resets the arrows it does not own, then
        // restarts the list from page 1.
        tv_default.setOnSingleClickListener {
            mOrderType = 1
            tv_default.setTextColor(Global.getColor(R.color.color_FE3E4B)!!)
            tv_price.setTextColor(Global.getColor(R.color.color_999999)!!)
            iv_order.setImageResource(R.mipmap.arrow_both_normal)
            tv_volume.setTextColor(Global.getColor(R.color.color_999999)!!)
            tv_popularity.setTextColor(Global.getColor(R.color.color_999999)!!)
            tv_order.setTextColor(Global.getColor(R.color.color_999999)!!)
            iv_order.setImageResource(R.mipmap.arrow_both_normal)
            iv_price.setImageResource(R.mipmap.arrow_both_normal)

            showDelayDialog()
            page = 1
            mPresenter.speakerGood(mKeyword, mKindId, mStartPrice, mEndPrice, mOrderType, page, BasePresenter.INIT_DATA)
        }

        // Example: coming from order 1, the first tap sets 2 with the rise arrow. A second tap
        // sees 2 and sets 3 with the decline arrow, and a third tap goes back to 2.
        ll_price.setOnSingleClickListener {
            tv_price.setTextColor(Global.getColor(R.color.color_FE3E4B)!!)
            when (mOrderType) {
                2 -> {
                    iv_price.setImageResource(R.mipmap.arrow_price_decline)
                    mOrderType = 3
                }
                else -> {
                    iv_price.setImageResource(R.mipmap.arrow_price_rise)
                    mOrderType = 2
                }
            }
            tv_default.setTextColor(Global.getColor(R.color.color_999999)!!)
            tv_volume.setTextColor(Global.getColor(R.color.color_999999)!!)
            tv_popularity.setTextColor(Global.getColor(R.color.color_999999)!!)
            tv_order.setTextColor(Global.getColor(R.color.color_999999)!!)
            iv_order.setImageResource(R.mipmap.arrow_both_normal)

            showDelayDialog()
            page = 1
            mPresenter.speakerGood(mKeyword, mKindId, mStartPrice, mEndPrice, mOrderType, page, BasePresenter.INIT_DATA)
        }

        tv_volume.setOnSingleClickListener {
            mOrderType = 4
            tv_default.setTextColor(Global.getColor(R.color.color_999999)!!)
            tv_price.setTextColor(Global.getColor(R.color.color_999999)!!)
            iv_order.setImageResource(R.mipmap.arrow_both_normal)
            tv_volume.setTextColor(Global.getColor(R.color.color_FE3E4B)!!)
            tv_popularity.setTextColor(Global.getColor(R.color.color_999999)!!)
            tv_order.setTextColor(Global.getColor(R.color.color_999999)!!)
            iv_order.setImageResource(R.mipmap.arrow_both_normal)
            iv_price.setImageResource(R.mipmap.arrow_both_normal)

            showDelayDialog()
            page = 1
            mPresenter.speakerGood(mKeyword, mKindId, mStartPrice, mEndPrice, mOrderType, page, BasePresenter.INIT_DATA)
        }

        tv_popularity.setOnSingleClickListener {
            mOrderType = 5
            tv_default.setTextColor(Global.getColor(R.color.color_999999)!!)
            tv_price.setTextColor(Global.getColor(R.color.color_999999)!!)
            iv_order.setImageResource(R.mipmap.arrow_both_normal)
            tv_volume.setTextColor(Global.getColor(R.color.color_999999)!!)
            tv_popularity.setTextColor(Global.getColor(R.color.color_FE3E4B)!!)
            tv_order.setTextColor(Global.getColor(R.color.color_999999)!!)
            iv_order.setImageResource(R.mipmap.arrow_both_normal)
            iv_price.setImageResource(R.mipmap.arrow_both_normal)

            showDelayDialog()
            page = 1
            mPresenter.speakerGood(mKeyword, mKindId, mStartPrice, mEndPrice, mOrderType, page, BasePresenter.INIT_DATA)
        }

        // This is the same toggle as price, but between 6 and 7. Coming from a price sort (2 or
        // 3), it starts at 6, and the price arrow is reset because mOrderType no longer holds a
        // price code.
        ll_order.setOnSingleClickListener {
            tv_order.setTextColor(Global.getColor(R.color.color_FE3E4B)!!)
            when (mOrderType) {
                6 -> {
                    iv_order.setImageResource(R.mipmap.arrow_price_decline)
                    mOrderType = 7
                }
                else -> {
                    iv_order.setImageResource(R.mipmap.arrow_price_rise)
                    mOrderType = 6
                }
            }
            tv_default.setTextColor(Global.getColor(R.color.color_999999)!!)
            tv_price.setTextColor(Global.getColor(R.color.color_999999)!!)
            tv_volume.setTextColor(Global.getColor(R.color.color_999999)!!)
            tv_popularity.setTextColor(Global.getColor(R.color.color_999999)!!)
            iv_price.setImageResource(R.mipmap.arrow_both_normal)

            showDelayDialog()
            page = 1
            mPresenter.speakerGood(mKeyword, mKindId, mStartPrice, mEndPrice, mOrderType, page, BasePresenter.INIT_DATA)
        }

        fl_change_type.setOnSingleClickListener {
            drawerLayout.openDrawer(Gravity.END)
        }

        // Opens the detail page for the tapped row, passing its commodityId and a fixed source
        // label.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val data = adapter.getItem(position) as SpeakerGoodInfo
            val bundle = Bundle()
            bundle.putInt("ID", data.commodityId)
            bundle.putString("FROM", "代理商品")
            getBaseActivity().start(GoodDetailFragment.newInstance(bundle))
        }

        // Only the cart icon is handled, and its row is read from mData by position.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_add_cart -> {
                    val data = mData[position]
                    val requestOptions = RequestOptions()
                            .error(R.mipmap.ic_launcher)
                    Glide.with(Global.sContext!!)
                            .asBitmap()
                            .load(data.logoPath)
                            .apply(requestOptions)
                            .into(object : SimpleTarget<Bitmap>() {
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    // The share dialog opens only once the logo bitmap is ready;
                                    // with the error image set, a failed load still delivers a
                                    // bitmap through onLoadFailed.
                                    dismissDelayDialog()
                                    // The share link appends the commodity id and, as inviteId,
                                    // the stored USER_ID to HTML_GOOD_DETAIL. For example,
                                    // commodity 42 and user 7 give HTML_GOOD_DETAIL +
                                    // "42&inviteId=7".
                                    val url = HttpApis.HTML_GOOD_DETAIL + data.commodityId + "&inviteId=" + PreferenceUtils.getInt(getBaseActivity(), "USER_ID")
                                    // Built before the dialog opens, so that the picture action
                                    // passed as the last argument finds poster data for this row.
                                    createPosterGoodInfo(data)
                                    shareDialogUtil.showShareDialog(mutableMapOf(
                                            "isShareMiniP" to false,
                                            "url" to url,
                                            "title" to "代言甄选",
                                            "content" to "链接全球美好生活，小胖蜂欢迎您开启甄选之旅"),
                                            resource, null) {
                                        sharePicAction()
                                    }
                                }

                                // Converts the error drawable to a bitmap and reuses the success
                                // path. With no drawable it only hides the loading dialog.
                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    if (errorDrawable != null) onResourceReady(ImageUtils.drawableToBitmap(errorDrawable), null)
                                    else dismissDelayDialog()
                                }
                            })
                }
            }
        }
    }

    /**
     * Does nothing until a share has created poster data. Each call builds a new PosterDialogUtil.
     */
    private fun sharePicAction() {
        mPosterGoodInfo?.let {
            val posterDialogUtil = PosterDialogUtil(getBaseActivity())
            posterDialogUtil.show(it)
        }
    }

    /**
     * The parameter shadows the mData field. A fresh PosterGoodInfo replaces the previous one,
     * with dealPrice as price and costPrice as originPrice.
     */
    private fun createPosterGoodInfo(mData: SpeakerGoodInfo) {
        mPosterGoodInfo = PosterGoodInfo()
        mPosterGoodInfo!!.goodName = mData.commodityName
        mPosterGoodInfo!!.logoPath = mData.logoPath
        mPosterGoodInfo!!.price = mData.dealPrice
        mPosterGoodInfo!!.originPrice = mData.costPrice
        mPosterGoodInfo!!.commodityId = mData.commodityId
    }

    /**
     * The loading dialog is hidden even on failure, and on failure no category rows are added.
     * Each successful response appends rows to ll_category without removing earlier ones.
     */
    override fun onCategoryResponse(isSuccess: Boolean, data: List<CategoryInfo>?) {
        dismissDelayDialog()
        if (isSuccess) {
            data?.let {
                // Ceiling of size / 3. For example, 7 categories give 7 / 3 = 2 plus 1 for the
                // remainder, so 3 rows, where the last holds one item and two hidden cells; an
                // empty list gives 0 rows.
                val size = it.size / 3 + if (it.size % 3 > 0) 1 else 0
                // Row p (1-based) takes indexes 3(p-1), 3(p-1)+1 and 3(p-1)+2, and passes null
                // once an index reaches the list size.
                for (position in 1..size) {
                    val categoryView = layoutInflater.inflate(R.layout.speak_good_category_item, null)
                    (categoryView.findViewById<LinearLayout>(R.id.ll_category_name1)).setCategoryItem(if ((3 * (position - 1)) < it.size) it[3 * (position - 1)] else null)
                    (categoryView.findViewById<LinearLayout>(R.id.ll_category_name2)).setCategoryItem(if (3 * (position - 1) + 1 < it.size) it[3 * (position - 1) + 1] else null)
                    (categoryView.findViewById<LinearLayout>(R.id.ll_category_name3)).setCategoryItem(if (3 * (position - 1) + 2 < it.size) it[3 * (position - 1) + 2] else null)
                    val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    // The 30 is in pixels, so the gap between rows is not scaled for screen
                    // density.
                    layoutParams.setMargins(0, 30, 0, 0)
                    ll_category.addView(categoryView, layoutParams)
                }
            }
            // Applies the unselected style to every registered cell, so no category starts
            // highlighted.
            initCategoryStatus()
        }
    }

    /**
     * With a category, the cell shows the name, keeps the category in tag for selectCategory and
     * is registered in categoryLayouts. With null, the cell becomes INVISIBLE, which keeps its
     * space so the three columns stay aligned.
     */
    private fun LinearLayout.setCategoryItem(categoryInfo: CategoryInfo?) {
        categoryInfo?.let { category ->
            (getChildAt(0) as TextView).text = category.kindName
            // A tap highlights only this cell and stores the kind and sets page to 1, but sends no
            // request. The list reloads only when the drawer's confirm button is pressed.
            setOnSingleClickListener {
                initCategoryStatus()
                selectCategory(category)
                mKindId = category.kindId
                mKindName = category.kindName
                page = 1
            }
            tag = category
            categoryLayouts.add(this)
        } ?: also {
            visibility = View.INVISIBLE
        }
    }

    /**
     * Unselected style: a gray background and dark text on every registered cell.
     */
    private fun initCategoryStatus() {
        if (categoryLayouts.isNotEmpty()) {
            categoryLayouts.forEach {
                it.backgroundResource = R.drawable.shape_gray_4_corner
                (it.getChildAt(0) as TextView).textColorResource = R.color.color_333333
            }
        }
    }

    /**
     * Finds the cell whose tag equals the given CategoryInfo, using its equals through ==. If no
     * cell matches, nothing changes.
     */
    private fun selectCategory(categoryInfo: CategoryInfo) {
        if (categoryLayouts.isNotEmpty()) {
            val layout = categoryLayouts.firstOrNull {
                it.tag == categoryInfo
            }
            layout?.let {
                it.backgroundResource = R.drawable.shape_red_4_corner
                (it.getChildAt(0) as TextView).textColorResource = R.color.colorPrimary
            }
        }
    }

    /**
     * A first page replaces all rows. The list is cleared and load-more is re-enabled before
     * refreshList adds the new data, and the clear happens even after the view is destroyed.
     */
    override fun onRefresh(data: List<SpeakerGoodInfo>?) {
        mData.clear()
        mLoadMoreEnd = false
        if (!isDestroy()) refreshLayout.setEnableLoadMore(true)
        refreshList(data)
    }

    override fun onLoadMore(data: List<SpeakerGoodInfo>?) {
        refreshList(data)
    }

    /**
     * Steps back the page that a load-more advanced; after a failed first page the page stays at
     * 1. Once the view is destroyed, the refresh and load-more spinners are not touched.
     */
    override fun onLoadFail() {
        dismissDelayDialog()
        mLoadMoreFail = true
        if (page > 1) page--
        if (isDestroy()) return
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }

    /**
     * Shared tail of onRefresh and onLoadMore: stops both spinners, appends the page and switches
     * between the list and the empty view. It returns before any of this once the view is
     * destroyed.
     */
    private fun refreshList(data: List<SpeakerGoodInfo>?) {
        if (isDestroy()) return
        dismissDelayDialog()
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        if (data == null) {
            mLoadMoreEnd = true

            refreshLayout.setEnableLoadMore(false)
        }
        data?.let {
            // A page shorter than 10 items is taken as the last and disables load-more. A full
            // page of exactly 10 leaves load-more on, so the next load may return an empty or null
            // page.
            if (it.size < 10) {
                mLoadMoreEnd = true
                refreshLayout.setEnableLoadMore(false)
            }
            mData.addAll(data)
        }

        // The empty check covers the whole list, so an empty load-more after earlier pages keeps
        // the list visible.
        if (mData.isEmpty()) {
            recyclerView.visibility = View.GONE
            ll_empty.visibility = View.VISIBLE
        } else {
            ll_empty.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_speaker_good
    }

    override fun onDestroy() {
        mPresenter.destroyView()
        super.onDestroy()
    }
}
