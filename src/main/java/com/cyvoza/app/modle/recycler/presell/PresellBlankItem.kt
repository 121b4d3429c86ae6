/*
 * Carries no data; its type alone marks a blank recycler entry.
 */
package com.cyvoza.app.modle.recycler.presell

import com.cyvoza.app.modle.recycler.BaseRecyclerItem

class PresellBlankItem : BaseRecyclerItem(){

}
