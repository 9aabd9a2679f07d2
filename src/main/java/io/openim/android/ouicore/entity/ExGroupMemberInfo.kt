/*
 * Gives an SDK GroupMembersInfo the sortLetter and key fields of CommEx, so member lists index and
 * sort like contacts.
 */
package io.openim.android.ouicore.entity

import io.openim.android.ouicore.ex.CommEx
import io.openim.android.sdk.models.GroupMembersInfo

/** A group member row: the member plus its index letter and sort key. */
class ExGroupMemberInfo : CommEx() {
    var groupMembersInfo: GroupMembersInfo? = null
}
