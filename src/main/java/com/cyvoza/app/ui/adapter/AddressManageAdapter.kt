package com.cyvoza.app.ui.adapter

import android.text.Html
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.app.R
import com.cyvoza.app.modle.bean.AddressInfo

/**
 * Des:地址管理适配器
 *
 */
class AddressManageAdapter(layoutResId: Int, data: List<AddressInfo>?) :
    BaseQuickAdapter<AddressInfo, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: AddressInfo) {
        val mTvName = helper.getView<TextView>(R.id.tv_name)
        val mTvPhone = helper.getView<TextView>(R.id.tv_phone)
        val mTvDefault = helper.getView<TextView>(R.id.tv_default)
        val mTvAddress = helper.getView<TextView>(R.id.tv_address)

        mTvName.setText(item.realName)
        mTvPhone.setText(item.phone)
        // The parts are joined with &nbsp; and parsed as HTML, so each separator shows as one
        // non-breaking space; a null part would show as the text "null".
        mTvAddress.setText(
            Html.fromHtml(
                item.province + "&nbsp;" + item.city + "&nbsp;"
                        + item.district + "&nbsp;" + item.address
            )
        )
        // Only the edit icon is registered for child clicks; taps on the rest of the row go to the
        // adapter's item click.
        helper.addOnClickListener(R.id.iv_update)
        // INVISIBLE rather than GONE keeps the default tag's space, so rows line up whether or not
        // they are the default.
        if (item.defaults) {
            mTvDefault.visibility=View.VISIBLE
        } else {
            mTvDefault.visibility=View.INVISIBLE
        }
    }


}
