/*
 * Function object that gives back a fresh, empty string list each time it is invoked.
 */
package com.cyvoza.app.ui.fragment

object SpecValuesFactory : () -> List<String> {
    override fun invoke(): List<String> {
        return ArrayList()
    }
}
