/*
 * Holds the font level being previewed and the one applied.
 */
package com.telrotro.app.vm

import io.openim.android.ouicore.utils.FontScaleLevel

data class FontSizeUiState(
    val selected: FontScaleLevel = FontScaleLevel.NORMAL,
    val applied: FontScaleLevel = FontScaleLevel.NORMAL
)
