package com.cyvoza.app.modle.recycler.preview

import com.cyvoza.app.modle.recycler.BaseRecyclerItem

/**
 *
 * @Description        已阅读协议标志
 */
class PreviewProtocolItem : BaseRecyclerItem() {

}
