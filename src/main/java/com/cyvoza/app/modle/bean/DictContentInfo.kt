/*
 * Data class holding one content string; equality compares that string.
 */
package com.cyvoza.app.modle.bean

data class DictContentInfo(
        val content:String
){

}
