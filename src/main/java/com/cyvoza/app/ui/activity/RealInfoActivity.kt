/*
 * Shows the user's identity records fetched through the presenter and lets the user add, edit or
 * delete them. When launched with a FROM extra of 3, tapping a record returns it to the caller
 * instead. Each request shows the delay dialog first, and the matching presenter callback hides
 * it. List callbacks refill mData, which the adapter wraps, and then refresh the adapter. When the
 * list is empty, an explanatory text with a tappable help icon is shown, which fetches HTML
 * through the presenter and displays it in a dialog.
 */
package com.cyvoza.app.ui.activity

import android.content.Intent
import android.graphics.Color
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.modle.bean.IdentityListInfo
import com.cyvoza.app.presenter.impl.RealInfoPresenter
import com.cyvoza.app.ui.adapter.RealInfoAdapter
import com.cyvoza.app.ui.view.RealInfoView
import com.cyvoza.app.ui.widget.MidDialog
import com.cyvoza.app.utils.LogUtil

import kotlinx.android.synthetic.main.activity_real_info.*

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivityForResult

class RealInfoActivity : BaseActivity(), RealInfoView {
    private val TAG = "实名信息"
    private val mPresenter by lazy { RealInfoPresenter(this) }
    private val mData by lazy { mutableListOf<IdentityListInfo>() }
    private val mAdapter by lazy { RealInfoAdapter(R.layout.item_real_info, mData) }
    /**
     * Row index chosen for deletion, kept between the confirmation dialog and onDeleteResponse; it
     * is -1 until a delete icon is tapped.
     */
    private var deletePosition = -1
    private val REQUEST_CODE_TO_EDIT = 1
    private val RESULT_CODE_FROM_EDIT = 2
    /**
     * FROM_PREVIEW is compared with the launching intent's "FROM" extra, and
     * RESULT_CODE_TO_PREVIEW is the result code sent back with the picked record.
     */
    private val FROM_PREVIEW=3
    private val RESULT_CODE_TO_PREVIEW=4
    override fun initView() {
        mImmersionBar.statusBarView(top_view).init()
        toolbar.setBackClickListener(this)
        toolbar.title=TAG
        initRecyclerView()

    }

    override fun initData() {
        showDelayDialog()
        mPresenter.identityList()
    }

    private fun initRecyclerView() {
        rc_realinfo_list.layoutManager = LinearLayoutManager(this)
        rc_realinfo_list.adapter = mAdapter

    }

    override fun initListener() {
        tv_add_realinfo.onClick {
            // The empty spread passes no "INFO" extra, unlike the edit branch below, which passes
            // the tapped record.
            startActivityForResult<IdentityVerificationActivity>(REQUEST_CODE_TO_EDIT, *arrayOf())
        }
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_edit -> {
                    val info=adapter.getItem(position) as IdentityListInfo
                    startActivityForResult<IdentityVerificationActivity>(REQUEST_CODE_TO_EDIT,*arrayOf("INFO" to info))
                }
                R.id.iv_delete -> {
                    val info=adapter.getItem(position) as IdentityListInfo
                    // The index is stored so that onDeleteResponse can remove the same row from
                    // mData once the server confirms.
                    deletePosition=position
                    showTipDialog(info.userIdentityId)
                }
            }
        }
        // Uses the same request code as tv_add_realinfo, so returning from either route goes
        // through the same reload check in onActivityResult.
        tv_add_real_info.onClick {
            startActivityForResult<IdentityVerificationActivity>(REQUEST_CODE_TO_EDIT,*arrayOf())

        }
        mAdapter.setOnItemClickListener { adapter, view, position ->
            if(intent.getIntExtra("FROM",0)==FROM_PREVIEW){
                val info=adapter.getItem(position) as IdentityListInfo
                val intent= Intent()
                intent.putExtra("INFO",info)
                setResult(RESULT_CODE_TO_PREVIEW,intent)
                finish()
            }

        }
    }

    private fun showTipDialog(userIdentityId: Int) {
        AlertDialog.Builder(this)
                .setMessage("确认删除该实名信息？")
                .setPositiveButton("确认", { di, _ ->
                    di.dismiss()
                    // The dialog is hidden again in onDeleteResponse.
                    showDelayDialog()
                    mPresenter.deleteIdentity(userIdentityId)
                }).setNegativeButton("取消", { di, _ -> di.dismiss() })
                .show()
    }

    override fun onDeleteResponse(isSuccess: Boolean, msg: String) {
        hideDelayDialog()
        if (isSuccess) {
            showToast(msg)
            // Rows are removed only on success; for example, deleting the only row leaves the size
            // at 0 and switches to the empty layout.
            mData.removeAt(deletePosition)
            mAdapter.notifyDataSetChanged()
            if (mData.size == 0) {
                ll_list.visibility = View.GONE
                ll_empty.visibility = View.VISIBLE
                showInfo()
            }

        }
    }

    override fun onIdentityListResponse(isSuccess: Boolean, data: List<IdentityListInfo>?) {
        hideDelayDialog()
        if (isSuccess) {
            // mData is cleared before data is checked, so a successful response with null data
            // leaves an empty list without changing visibility.
            mData.clear()
            data?.let {
                if (it.size == 0) {
                    ll_list.visibility = View.GONE
                    ll_empty.visibility = View.VISIBLE
                    showInfo()
                } else {
                    ll_list.visibility = View.VISIBLE
                    ll_empty.visibility = View.GONE
                    mData.addAll(it)
                }

            }
            // Called outside the let block so that a cleared list is still redrawn when data is
            // null.
            mAdapter.notifyDataSetChanged()
        }
    }

    private fun showInfo() {
        // LinkMovementMethod lets the ClickableSpan receive taps, and the transparent highlight
        // hides the pressed-link background.
        tv_info.movementMethod = LinkMovementMethod.getInstance()
        tv_info.highlightColor = Color.TRANSPARENT

        val drawable = resources.getDrawable(R.mipmap.icon_help)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        // Help icon at the end of the text; tapping it loads the explanation
        val spanableKey = SpannableString("pics")
        // Both spans cover the whole placeholder string, so the icon is drawn in place of its
        // characters and tapping the icon fires the click.
        spanableKey.setSpan(ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, spanableKey.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spanableKey.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                showDelayDialog()
                mPresenter.getProtocol("实名认证信息说明")
            }
        }, 0, spanableKey.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // The text is reset before appending, so repeated calls place exactly one icon after the
        // sentence instead of stacking icons.
        tv_info.text = "实名信息仅用于购买跨境商品清关时使用，为了便于您后续下单购买商品，快快添加认证信息吧！"
        tv_info.append(spanableKey)

    }

    override fun onProtocolResponse(body: String?) {
        hideDelayDialog()
        // A null body only hides the loading dialog, and nothing is shown.
        body?.let { showProtocolDialog(it) }
    }

    private fun showProtocolDialog(html: String) {
        val dialog = MidDialog(this, R.layout.dialog_refund_question)
        // The dialog is shown before the findViewById calls so that its layout exists when the
        // title and WebView are looked up.
        dialog.show()
        val tvTitle = dialog.findViewById(R.id.tv_title_mid) as TextView
        val body = dialog.findViewById(R.id.wv_body_mid) as WebView
        val wid = html
        val settings = body.settings
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.javaScriptEnabled = true
        settings.defaultTextEncodingName = "UTF-8"
        settings.userAgentString = settings.userAgentString + " #android"
        LogUtil.e("userAgent = " + settings.userAgentString)
        // Loads the HTML string directly as UTF-8 with no base URL, and caching is turned off
        // above.
        body.loadDataWithBaseURL(null, wid, "text/html", "utf-8", null)
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_real_info
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 2 for request 1 reloads the list; a cancel or any other code leaves the
        // list as it is.
        if(requestCode==REQUEST_CODE_TO_EDIT&&resultCode==RESULT_CODE_FROM_EDIT){
            showDelayDialog()
            mPresenter.identityList()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Calls the presenter's destroyView after the base teardown.
        mPresenter.destroyView()
    }
}
