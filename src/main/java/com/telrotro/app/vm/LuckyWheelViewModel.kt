/*
 * Holds the big wheel page in one StateFlow. load fetches the activity, the wallet and a short
 * record preview one after another, then sets pageStatus to 1, or to 3 if the load fails. spin
 * asks the server for the result and publishes it once through spinResult, then refreshes the
 * balance and the preview. Meanwhile the spinning flag keeps a second spin out.
 */
package com.telrotro.app.vm

import com.telrotro.shybase.model.BigWheelSpinResult
import com.telrotro.shybase.repository.BigWheelRepository
import com.telrotro.shybase.repository.MineRepository
import com.telrotro.shybase.utils.showToast
import com.telrotro.shybase.vm.BaseViewModel
import com.telrotro.shybase.vm.SingleLiveEvent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/** 大转盘：活动与 8 个奖品、剩余次数、积分余额、最近记录；抽奖结果由服务端决定。 */
class LuckyWheelViewModel : BaseViewModel() {

    private val _uiState = MutableStateFlow(LuckyWheelUiState())
    val uiState: StateFlow<LuckyWheelUiState> = _uiState.asStateFlow()

    val spinResult = SingleLiveEvent<BigWheelSpinResult>()

    fun load() {
        launch(showLoading = false, onError = { _uiState.update { it.copy(pageStatus = 3) } }) {
            val response = BigWheelRepository.getActivity()
            val wallet = MineRepository.getWallet()
            val records = BigWheelRepository.getRecords(1, PREVIEW_SIZE)
            _uiState.update {
                it.copy(
                    pageStatus = 1,
                    activity = response.activity,
                    prizes = response.prizeList.take(SLOT_COUNT),
                    chanceCount = response.chanceCount,
                    scoreBalance = wallet.score,
                    previewRecords = records.list,
                )
            }
        }
    }

    /** 没有次数或正在抽奖时忽略。 */
    fun spin() {
        val state = _uiState.value
        val activity = state.activity ?: return
        // The call ends here if there is no activity yet, a spin is already in flight, or no
        // chances are left. These checks read the current state before spinning is set.
        if (state.spinning || state.chanceCount <= 0) return
        _uiState.update { it.copy(spinning = true) }
        launch(showLoading = false, onError = { e ->
            // A refused draw (e.g. the chance used on another device): its message, and the count anew.
            _uiState.update { it.copy(spinning = false) }
            e.message?.let { showToast(it) }
            load()
        }) {
            val result = BigWheelRepository.spin(activity.id)
            // The remaining count comes from the server's reply, not from decrementing the local
            // count.
            _uiState.update { it.copy(chanceCount = result.remainingChances) }
            spinResult.value = result
            val wallet = MineRepository.getWallet()
            val records = BigWheelRepository.getRecords(1, PREVIEW_SIZE)
            _uiState.update {
                it.copy(spinning = false, scoreBalance = wallet.score, previewRecords = records.list)
            }
        }
    }

    companion object {
        const val SLOT_COUNT = 8
        private const val PREVIEW_SIZE = 5
    }
}
