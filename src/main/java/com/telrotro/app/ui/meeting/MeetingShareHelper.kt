/*
 * Shares a meeting room in two steps: a view model scoped to the activity builds the share
 * message, and an observer forwards it through the target-selection screen. Observers are attached
 * only once per activity, and later calls only start a new share.
 */
package com.telrotro.app.ui.meeting

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.telrotro.app.vm.MeetingShareViewModel
import com.telrotro.shybase.base.LoadingHost
import com.telrotro.shybase.model.MeetingRoom
import io.openim.android.ouicore.im.IMUtil
import io.openim.android.ouicore.vm.ForwardVM
import io.openim.android.ouicore.vm.SelectTargetVM
import io.openim.android.ouicore.vm.handoffForward
import io.openim.android.ouicore.vm.handoffSelectTarget
import io.openim.android.sdk.models.Message
import java.util.Collections
import java.util.WeakHashMap

object MeetingShareHelper {
    /**
     * Activities that already have observers. Weak keys let a destroyed activity be collected
     * without being removed by hand.
     */
    private val observed: MutableSet<FragmentActivity> =
        Collections.newSetFromMap(WeakHashMap())

    fun share(activity: FragmentActivity, room: MeetingRoom) {
        val vm = ViewModelProvider(activity).get(MeetingShareViewModel::class.java)
        // add returns false for an activity seen before, so repeat shares do not stack duplicate
        // observers.
        if (observed.add(activity)) {
            if (activity is LoadingHost) {
                vm.isLoading().observe(activity) { loading ->
                    if (loading == true) activity.showLoading()
                    else activity.hideLoading()
                }
            }
            // Runs each time the view model posts a prepared message. Both forwarding view models
            // are set up before navigation, so the selection screen can read them.
            vm.ready.observe(activity) { msg: Message ->
                // 直接进入 SelectTargetActivityV3 选择目标，转发已准备好的消息
                val fvm = ViewModelProvider(activity).get(ForwardVM::class.java)
                fvm.handoffForward()
                fvm.prepareDirectMessage(msg, IMUtil.getMsgParse(msg)?.toString())
                SelectTargetVM()
                    .setIntention(SelectTargetVM.Intention.Forward)
                    .handoffSelectTarget()
                ARouter.getInstance()
                    .build("/group/SelectTargetActivityV3")
                    .navigation()
            }
        }
        // Runs on every call, after any observers are attached, so the first result still reaches
        // them.
        vm.share(room)
    }
}
