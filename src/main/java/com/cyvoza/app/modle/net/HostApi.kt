/*
 * Returns one fixed HTTPS base address string, with no trailing slash, from invoke.
 */
package com.cyvoza.app.modle.net

object HostApi : () -> String {
    override fun invoke(): String = "https://m.shop.example"
}
