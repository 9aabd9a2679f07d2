/*
 * Holds one shared ContactListVM reference, marked volatile so that other threads see updates.
 */
package io.openim.android.ouicore.vm

/** The live conversation list, for screens that delete a conversation from outside the list. */
object ContactListRegistry {
    @Volatile
    var instance: ContactListVM? = null
}
