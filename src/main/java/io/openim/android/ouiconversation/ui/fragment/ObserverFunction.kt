/*
 * Wraps a plain function as a LiveData Observer whose equals and hashCode follow the wrapped
 * function, so two wrappers around an equal function compare equal.
 */
package io.openim.android.ouiconversation.ui.fragment

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * LiveData 观察者：把函数适配为 Observer，按被包装的函数判等。
 */
private class ObserverFunction<T>(private val function: (T) -> Unit) : Observer<T>,
    FunctionAdapter {
    override fun onChanged(value: T) = function(value)

    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) {
            // Any observer that is also a FunctionAdapter matches when the delegates are equal,
            // which keeps equals consistent with hashCode.
            this.functionDelegate == other.functionDelegate
        } else false
    }

    override fun hashCode(): Int = this.functionDelegate.hashCode()

    override fun getFunctionDelegate(): Function<*> = function
}
