/*
 * Broadcasts events of any type to observers that filter by class. Each observer collects in its
 * owner's lifecycleScope.
 */
package io.openim.android.ouicore.event

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * 应用内事件总线：任意线程发送，观察者在主线程按类型接收，直到其生命周期销毁。
 */
object FlowEvent {

    private val events = MutableSharedFlow<Any>(extraBufferCapacity = 64)

    fun post(event: Any) {
        // tryEmit never suspends. With no collectors the event is simply dropped, and when 64
        // buffered events are still undelivered a new one is lost.
        events.tryEmit(event)
    }

    fun postImApp(event: ImAppEvent) {
        post(event)
    }

    fun <T : Any> observe(owner: LifecycleOwner, type: Class<T>, block: (T) -> Unit) {
        owner.lifecycleScope.launch {
            events.collect { if (type.isInstance(it)) block(type.cast(it)!!) }
        }
    }
}
