/*
 * Shows a two-pane brand browser: a vertical list of top-level brands beside a three-column grid
 * of the selected brand's sub-brands. initData opens a delay dialog and asks the presenter for
 * brands, and onBrandResponse closes it, fills the list and preselects the first brand. Both
 * adapters hold the lists the fragment edits in place, so changes show only after
 * notifyDataSetChanged.
 */
package com.cyvoza.app.ui.fragment

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.modle.bean.BrandInfo
import com.cyvoza.app.presenter.impl.BrandFPresenter
import com.cyvoza.app.ui.activity.GoodListActivity
import com.cyvoza.app.ui.adapter.FirstBrandAdapter
import com.cyvoza.app.ui.adapter.SecondBrandAdapter
import com.cyvoza.app.ui.view.BrandFView
import kotlinx.android.synthetic.main.fragment_brand.*
import org.jetbrains.anko.support.v4.startActivity

class BrandFragment : BaseFragment() , BrandFView{

    private val mPresenter by lazy { BrandFPresenter(this) }
    private val mFirstBrands by lazy { mutableListOf<BrandInfo>() }
    private val mSecondBrands by lazy { mutableListOf<BrandInfo.BrandListBean>() }
    /**
     * The adapters keep these exact list objects, which is why updates use clear and addAll rather
     * than assigning new lists.
     */
    private val mFirstAdapter by lazy { FirstBrandAdapter(R.layout.item_first_brand,mFirstBrands) }
    private val mSecondAdapter by lazy { SecondBrandAdapter(R.layout.item_second_brand,mSecondBrands) }
    override fun getLayoutRes() = R.layout.fragment_brand

    override fun initView() {
        rv_first.layoutManager = LinearLayoutManager(activity)
        rv_first.adapter = mFirstAdapter
        // Sub-brands are laid out three per row.
        rv_second.layoutManager = GridLayoutManager(activity,3)
        rv_second.adapter = mSecondAdapter
    }

    override fun initData() {
        showDelayDialog()
        mPresenter.brandList()
    }

    override fun initListener() {
       // Mark the clicked first-level brand as selected and show its sub-brands
       mFirstAdapter.setOnItemClickListener { adapter, view, position ->
           adapter.data.forEachIndexed { index, any ->
               (any as BrandInfo).selected = position==index
           }
           // The tapped brand's brandList replaces the grid contents.
           val brandList = (adapter.data[position] as BrandInfo).brandList
           mSecondBrands.clear()
           mSecondBrands.addAll(brandList)
           mSecondAdapter.notifyDataSetChanged()
           // Redraws the first list so the changed selected flags show.
           adapter.notifyDataSetChanged()
       }
        mSecondAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as BrandInfo.BrandListBean
            val brandId = item.brandId
            // GoodListActivity receives the sub-brand's brandId under the "BRAND_ID" key.
            startActivity<GoodListActivity>("BRAND_ID" to brandId)
        }
    }

    override fun onBrandResponse(isSuccess: Boolean, data: List<BrandInfo>?) {
        dismissDelayDialog()
        // On failure or null data the dialog still closes, but both lists keep their old contents.
        if (isSuccess && data!=null){
            mFirstBrands.clear()
            mFirstBrands.addAll(data)
            // The size check keeps index 0 from being read when the response is empty.
            if (mFirstBrands!=null&&mFirstBrands.size>0){
                val firstBrandInfo = mFirstBrands[0].apply {
                    selected = true
                }
                val brandList = firstBrandInfo.brandList
                mSecondBrands.clear()
                mSecondBrands.addAll(brandList)
            }
            mFirstAdapter.notifyDataSetChanged()
            mSecondAdapter.notifyDataSetChanged()
        }
    }
}
