/*
 * Keeps the font size picker's state: load sets both selected and applied to the current level,
 * and select changes only selected, so comparing the two shows whether the pick differs from what
 * is applied.
 */
package com.telrotro.app.vm

import com.telrotro.shybase.vm.BaseViewModel
import io.openim.android.ouicore.utils.FontScaleLevel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class FontSizeViewModel : BaseViewModel() {

    private val _uiState = MutableStateFlow(FontSizeUiState())
    val uiState: StateFlow<FontSizeUiState> = _uiState.asStateFlow()

    fun load(current: FontScaleLevel) {
        _uiState.update { it.copy(selected = current, applied = current) }
    }

    fun select(level: FontScaleLevel) {
        _uiState.update { it.copy(selected = level) }
    }
}
