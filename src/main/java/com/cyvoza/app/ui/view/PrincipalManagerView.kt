/*
 * One callback that hands over a principal list, possibly null, with a success flag.
 */
package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.PrincipalList

interface PrincipalManagerView {

    fun onGetPrincipalList(isSuccess: Boolean, principalList: PrincipalList?)
}
