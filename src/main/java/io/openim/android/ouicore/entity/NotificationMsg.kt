/*
 * Keeps the group and the operating user as untyped key-value maps.
 */
package io.openim.android.ouicore.entity

/** The detail of a group notification message (contentType 1502), as the SDK writes it. */
class NotificationMsg {
    var group: Map<String, Any?>? = null
    var opUser: Map<String, Any?>? = null
}
