/*
 * Each call returns a new, empty ArrayList of SaidListBean, never a shared one.
 */
package com.cyvoza.app.ui.activity

import com.cyvoza.app.modle.bean.GoodDetailInfo

    internal val speaksListProvider: () -> MutableList<GoodDetailInfo.SaidListBean> = { ArrayList<GoodDetailInfo.SaidListBean>() }
