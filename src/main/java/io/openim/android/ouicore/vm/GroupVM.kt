/*
 * Keeps the friends picked for a new group in LiveData and gets the activity-scoped instance. The
 * instance passes to the next screen through a top-level variable that only handoffGroupVm writes.
 */
package io.openim.android.ouicore.vm

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.openim.android.sdk.models.FriendInfo

/** Group creation: the friends picked as its first members. */
class GroupVM : ViewModel() {
    /**
     * Starts as an empty list, so observers never receive null.
     */
    val selectedFriendInfo = MutableLiveData<MutableList<FriendInfo>>(ArrayList())
}

/** The activity's GroupVM. */
fun FragmentActivity.obtainGroupVm(): GroupVM = ViewModelProvider(this)[GroupVM::class.java]

/** The GroupVM handed to the next screen (the group creation page takes it from here). */
var handedOffGroupVm: GroupVM? = null
    private set

fun handoffGroupVm(vm: GroupVM) {
    handedOffGroupVm = vm
}
