/*
 * Callable object that returns a new, empty mutable goods list on each call.
 */
package com.cyvoza.app.ui.activity

import com.cyvoza.app.modle.bean.GoodInfo

object GoodListDataFactory : () -> List<GoodInfo> {
    override operator fun invoke(): List<GoodInfo> {
        return ArrayList()
    }
}
