/*
 * Function object that returns a new, empty CountDownBean list on each call.
 */
package com.cyvoza.app.ui.fragment

import com.cyvoza.app.modle.bean.CountDownBean

object CountDownBeansFactory : () -> ArrayList<CountDownBean> {
    override fun invoke(): ArrayList<CountDownBean> {
        return ArrayList()
    }
}
