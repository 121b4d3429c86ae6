/*
 * Shows a product's brand block on the detail screen: logo, name, on-sale count and an optional
 * horizontal row of related products. The layout is inflated at construction, but nothing is
 * filled in until refresh runs, which sets every view and attaches the click handlers. Tapping the
 * brand header, or a row entry flagged as more, goes through goToGoodList to a product list
 * filtered by brand. Any other row entry opens that product's own detail page.
 */
package com.cyvoza.app.ui.view.detail

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Html
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.GoodDetailInfo
import com.cyvoza.app.modle.recycler.GoodDetailBrandItem
import com.cyvoza.app.ui.adapter.DetailSimilarAdapter
import com.cyvoza.app.ui.fragment.GoodDetailFragment
import com.cyvoza.app.ui.fragment.GoodListFragment
import com.cyvoza.app.utils.Utils

import kotlinx.android.synthetic.main.item_good_detail_brand.view.*

class BrandLayout : FrameLayout {
    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    // Runs for all three constructors, so the child views that refresh reaches by id exist however
    // the view is created.
    init {
        View.inflate(context, R.layout.item_good_detail_brand, this)
    }

    fun refresh(goodDetailBrandItem: GoodDetailBrandItem) {

        val brandInfo = goodDetailBrandItem.brandInfo

        with(Utils) {
            rl_brand.setOnSingleClickListener { _ -> goToGoodList(brandInfo.brandId) }
        }

        Global.loadImage(brandInfo.logoPath, iv_brand)
        tv_brand_name.text = brandInfo.brandName
        // The count sits inside a font color tag and the string is rendered as styled text, so
        // only the number is coloured.
        tv_brand_desc.text = Html.fromHtml("在售商品" + "<font color='#FF838B'>" +
                brandInfo.count + "</font>" + "件")

        // With an empty list the row is hidden, and each refresh builds a new layout manager and
        // adapter instead of updating the old ones.
        if (brandInfo.list.isNotEmpty()) {
            rv_brand.visibility = View.VISIBLE
            val layoutManager = LinearLayoutManager(context)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            rv_brand.layoutManager = layoutManager
            rv_brand.adapter = DetailSimilarAdapter(R.layout.item_detail_similar, brandInfo.list.toMutableList())
                    .apply {
                        setOnItemClickListener { _, _, position ->
                            val item = getItem(position)
                            item as GoodDetailInfo.SimilarListBean
                            if (item.isMore) {
                                goToGoodList(brandInfo.brandId)
                            } else {
                                val bundle = Bundle()
                                bundle.putInt("ID", item.commodityId)
                                (context as BaseActivity).start(GoodDetailFragment.newInstance(bundle))
                            }
                        }
                    }
        } else {
            rv_brand.visibility = View.GONE
        }
    }

    private fun goToGoodList(brandId: Int) {
        val bundle = Bundle()
        bundle.putInt("BRAND_ID", brandId)
        (context as BaseActivity).start(GoodListFragment.newInstance(bundle))
    }
}
