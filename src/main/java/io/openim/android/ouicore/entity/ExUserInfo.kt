/*
 * Gives an SDK UserInfo the sortLetter and key fields of CommEx for indexed contact lists.
 */
package io.openim.android.ouicore.entity

import io.openim.android.ouicore.ex.CommEx
import io.openim.android.sdk.models.UserInfo

/** A contact row: the user plus its index letter and sort key. */
class ExUserInfo : CommEx() {
    var userInfo: UserInfo? = null
}
