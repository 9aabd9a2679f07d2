package io.openim.android.ouiconversation.adapter

import io.openim.android.ouicore.entity.MeetingInviteBean
import io.openim.android.sdk.models.Message

fun Message.canMultiForward(): Boolean {
    // 状态 1、3 的消息不可多选转发
    if (status == 1 || status == 3) return false
    // Type 110 qualifies only when its custom data is a meeting invite; unlisted types never do.
    return when (contentType) {
        101,
        102,
        103,
        104,
        105,
        106,
        114,
        -> true
        110 -> MeetingInviteBean.isMeetingMessage(customElem?.data)
        else -> false
    }
}
