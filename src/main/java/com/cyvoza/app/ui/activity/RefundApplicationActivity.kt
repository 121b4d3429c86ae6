/*
 * Runs the refund request screen for goods passed in through the intent. It lists the goods and
 * shows their total paid price as the highest refund. The user picks a reason from a fixed list
 * and can attach up to six pictures, each uploaded through the presenter as soon as it is chosen.
 * The picture list keeps uploaded items (type 1) in front of one shared add tile (type 0), which
 * is dropped while six pictures are held. Submitting checks the amount and reason, then sends
 * comma-joined picture URLs and goods pairs to the presenter, whose callbacks close the waiting
 * dialog opened before each request.
 */
package com.cyvoza.app.ui.activity

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.webkit.WebSettings
import android.webkit.WebView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.modle.bean.PicMultiInfo
import com.cyvoza.app.modle.bean.RefundOrderInfo
import com.cyvoza.app.presenter.impl.RefundApplicationPresenter
import com.cyvoza.app.ui.adapter.PickPicAdapter
import com.cyvoza.app.ui.adapter.RefundApplicationAdapter
import com.cyvoza.app.ui.view.RefundApplicationView
import com.cyvoza.app.ui.widget.MidDialog
import com.cyvoza.app.utils.LogUtil
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.drabetor.bimuyu.modle.net.HttpService
import com.cyvoza.app.utils.Utils

import java.io.File

import kotlinx.android.synthetic.main.activity_refund_application.*

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

import me.iwf.photopicker.PhotoPicker

class RefundApplicationActivity : BaseActivity(), RefundApplicationView {

    private val TAG = "退款申请"
    /**
     * Read from the ORDER_ID extra, defaulting to 0 when it is absent.
     */
    private var mOrderId = 0
    private var mRefundMoney = 0.0

    private val mPresenter: RefundApplicationPresenter by lazy {
        RefundApplicationPresenter(this)
    }

    // 图片
    private val mAddPicInfo: PicMultiInfo by lazy {
        // The single add tile; one instance lets it be removed and re-added later.
        PicMultiInfo(0)
    }
    private val mPicData: MutableList<PicMultiInfo> by lazy {
        // The list starts with only the add tile, so the grid first shows just the add button.
        val mutableListOf = mutableListOf(mAddPicInfo)
        mutableListOf
    }
    private val mPicAdapter: PickPicAdapter by lazy {
        // 6 matches the picture limit enforced in the click and upload handlers.
        PickPicAdapter(mPicData, 6)
    }

    // 商品
    private val mGoodData: MutableList<RefundOrderInfo.ListBean> by lazy {
        val mutableListOf = mutableListOf<RefundOrderInfo.ListBean>()
        mutableListOf
    }
    private val mGoodsAdapter: RefundApplicationAdapter by lazy {
        // The adapter shares mGoodData, so the list is changed in place and then notified.
        RefundApplicationAdapter(R.layout.item_refund_application_goods, mGoodData)
    }

    // 原因
    private val mReasonOption: MutableList<String> by lazy {
        // The index picked in showPickView selects the text from this list, so the order here is
        // the order shown.
        val mutableListOf = mutableListOf("拍错了", "拍多了", "不想要", "信息填写错误，重新拍",
                "缺货需退款", "其他")
        mutableListOf
    }
    /**
     * Stays empty until a reason is picked; submit refuses to send while it is empty.
     */
    private var mReason = ""
    /**
     * Replaced by the TYPE extra in initData and sent as-is with the refund request.
     */
    private var mType = 1


    override fun initView() {
        mImmersionBar.statusBarView(top_view).init()
        toolbar.setBackClickListener(this)
        toolbar.setTitle(TAG)

        initRecyclerView()
    }

    private fun initRecyclerView() {
        // Pictures are laid out four per row.
        rv_pic.layoutManager = GridLayoutManager(this, 4)
        rv_pic.adapter = mPicAdapter
        rv_goods.layoutManager = LinearLayoutManager(this)
        rv_goods.adapter = mGoodsAdapter
    }

    override fun initData() {
        // 传递过来退款的商品
        val data = intent.getSerializableExtra("REFUND_GOODS") as MutableList<RefundOrderInfo.ListBean>
        mOrderId = intent.getIntExtra("ORDER_ID", 0)
        mType = intent.getIntExtra("TYPE", 1)
        // 商品适配
        mGoodData.addAll(data)
        mGoodsAdapter.notifyDataSetChanged()

        // 退款金额
        val refundMoney = data.sumByDouble {
            // For example, 12.5 × 2 plus 3.0 × 1 gives 28.0.
            it.avgPayPrice * it.quantity.toDouble()
        }
        mRefundMoney = refundMoney

        // The total only appears as a hint; the field stays empty, so submit still requires a
        // typed amount.
        edt_refund_money.hint = "¥${Utils.doubleFromat(refundMoney)}"
        tv_most_refund.text = "(最多¥${Utils.doubleFromat(refundMoney)})"

    }

    override fun initListener() {
        // 选择原因
        ll_reason.onClick {
            showPickView()
        }
        // 帮助问号
        tv_question.onClick {
            showDelayDialog()
            // The rules text is fetched on each tap; an empty body just closes the waiting dialog.
            HttpService.getProtocol("售后规则说明", object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    hideDelayDialog()
                    response?.body()?.let {
                        showQuestionDialog(it)
                    }
                }

                override fun onError(response: Response<String>?) {
                    super.onError(response)
                    hideDelayDialog()
                }
            })
        }
        // pic
        mPicAdapter.setOnItemClickListener { adapter, view, position ->
            val itemViewType = adapter.getItemViewType(position)
            // Only the add tile (type 0) opens the picker; tapping an uploaded picture does
            // nothing.
            when (itemViewType) {
                0 -> {
                    showPicPicker()
                }
            }
        }
        // True only when six entries exist and the last is a picture, meaning the add tile was
        // dropped at the limit. Removing a picture then restores the tile, so six pictures become
        // five plus the add tile.
        mPicAdapter.setOnItemChildClickListener { adapter, view, position ->
            // 是否存在加号，不存在：判断最后一个加号是否被移除
            val hasAddIcon = mPicData.size == 6 && mPicData[5].itemType == 1
            // 删除图片
            mPicData.removeAt(position)
            if (hasAddIcon) {
                mPicData.add(mAddPicInfo)
            }
            mPicAdapter.notifyDataSetChanged()
        }
        // 提交
        tv_commit.onClick {
            submit()
        }
    }

    private fun submit() {
        // 退款说明
        val remark = edt_remark.text.toString()
        val moneyStr = edt_refund_money.text.toString()
        // Empty input and non-numeric input such as "1a" both get the same prompt.
        if (moneyStr.isNullOrEmpty()) {
            showToast("请输入退款金额")
            return
        }
        val money = moneyStr.toDoubleOrNull()
        if (money == null) {
            showToast("请输入退款金额")
            return
        }
        if (mReason.isNullOrEmpty()) {
            showToast("请选择退款原因")
            return
        }

        var pic = ""
        // More than one entry means at least one picture is present; only type 1 items contribute
        // URLs.
        if (mPicData.size > 1) {
            val builder = StringBuilder()
            mPicData.forEach {
                if (it.itemType == 1) {
                    builder.append("${it.picUrl},")
                }
            }
            pic = builder.toString()
            if (pic.isNotEmpty()) {
                // Drops the trailing comma, so "a,b," becomes "a,b".
                pic = pic.substring(0, pic.length - 1)
            }
        }
        var orderDetailIdStr = ""
        val orderDetailId = StringBuilder()
        mGoodData.forEach {
            // Each item becomes orderDetailId-quantity, for example "101-2,102-1" after trimming.
            orderDetailId.append("${it.orderDetailId}-${it.quantity},")
        }
        orderDetailIdStr = orderDetailId.toString()
        if (orderDetailIdStr.isNotEmpty()) {
            orderDetailIdStr = orderDetailIdStr.substring(0, orderDetailIdStr.length - 1)
        }

        showDelayDialog()
        mPresenter.applyRefund(mOrderId, mType, money, mReason, remark, pic, orderDetailIdStr)
    }

    private fun showPicPicker() {
        // One photo per pick; request code 233 is the one onActivityResult handles.
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setPreviewEnabled(true)
                .setShowCamera(true)
                .start(this, 233)
    }

    fun showQuestionDialog(it: String) {
        val dialog = MidDialog(this, R.layout.dialog_refund_question)
        dialog.show()
        val webView = dialog.findViewById(R.id.webView) as WebView
        val settings = webView.settings
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.javaScriptEnabled = true
        settings.defaultTextEncodingName = "UTF-8"
        // Appends " #android" to the existing user agent for the rules page.
        settings.userAgentString = settings.userAgentString + " #android"
        LogUtil.e("userAgent = ${settings.userAgentString}")
        // The fetched string is rendered directly as HTML with no base URL.
        webView.loadDataWithBaseURL(null, it, "text/html", "utf-8", null)

    }

    private fun showPickView() {
        val pvOptions = OptionsPickerBuilder(this,
                OnOptionsSelectListener { options1, option2, options3, v ->
                    //返回的分别是三个级别的选中位置
                    mReason = mReasonOption[options1]
                    // Only the first picker level is used, since only one list is set.
                    tv_reason.text = mReason
                }).build<String>()

        pvOptions.run {
            setPicker(mReasonOption)
            show()
        }

    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_refund_application
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    233 -> {
                        if (data != null) {
                            val photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS)

                            // 上传图片
                            showDelayDialog()
                            // Only the first selected path is uploaded, matching the one-photo
                            // limit set in showPicPicker.
                            val file = File(photos[0])

                            showDelayDialog()
                            mPresenter.uploadImage(file)

                        }
                    }
                }
            }
        }
    }

    override fun onUploadSuccess(path: String) {
        hideDelayDialog()
        val imagePath = PicMultiInfo(1)
        imagePath.picUrl = path
        // New pictures go to the front so the add tile stays last.
        mPicData.add(0, imagePath)
        // 超过上限时移除加号
        if (mPicData.size > 6) {
            // For example, a sixth upload makes seven entries, and removing the add tile leaves
            // six pictures.
            mPicData.remove(mAddPicInfo)
        }
        mPicAdapter.notifyDataSetChanged()
    }

    override fun onPreViewResponse(cashFlow: String, balanceAmount: String, thirdPartyAmount: String) {
    }

    override fun onUploadError() {
        hideDelayDialog()
    }

    override fun onApplyResponse(isSucceed: Boolean, msg:String) {
        hideDelayDialog()
        // On failure the dialog is only hidden; msg is not shown.
        if (isSucceed){
            showToast(msg)
            // On success the screen opens after-sales and closes itself.
            startActivity<AfterSalesServiceActivity>()
            finish()
        }
    }

}
