/*
 * Plain data holder pairing a product category's id, name and logo path.
 */
package com.cyvoza.app.modle.bean

data class GoodCategoryInfo(var logoPath: String,
                            var kindName: String,
                            var kindId: Int)
