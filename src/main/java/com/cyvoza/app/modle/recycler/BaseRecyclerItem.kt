package com.cyvoza.app.modle.recycler

/**
 * 列表item数据的父类
 */
open class BaseRecyclerItem
