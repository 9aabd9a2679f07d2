/*
 * Sends a red packet from a form and posts its message into the chat that started this screen.
 * Without send permission it shows a toast and finishes. On send it parses amount and count,
 * creates the packet through the suspend call, builds the red packet message and hands it to the
 * open chat's ChatVM through ChatSessionRegistry, then closes. On failure it shows the error and
 * enables the button again.
 */
package io.openim.android.ouiconversation.ui.red

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.telrotro.shybase.base.ShyBaseBindingActivity
import io.openim.android.ouiconversation.R
import io.openim.android.ouiconversation.databinding.ActivitySendRedPacketBinding
import io.openim.android.ouiconversation.red.RedPacketSendAuth
import io.openim.android.ouiconversation.session.ChatSessionRegistry
import io.openim.android.ouiconversation.vm.RedViewModel
import io.openim.android.ouicore.base.BaseApp
import io.openim.android.ouicore.im.IMUtil
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/** Sends a red packet into the open chat (extras group_id: peer or group, is_person: 1 single / 2 group). */
class SendRedPacketActivity : ShyBaseBindingActivity<ActivitySendRedPacketBinding>() {

    override fun onCreateAfterSuper(savedInstanceState: Bundle?) {
        if (!RedPacketSendAuth.canSend(this)) {
            toast(getString(R.string.red_packet_no_permission))
            finish()
        }
    }

    override fun onInitView(binding: ActivitySendRedPacketBinding) {
        val isPerson = intent.getIntExtra("is_person", 1)
        // A single chat always sends one packet, so the count is prefilled with 1.
        if (isPerson == 1) binding.etCount.setText("1")
        binding.btnSend.setOnClickListener {
            // An unparseable amount or count does nothing: "12.5" parses, while "" or "abc"
            // returns here.
            val amount = binding.etAmount.text.toString().toDoubleOrNull() ?: return@setOnClickListener
            val count = binding.etCount.text.toString().toIntOrNull() ?: return@setOnClickListener
            val blessing = binding.etBlessing.text.toString().ifBlank { getString(R.string.string_red_blessing) }
            // Disabled while the request runs so it cannot be sent twice; only the failure path
            // enables it again.
            binding.btnSend.isEnabled = false
            lifecycleScope.launch {
                try {
                    val packet = RedViewModel().sendRedPacketSuspend(
                        intent.getStringExtra("group_id").orEmpty(), isPerson, amount, count, blessing,
                    )
                    val msg = IMUtil.createRedPacketMessage(
                        packet.red_packet_id, amount, count, BaseApp.inst().loginCertificate?.nickname, isPerson, blessing,
                    )
                    // The message is sent only if a chat is still registered and the builder
                    // returned a message; the screen closes either way.
                    if (msg != null) ChatSessionRegistry.chatVm?.sendMsg(msg)
                    finish()
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    toast(e.message ?: getString(R.string.expand_err_create_red_packet))
                    binding.btnSend.isEnabled = true
                }
            }
        }
    }
}
