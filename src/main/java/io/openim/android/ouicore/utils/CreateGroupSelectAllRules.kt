/*
 * Decides whether a contact is left out of select-all when a group is being created. The Context
 * overload gathers three inputs: the resource flag, whether the logged-in user is a system user,
 * and the contact's isGfUser result. It then hands them to the pure four-flag overload.
 */
package io.openim.android.ouicore.utils

import android.content.Context
import io.openim.android.ouicore.R
import io.openim.android.ouicore.facade.OuiCoreFacades

object CreateGroupSelectAllRules {

    fun shouldSkipOfficialCs(context: Context, createGroup: Boolean, userId: String?): Boolean {
        // Outside group creation nothing is skipped, and the resource and login lookups are never
        // made.
        if (!createGroup) return false
        val configRestrictOfficialCs =
            context.resources.getBoolean(
                R.bool.config_create_group_select_all_exclude_official_cs
            )
        // A null login facade counts as not a system user, so the skip can still apply.
        val currentUserIsSystem = OuiCoreFacades.loginUserFace?.isSystemUser() == true
        val officialCs = Constants.isGfUser(userId)
        return shouldSkipOfficialCs(
            true,
            configRestrictOfficialCs,
            currentUserIsSystem,
            officialCs
        )
    }

    /**
     * Whether [Constants.isGfUser] contacts are excluded from create-group default select-all.
     * Logged-in system users are never excluded.
     */
    fun shouldSkipOfficialCs(
        createGroup: Boolean,
        featureOn: Boolean,
        currentUserIsSystem: Boolean,
        officialCs: Boolean,
    ): Boolean {
        // Example: feature on, non-system user and an isGfUser contact give true; flipping any one
        // flag gives false.
        return createGroup && featureOn && !currentUserIsSystem && officialCs
    }
}
