package io.openim.android.ouicore.base

import android.content.Intent
import io.openim.android.ouicore.utils.FontScaleLevel
import io.openim.android.ouicore.utils.FontScalePreference
import io.openim.android.ouicore.utils.LanguageUtil
import io.openim.android.ouicore.utils.SharedPreferencesUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class FixedFontScaleTest {

    class SettingsProbeActivity : FixedFontScaleAppCompatActivity()

    class MainProbeActivity : FixedFontScaleAppCompatActivity()

    @After
    fun tearDown() {
        FontScalePreference.persist(BaseApp.inst(), FontScaleLevel.NORMAL)
    }

    @Test
    fun switchingLevelPersistsItRestartsMainAndScreensIgnoreSystemScale() {
        RuntimeEnvironment.setFontScale(1.3f)
        val settings = Robolectric.buildActivity(SettingsProbeActivity::class.java).setup().get()
        // The stored level (normal) wins over the system font scale.
        assertEquals(1.0f, settings.resources.configuration.fontScale, 0.001f)

        LanguageUtil.switchFontScale(FontScaleLevel.LARGE, settings, MainProbeActivity::class.java)

        assertEquals("large", SharedPreferencesUtil.get(BaseApp.inst()).getString("font_scale_sp"))
        val restart = shadowOf(settings).nextStartedActivity
        assertEquals(MainProbeActivity::class.java.name, restart.component?.className)
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(settings.isFinishing)
        val main = Robolectric.buildActivity(MainProbeActivity::class.java, restart).setup().get()
        assertEquals(FontScaleLevel.LARGE.scale, main.resources.configuration.fontScale, 0.001f)
    }
}
