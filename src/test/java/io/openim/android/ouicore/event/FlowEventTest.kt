/*
 * Checks that FlowEvent.observe delivers only events of the observed class, and only while the
 * owner's lifecycle is alive. Events are posted, then the main looper is idled for delivery. After
 * the owner is destroyed, later posts must not reach the observer.
 */
package io.openim.android.ouicore.event

import android.os.Looper
import androidx.activity.ComponentActivity
import io.openim.android.ouicore.base.BaseApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class FlowEventTest {

    @Test
    fun observerGetsEventsOfItsTypeUntilItsOwnerIsDestroyed() {
        val owner = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val received = mutableListOf<ImAppEvent.ChatMsgClear>()
        FlowEvent.observe(owner.get(), ImAppEvent.ChatMsgClear::class.java) { received += it }

        // A String event does not match the observed class and must not appear in the list.
        FlowEvent.post("not a chat event")
        FlowEvent.postImApp(ImAppEvent.ChatMsgClear("c1"))
        // Delivery happens on the main looper, so nothing arrives until it is idled.
        shadowOf(Looper.getMainLooper()).idle()
        // The list compares equal to a fresh ChatMsgClear("c1"), so the event class uses value
        // equality.
        assertEquals(listOf(ImAppEvent.ChatMsgClear("c1")), received)

        owner.pause().stop().destroy()
        FlowEvent.postImApp(ImAppEvent.ChatMsgClear("c2"))
        shadowOf(Looper.getMainLooper()).idle()
        // "c2" is dropped because the observer's owner has been destroyed.
        assertEquals(1, received.size)
    }
}
