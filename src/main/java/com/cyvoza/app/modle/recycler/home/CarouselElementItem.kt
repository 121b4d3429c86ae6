package com.cyvoza.app.modle.recycler.home

import com.cyvoza.app.modle.bean.Element
import com.cyvoza.app.modle.recycler.BaseRecyclerItem

/**
 * 首页轮播图数据封装Item类
 * @param element 首页Element数据bean
 */
data class CarouselElementItem(val element: Element) : BaseRecyclerItem()
