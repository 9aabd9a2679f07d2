/*
 * Cancels a shown notification by id, using the application context from BaseApp.
 */
package io.openim.android.ouicore.utils

import androidx.core.app.NotificationManagerCompat
import io.openim.android.ouicore.base.BaseApp

object NotificationUtil {
    fun cancelNotify(id: Int) {
        NotificationManagerCompat.from(BaseApp.inst()).cancel(id)
    }
}
