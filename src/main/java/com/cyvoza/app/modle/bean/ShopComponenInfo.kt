/*
 * Pairs one BgElement with a read-only list of Element values.
 */
package com.cyvoza.app.modle.bean

data class ShopComponenInfo(
    val bgElement: BgElement,
    val elements: List<Element>
)
