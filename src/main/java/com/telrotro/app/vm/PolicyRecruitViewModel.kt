/*
 * Submits a recruitment enrollment through EnrollmentRepository. It exposes a submitting flag in
 * uiState and reports the outcome as a one-shot submitSuccess or actionError event.
 */
package com.telrotro.app.vm

import com.telrotro.shybase.repository.EnrollmentRepository
import com.telrotro.shybase.vm.BaseViewModel
import com.telrotro.shybase.vm.SingleLiveEvent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class PolicyRecruitViewModel : BaseViewModel() {

    private val _uiState = MutableStateFlow(PolicyRecruitUiState())
    val uiState: StateFlow<PolicyRecruitUiState> = _uiState.asStateFlow()
    val submitSuccess = SingleLiveEvent<Unit>()
    val actionError = SingleLiveEvent<String>()

    fun submit(name: String, phone: String, liveUrl: String, introduction: String) {
        // Ignores repeat calls while a submission is marked running. The flag is set inside the
        // launched block and cleared both after success and in the error handler.
        if (_uiState.value.submitting) return
        launch(showLoading = false, onError = { e ->
            _uiState.update { it.copy(submitting = false) }
            actionError.value = e.message.orEmpty()
        }) {
            _uiState.update { it.copy(submitting = true) }
            EnrollmentRepository.submit(name, phone, liveUrl, introduction)
            _uiState.update { it.copy(submitting = false) }
            submitSuccess.value = Unit
        }
    }
}
