/*
 * Robolectric tests drive LuckyWheelActivity and LuckyWheelRecordsActivity against
 * ContentTestEnv's stub server, whose draw picks a prize by the probability each WheelPrize
 * carries. onlyPrize rewrites those probabilities so that a chosen slot always wins, which fixes
 * each spin's outcome in advance. Tests wait on the view model's uiState and on the draws the
 * server stored. They count draw calls in the server's log to prove that a spin with no chances
 * left never reaches the server.
 */
package com.telrotro.app.ui.content

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.models
import com.telrotro.app.R
import com.telrotro.app.ui.content.ContentTestEnv.Companion.tipShown
import com.telrotro.app.ui.content.ContentTestEnv.Companion.waitUntil
import com.telrotro.app.ui.lottery.LuckyWheelActivity
import com.telrotro.app.ui.lottery.LuckyWheelRecordsActivity
import com.telrotro.app.ui.lottery.LuckyWheelWinDialog
import com.telrotro.shybase.model.BigWheelRecordItem
import io.openim.android.ouicore.base.BaseApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.server.WheelPrize

/** The lucky wheel: spins drawn by the server's prize probabilities, the win dialog, records by tab. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class LuckyWheelTest {
    private lateinit var env: ContentTestEnv

    @Before
    fun setUp() {
        env = ContentTestEnv()
    }

    @After
    fun tearDown() = env.stop()

    /** Only the prize in [slot] can be drawn. */
    private fun onlyPrize(slot: Int) {
        // Rebuilds each prize with probability 1.0 for slot and 0.0 for the rest, keeping name,
        // type, reward and big-prize flag; with eight prizes, slot 3 gives weights
        // 0,0,0,1,0,0,0,0.
        val prizes = env.content.wheelPrizes.mapIndexed { i, p ->
            WheelPrize(p.name, p.type, p.reward, if (i == slot) 1.0 else 0.0, p.isBigPrize)
        }
        // Cleared and refilled rather than reassigned, so the same list object carries the new
        // weights.
        env.content.wheelPrizes.clear()
        env.content.wheelPrizes.addAll(prizes)
    }

    @Test
    fun spinsShowTheDrawnPrizeAndRecordsFilterByTab() {
        env.me.wheelChances = 2
        onlyPrize(3) // 保温杯 (goods)
        val wheel = Robolectric.buildActivity(LuckyWheelActivity::class.java).setup().get()
        val view = wheel.window.decorView
        // All eight prizes from the server have reached the view model.
        waitUntil("the wheel loaded") { wheel.viewModel.uiState.value.prizes.size == 8 }
        assertEquals("保温杯", view.findViewById<android.view.View>(R.id.prizeSlot3).findViewById<TextView>(R.id.tvPrizeName).text.toString())

        view.findViewById<android.view.View>(R.id.btnSpin).performClick()
        waitUntil("the win dialog") { ShadowDialog.getLatestDialog() is LuckyWheelWinDialog }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("保温杯", dialog.findViewById<TextView>(R.id.tvWinPrizeName).text.toString())
        // The winning slot is marked selected once the spin stops on it.
        assertTrue(view.findViewById<android.view.View>(R.id.prizeSlot3).isSelected)
        // Waits for both the new chance count and the end of the spin before the next tap.
        waitUntil("one chance left") { wheel.viewModel.uiState.value.chanceCount == 1 && !wheel.viewModel.uiState.value.spinning }

        onlyPrize(1) // 谢谢参与
        view.findViewById<android.view.View>(R.id.btnCenterSpin).performClick()
        // The second draw comes from the centre button and is counted on the server.
        waitUntil("the second draw") { env.me.wheelRecords.size == 2 }
        waitUntil("no chance left") { wheel.viewModel.uiState.value.chanceCount == 0 }
        // Out of chances: the server is not asked again.
        view.findViewById<android.view.View>(R.id.btnSpin).performClick()
        // Two draws in all: the tap with no chances was stopped in the app.
        assertEquals(2, env.server.calls.count { it.path.endsWith("big_wheel/draw") })

        // Changed before the records page opens, so its first load shows that record with the
        // logistics action.
        env.me.wheelRecords.first { it.prize.type == "goods" }.status = 2 // shipped
        val records = Robolectric.buildActivity(LuckyWheelRecordsActivity::class.java).setup().get()
        val rv = records.window.decorView.findViewById<RecyclerView>(R.id.rvRecords)
        fun names() = rv.models.orEmpty().map { (it as BigWheelRecordItem).prizeName }
        // Newest first: the second draw is listed ahead of the first.
        waitUntil("all records") { names() == listOf("谢谢参与", "保温杯") }
        // Laying out creates the view holders that findViewHolderForAdapterPosition needs.
        ContentTestEnv.layOut(records.window.decorView)
        val logistics = rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.btnRecordAction)
        assertEquals("查看物流", logistics.text.toString())
        records.window.decorView.findViewById<android.view.View>(R.id.tabInProgress).performClick()
        // The goods record is still in progress after shipping; the no-prize draw counts as done.
        waitUntil("in progress") { names() == listOf("保温杯") }
        records.window.decorView.findViewById<android.view.View>(R.id.tabDone).performClick()
        waitUntil("done") { names() == listOf("谢谢参与") }
    }

    @Test
    fun aSpinTheServerRefusesShowsItsMessageAndTheChanceCountAnew() {
        env.me.wheelChances = 1
        val wheel = Robolectric.buildActivity(LuckyWheelActivity::class.java).setup().get()
        val view = wheel.window.decorView
        waitUntil("the wheel loaded") { wheel.viewModel.uiState.value.chanceCount == 1 }
        // The server now holds zero while the app still shows one, so the tap still sends a draw.
        env.me.wheelChances = 0 // used on another device

        view.findViewById<android.view.View>(R.id.btnSpin).performClick()
        waitUntil("the refusal shown") { tipShown("抽奖次数不足") }
        // After the refusal the page reloads the count from the server rather than keeping its
        // own.
        waitUntil("the count reloaded") { view.findViewById<TextView>(R.id.tvChanceCount).text.toString() == "剩余抽奖次数：0" }
        view.findViewById<android.view.View>(R.id.btnSpin).performClick()
        // Only the first, refused draw reached the server; the second tap already saw zero.
        assertEquals(1, env.server.calls.count { it.path.endsWith("big_wheel/draw") })
    }
}
