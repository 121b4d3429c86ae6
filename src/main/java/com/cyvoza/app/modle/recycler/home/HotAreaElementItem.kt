package com.cyvoza.app.modle.recycler.home

import com.cyvoza.app.modle.bean.Element
import com.cyvoza.app.modle.recycler.BaseRecyclerItem

/**
 * 首页热区数据封装Item类
 * @param element 首页Element数据bean
 */
data class HotAreaElementItem(val element: Element) : BaseRecyclerItem()
