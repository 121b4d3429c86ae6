/*
 * Lists the user's delivery addresses, loaded through AddressManagePresenter, which reports back
 * through onAddressListResponse. Adding an address or tapping an item's update icon opens
 * AddEditAddressFragment for a result, and the list is fetched again only when that screen returns
 * FROM_EDIT. When opened with REQUEST_CODE 1, tapping an item or pressing back hands an address to
 * the caller before popping.
 */
package com.cyvoza.app.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.modle.bean.AddressInfo
import com.cyvoza.app.presenter.impl.AddressManagePresenter
import com.cyvoza.app.ui.adapter.AddressManageAdapter
import com.cyvoza.app.ui.view.AddressManageView
import com.cyvoza.app.ui.widget.MyToolBar
import com.cyvoza.app.utils.Utils

class AddressManageFragment : BaseFragment(), AddressManageView{
    private val TAG:String="收货地址管理"
    /**
     * TO_EDIT is the request code for the add/edit screen; FROM_EDIT is the result code it must
     * send to trigger a reload.
     */
    private val TO_EDIT:Int=10
    private val FROM_EDIT:Int=11
    private val mPresenter by lazy { AddressManagePresenter(this) }
    /**
     * The adapter holds this same list, so clearing and refilling it followed by
     * notifyDataSetChanged refreshes the view.
     */
    private val mData:MutableList<AddressInfo> by lazy { ArrayList<AddressInfo>() }
    private val mAdapter by lazy { AddressManageAdapter(R.layout.item_address,mData) }



    override fun getLayoutRes(): Int {
        return R.layout.activity_address_manage
    }

    override fun initData() {
        // The dialog is dismissed in onAddressListResponse, on both success and failure.
        showDelayDialog()
        mPresenter.getAddressList()
    }

    override fun initView() {
        super.initView()
        requireView().findViewById<MyToolBar>(R.id.toolbar).setOnBackClickListener { onBackPressedSupport() }
        requireView().findViewById<MyToolBar>(R.id.toolbar).setTitle(TAG)
        initRecyclerView()
    }

    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.rc_address_list).layoutManager = LinearLayoutManager(baseActivity)
        requireView().findViewById<RecyclerView>(R.id.rc_address_list).adapter = mAdapter
    }
    override fun onAddressListResponse(isSuccess: Boolean, data: List<AddressInfo>?) {
        dismissDelayDialog()
        // On failure or null data the previous list is kept as it is.
        if (isSuccess&&data!=null){
            mData.clear()
            mData.addAll(data)
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Back is always consumed: a list [A, B] returns A to the caller, and an empty list returns
     * null.
     */
    override fun onBackPressedSupport(): Boolean {
        if (mData.isEmpty()){
            onActivityBack(null)
        }else{
            onActivityBack(mData[0])
        }
        return true
    }

    override fun initListener() {

        with(Utils) {
            requireView().findViewById<TextView>(R.id.tv_add_address).setOnSingleClickListener {
                val arguments = Bundle()
                arguments.putInt("type",AddEditAddressFragment.ADD_ADDRESS)
                baseActivity.startForResult(AddEditAddressFragment.newInstance(arguments),TO_EDIT)
            }
        }


        // Only the iv_update child reacts, opening the edit screen with that item's addressId
        // under "ID".
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id==R.id.iv_update){
                val addressInfo = adapter.getItem(position) as AddressInfo
                val arguments = Bundle()
                arguments.putInt("type",AddEditAddressFragment.EDIT_ADDRESS)
                arguments.putInt("ID",addressInfo.addressId)
                baseActivity.startForResult(AddEditAddressFragment.newInstance(arguments),TO_EDIT)
            }
        }

        mAdapter.setOnItemClickListener { adapter, _, position ->
            val addressInfo = adapter.getItem(position) as AddressInfo
            onActivityBack(addressInfo)
        }
    }

    private val FROM_ADDRESS=2
    /**
     * A result, code FROM_ADDRESS (2), is set only when REQUEST_CODE is 1; in every case the
     * fragment then pops.
     */
    private fun onActivityBack(addressInfo: AddressInfo?) {
        arguments?.let {
            if(it.getInt("REQUEST_CODE",0)==1){
                val bundle = Bundle()
                bundle.putSerializable("ADDRESS", addressInfo)
                setFragmentResult(FROM_ADDRESS, bundle)
            }
        }
        pop()
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        if (requestCode==TO_EDIT&&resultCode==FROM_EDIT){
            // Calling initData again shows the dialog and fetches the whole list.
            initData()
        }
    }

    override fun onDestroyView() {
        // The presenter is detached before the view is torn down.
        mPresenter.destroyView()
        super.onDestroyView()
    }

    companion object{
        /**
         * Arguments are never null; without args an empty Bundle is set, so REQUEST_CODE reads as
         * 0 and no result is sent.
         */
        fun newInstance(args: Bundle? = null): AddressManageFragment{
            val fragment = AddressManageFragment()
            args?.apply {
                fragment.setArguments(this)
            } ?: fragment.setArguments(Bundle())
            return fragment
        }
    }
}
