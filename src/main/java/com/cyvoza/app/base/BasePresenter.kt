/*
 * Presenter contract exposing two load-mode codes and a destroyView teardown hook.
 */
package com.cyvoza.app.base

/**
 * 基础类
 */
interface BasePresenter {
    companion object {
        val INIT_DATA = 10
        val LOAD_MORE = 11
    }
    fun destroyView()
}
