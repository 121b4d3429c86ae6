package com.cyvoza.app.modle.net

/**
 * Format template taking the group buying id, group list id and inviter id.
 */
object GroupShareUrlTemp : () -> String {
    /**
     * Needs three integers in order, e.g. format(template, 12, 3, 45).
     */
    override fun invoke(): String {
        // The parameters follow the hash, so they stay in the fragment, not the query.
        return HttpApis.HOST_API + "/wap/index.html#/groupDetail?groupBuyingId=%d&groupListId=%d&inviteId=%d"
    }
}
