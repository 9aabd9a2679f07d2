/*
 * Holds a replaceable user-id predicate that reports no system user until it is replaced.
 */
package io.openim.android.ouicore.utils

/** 系统（官方）用户判断，由上层在启动时注入。 */
object OfficialIdentity {
    @Volatile
    var systemUser: (String?) -> Boolean = { false }
}
