/*
 * Keeps the live activities in the order they were pushed. Push and remove are synchronized, and
 * readers get a copy.
 */
package io.openim.android.ouicore.utils

import android.app.Activity

/** 已创建、未销毁的 Activity 栈（由 BaseApp 的生命周期回调维护）。 */
object ActivityManager {

    private val stack = mutableListOf<Activity?>()

    @Synchronized
    fun push(activity: Activity) {
        stack.add(activity)
    }

    @Synchronized
    fun remove(activity: Activity) {
        stack.remove(activity)
    }

    /** 自底向上的快照。 */
    @Synchronized
    fun getActivityStack(): List<Activity?> = ArrayList(stack)

    /** 结束所有 Activity，[keep] 中的类型除外。 */
    fun finishAllExceptActivity(vararg keep: Class<*>) {
        // Iterates a snapshot copy, so removals made while activities finish do not disturb the
        // loop. Activities that are already finishing, and instances of any kept class, are
        // skipped.
        getActivityStack().forEach { activity ->
            if (activity != null && keep.none { it.isInstance(activity) } && !activity.isFinishing) {
                activity.finish()
            }
        }
    }
}
