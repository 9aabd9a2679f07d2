/*
 * The value is held from construction, so the first observers receive it at once.
 */
package io.openim.android.ouicore.base.vm

import androidx.lifecycle.MutableLiveData

/** 带初始值的 LiveData。 */
class State<T>(value: T) : MutableLiveData<T>(value) {
    /** Re-emits the current value (after it was changed in place). */
    fun update() {
        value = value
    }
}
