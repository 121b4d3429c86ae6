package com.cyvoza.app.modle.recycler.preview

import com.cyvoza.app.modle.recycler.BaseRecyclerItem

/**
 * @Description 输入地址
 */
class PreviewInputAddressItem : BaseRecyclerItem(){
}
