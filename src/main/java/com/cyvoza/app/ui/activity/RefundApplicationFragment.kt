/*
 * Lets the user apply for a refund on order goods passed in through the fragment arguments.
 * initData fills the goods list and computes the maximum refund, and the amount field asks the
 * presenter for a refund-split preview when it loses focus with text in it. Photos are picked with
 * request code 233, uploaded by the presenter, and kept in a list of at most six pictures that
 * ends with an add tile while there is room. submit checks the amount and reason, then sends the
 * joined picture URLs and order-detail string, and the presenter answers through the
 * RefundApplicationView callbacks.
 */
package com.cyvoza.app.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.InputMethodManager

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.modle.bean.PicMultiInfo
import com.cyvoza.app.modle.bean.RefundOrderInfo
import com.cyvoza.app.presenter.impl.RefundApplicationPresenter
import com.cyvoza.app.ui.adapter.PickPicAdapter
import com.cyvoza.app.ui.adapter.RefundApplicationAdapter
import com.cyvoza.app.ui.view.RefundApplicationView
import com.cyvoza.app.utils.Utils

import java.io.File

import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.drabetor.bimuyu.modle.net.HttpService

import kotlinx.android.synthetic.main.activity_refund_application.*

import me.iwf.photopicker.PhotoPicker

class RefundApplicationFragment : BaseFragment(), RefundApplicationView {

    override fun initView() {
        super.initView()
        toolbar.setOnBackClickListener { pop() }
        toolbar.setTitle(TAG)
        initRecyclerView()
    }

    /**
     * Pictures show in a four-column grid and goods show in a vertical list.
     */
    private fun initRecyclerView() {
        rv_pic.layoutManager = GridLayoutManager(baseActivity, 4)
        rv_pic.adapter = mPicAdapter

        rv_goods.layoutManager = LinearLayoutManager(baseActivity)
        rv_goods.adapter = mGoodsAdapter
    }

    override fun initData() {
        val args = arguments
        if (args != null) {
            // The bundle must carry the goods list under this key; ORDER_ID defaults to 0 and TYPE
            // to 1 when absent.
            val list = args.getSerializable("REFUND_GOODS") as MutableList<RefundOrderInfo.ListBean>
            mOrderId = args.getInt("ORDER_ID", 0)
            mType = args.getInt("TYPE", 1)
            mGoodData.addAll(list)
            mGoodsAdapter.notifyDataSetChanged()
            // The ceiling is the sum of unit paid price times quantity, e.g. 9.5×2 + 3.0×1 = 22.0;
            // it becomes the hint and the value the all button fills in.
            var totalPrice = 0.0
            list.forEach {
                totalPrice += it.avgPayPrice * it.quantity
            }
            mRefundMoney = totalPrice
            edt_refund_money.hint = "最多¥${Utils.doubleFromat(totalPrice)}"

            // The preview only runs on focus loss with a non-blank amount, so typing each
            // character does not trigger a request.
            edt_refund_money.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus && edt_refund_money.text.isNotBlank()) {
                    mPresenter.preViewRefundAmount(getOdids(), edt_refund_money.text.toString(), mOrderId.toLong())
                }
            }
            edt_refund_money.addTextChangedListener(object : TextWatcher {
                // Clearing the amount also clears the preview text, which would otherwise keep
                // showing the split for the old amount.
                override fun afterTextChanged(s: Editable?) {
                    if (s == null || s.isBlank())
                        tv_most_refund.text = ""
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
            })
        }
    }

    override fun initListener() {
        with(Utils) {
            tv_all.setOnSingleClickListener {
                edt_refund_money.setText(Utils.doubleFromat(mRefundMoney))
            }
        }
        with(Utils) {
            ll_reason.setOnSingleClickListener {
                // The keyboard is hidden first so it does not cover the reason picker.
                val imm = baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager //隐藏软键盘
                imm.hideSoftInputFromWindow(baseActivity.window.decorView.windowToken, 0)
                showPickView()
            }
        }
        with(Utils) {
            tv_question.setOnSingleClickListener {
                showDelayDialog()
                HttpService.getProtocol("售后规则说明", object : StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                        dismissDelayDialog()
                        if (response != null && response.body() != null)
                            baseActivity.showProtocolDialog("", response.body())
                    }

                    override fun onError(response: Response<String>?) {
                        super.onError(response)
                        dismissDelayDialog()
                        showToast("网络异常，请稍后重试")
                    }
                })
            }
        }
        // View type 0 is the add tile (PicMultiInfo(0)); tapping a photo item does nothing here.
        mPicAdapter.setOnItemClickListener { adapter, view, position ->
            if (adapter.getItemViewType(position) == 0)
                showPicPicker()
        }
        mPicAdapter.setOnItemChildClickListener { adapter, view, position ->
            val isRemoveAdd = mPicData.size == 6 && mPicData[5].itemType == 1
            mPicData.removeAt(position)
            if (isRemoveAdd)
                mPicData.add(mAddPicInfo)
            mPicAdapter.notifyDataSetChanged()
        }
        with(Utils) {
            tv_commit.setOnSingleClickListener {
                submit()
            }
        }

    }

    private fun submit() {
        val remark = edt_remark.text.toString()
        val money = edt_refund_money.text.toString()
        if (money.isEmpty()) {
            showToast("请输入退款金额")
            return
        }
        // Text that is not a number is rejected here; a blank amount is rejected above.
        val refundAmount = money.toDoubleOrNull()
        if (refundAmount == null) {
            showToast("请输入正确的退款金额")
            return
        }
        if (mReason.isEmpty()) {
            showToast("请选择退款原因")
            return
        }
        // Only items of type 1 hold photo URLs; they are comma-joined and the trailing comma is
        // cut, e.g. "a.jpg,b.jpg". With only the add tile in the list the string stays empty.
        val picBuilder = StringBuilder()
        if (mPicData.size > 1) {
            mPicData.forEach {
                if (it.itemType == 1)
                    picBuilder.append(it.picUrl + ",")
            }
        }
        var picStr = picBuilder.toString()
        if (picStr.isNotEmpty())
            picStr = picStr.substring(0, picStr.length - 1)
        showDelayDialog()
        mPresenter.applyRefund(mOrderId, mType, refundAmount, mReason, remark, picStr, getOdids())
    }

    /**
     * Builds orderDetailId-quantity pairs joined by commas, e.g. details 11×2 and 12×1 give
     * "11-2,12-1"; an empty goods list gives an empty string.
     */
    private fun getOdids(): String {
        val builder = StringBuilder()
        mGoodData.forEach {
            builder.append("${it.orderDetailId}-${it.quantity}" + ",")
        }
        var odids = builder.toString()
        if (odids.isNotEmpty())
            odids = odids.substring(0, odids.length - 1)
        return odids
    }

    /**
     * One photo per pick; the request code 233 must match the check in onMainActivityResult.
     */
    private fun showPicPicker() {
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setPreviewEnabled(true)
                .setShowCamera(true)
                .start(baseActivity, 233)
    }

    private fun showPickView() {
        // options1 indexes mReasonOption, the same list handed to setPicker, so the index always
        // lines up with the shown reason.
        val pickView = OptionsPickerBuilder(baseActivity, OnOptionsSelectListener { options1, options2, options3, v ->
            mReason = mReasonOption[options1]
            tv_reason.text = mReason
        }).build<String>()
        pickView.setPicker(mReasonOption)
        pickView.show()
    }

    override fun onMainActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 233 && resultCode == Activity.RESULT_OK && data != null) {
            // Only the first selected path is used, matching the one-photo limit set in
            // showPicPicker.
            val photos = data.getStringArrayListExtra("SELECTED_PHOTOS")
            val photoPath = photos[0]
            showDelayDialog()
            val file = File(photoPath)
            showDelayDialog()
            mPresenter.uploadImage(file)
        }
    }

    override fun onUploadSuccess(path: String) {
        dismissDelayDialog()
        val data = PicMultiInfo(1)
        data.picUrl = path
        // New photos go in front so the add tile stays last; when a sixth photo makes the list
        // seven long the tile is removed, capping photos at six.
        mPicData.add(0, data)
        if (mPicData.size > 6)
            mPicData.remove(mAddPicInfo)
        mPicAdapter.notifyDataSetChanged()
    }

    override fun onUploadError() {
        dismissDelayDialog()
    }

    override fun onApplyResponse(isSucceed: Boolean, msg: String) {
        dismissDelayDialog()
        // On failure only the loading dialog closes and the form stays open for another try.
        if (isSucceed) {
            showToast(msg)
            baseActivity.startWithPop(AfterSalesServiceFragment())
        }
    }

    override fun onPreViewResponse(payWay: String, balanceAmount: String, thirdPartyAmount: String) {
        // A blank payWay shows nothing; a balance of "0" or blank shows only the third-party
        // amount; otherwise both parts are shown.
        val refundWay = when {
            payWay.isBlank() -> ""
            balanceAmount == "0" || balanceAmount.isBlank() -> "$payWay：¥$thirdPartyAmount"
            else -> "$payWay：¥$thirdPartyAmount 余额:¥$balanceAmount"
        }
        tv_most_refund.text = refundWay
    }

    override fun onDestroyView() {
        // The presenter is released before the base class tears down the view.
        mPresenter.destroyView()
        super.onDestroyView()
    }

    override fun getLayoutRes() = R.layout.activity_refund_application

    private val mPresenter by lazy {
        RefundApplicationPresenter(this)
    }
    private val TAG = "退款申请"
    private val mAddPicInfo by lazy {
        PicMultiInfo(0)
    }
    /**
     * The list starts holding only the add tile and is shared with mPicAdapter, which is given 6
     * as its limit.
     */
    private val mPicData by lazy {
        mutableListOf(mAddPicInfo)
    }
    private val mPicAdapter by lazy {
        PickPicAdapter(mPicData, 6)
    }
    private val mGoodData by lazy { mutableListOf<RefundOrderInfo.ListBean>() }
    private val mGoodsAdapter by lazy {
        RefundApplicationAdapter(R.layout.item_refund_application_goods, mGoodData)
    }
    private val mReasonOption by lazy { mutableListOf("拍错了", "拍多了", "不想要", "信息填写错误，重新拍", "缺货需退款", "其他") }
    private var mReason = ""
    private var mOrderId = 0
    private var mRefundMoney = 0.0//用户输入的最大值
    private var mType = 1

    companion object {
        /**
         * A null bundle is replaced by an empty one, so arguments is never null when initData
         * reads it.
         */
        fun newInstance(args: Bundle?): RefundApplicationFragment {
            val fragment = RefundApplicationFragment()
            fragment.arguments = args ?: Bundle()
            return fragment
        }
    }
}
