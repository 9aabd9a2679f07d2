/*
 * Checks HasPermissions.safeGo: with the permission already granted it calls the listener at once
 * and sends no request; without it, it asks the activity, and on denial it opens the app's system
 * settings page instead of calling the listener. The request and the later activity start are read
 * from Robolectric's shadows.
 */
package io.openim.android.ouicore.utils

import android.Manifest
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.activity.ComponentActivity
import io.openim.android.ouicore.base.BaseApp
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class HasPermissionsTest {

    /**
     * How many times the listener ran; each test gets a new instance, so this starts at 0.
     */
    private var granted = 0

    private val listener = object : HasPermissions.OnGrantedListener {
        override fun onGranted() {
            granted++
        }
    }

    private fun activity(): ComponentActivity =
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

    @Test
    fun grantedPermissionRunsAtOnceWithoutAsking() {
        val activity = activity()
        // The grant is made on the application's shadow, where the permission check looks.
        shadowOf(BaseApp.inst()).grantPermissions(Manifest.permission.CAMERA)

        HasPermissions(activity, Manifest.permission.CAMERA).safeGo(listener)

        assertEquals(1, granted)
        // No request reached the activity, so the user was never asked.
        assertEquals(null, shadowOf(activity).lastRequestedPermission)
    }

    @Test
    fun missingPermissionIsAskedAndDenialLeadsToSettingsInsteadOfRunning() {
        val activity = activity()

        HasPermissions(activity, Manifest.permission.CAMERA).safeGo(listener)

        val request = shadowOf(activity).lastRequestedPermission
        // Exactly the one missing permission was requested.
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), request.requestedPermissions)
        // Robolectric shows no dialog, so the denial is delivered by calling the result callback
        // with the request's own code and permissions.
        @Suppress("DEPRECATION")
        activity.onRequestPermissionsResult(
            request.requestCode,
            request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED),
        )
        assertEquals(0, granted)
        // The next activity started is the system page with this app's details.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }
}
