/*
 * Carries the target picker's purpose, the picked targets and a finish callback, and passes itself
 * to the picker through a top-level variable. setIntention returns this, so a caller can chain it
 * straight into handoffSelectTarget.
 */
package io.openim.android.ouicore.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** What the target picker is opened for, handed to it before it opens. */
class SelectTargetVM : ViewModel() {
    enum class Intention { Forward, isCreateGroup }

    /**
     * Forward is the default when setIntention is never called.
     */
    var intention: Intention = Intention.Forward
        private set

    fun setIntention(intention: Intention): SelectTargetVM {
        this.intention = intention
        return this
    }

    /** One picked target: a user or group id, its name and avatar. */
    class Target(val key: String?, val name: String?, val icon: String?)

    /** The targets picked so far. */
    val metaData = MutableLiveData<List<Target?>>(emptyList())

    private var onFinish: (() -> Unit)? = null

    /** Runs when the picker finishes with [metaData]. */
    fun setOnFinishListener(listener: () -> Unit) {
        onFinish = listener
    }

    /**
     * Does nothing when no listener has been set.
     */
    fun finish() {
        onFinish?.invoke()
    }
}

/** The picker set-up handed to the next screen (the target picker takes it from here). */
var handedOffSelectTarget: SelectTargetVM? = null
    private set

fun handoffSelectTarget(vm: SelectTargetVM) {
    handedOffSelectTarget = vm
}

/**
 * The JVM name differs because this extension and the top-level handoffSelectTarget(vm) would
 * otherwise compile to the same static method signature.
 */
@JvmName("handoffSelectTargetOf")
fun SelectTargetVM.handoffSelectTarget() = handoffSelectTarget(this)
