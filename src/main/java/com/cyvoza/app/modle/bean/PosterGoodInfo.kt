package com.cyvoza.app.modle.bean

import java.io.Serializable

/**
 * What a good's share poster shows, built by the screen that shares it and handed to the poster
 * screen as a Serializable extra.
 */
class PosterGoodInfo : Serializable {
    var commodityId: Int = 0
    var goodName: String = ""
    var logoPath: String = ""
    var price: Double = 0.0
    /**
     * Both prices are Doubles here, though other good beans carry prices as strings.
     */
    var originPrice: Double = 0.0
}
