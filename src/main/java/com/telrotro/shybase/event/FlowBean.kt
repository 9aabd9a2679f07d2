/*
 * Wraps a FlowType as the single payload of a bus event.
 */
package com.telrotro.shybase.event

/** An app event on the FlowEvent bus. */
data class FlowBean(val event: FlowType)

enum class FlowType {
    /** The user logged out; pages of the old session close. */
    Logout,
}
