/*
 * Holds a visibility flag and a nullable, reassignable quota description.
 */
package com.cyvoza.app.modle.bean

data class AgentQuotaDescInfo(
    val isView:Boolean,
    var agentQuotaDesc:String?
)
