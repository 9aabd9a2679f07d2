/*
 * Lets the user pick one of two font scale levels and preview it before applying. initData loads
 * the stored level into the view model. Each uiState emission redraws the selection icons and
 * rescales the preview texts. The apply button compares the selected and applied levels: it simply
 * closes when they match and otherwise hands the level to LanguageUtil.switchFontScale along with
 * MainActivity.
 */
package com.telrotro.app.ui.mine

import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.telrotro.app.R
import com.telrotro.app.databinding.ActivityFontSizeBinding
import com.telrotro.app.databinding.ItemFontSizeOptionBinding
import com.telrotro.app.ui.MainActivity
import com.telrotro.app.vm.FontSizeViewModel
import com.telrotro.shybase.base.ShyBaseActivity
import com.telrotro.shybase.uistate.collectUiState
import com.telrotro.shybase.utils.click
import io.openim.android.ouicore.utils.FontScaleLevel
import io.openim.android.ouicore.utils.FontScalePreference
import io.openim.android.ouicore.utils.LanguageUtil

class FontSizeActivity : ShyBaseActivity<FontSizeViewModel, ActivityFontSizeBinding>() {

    override fun ActivityFontSizeBinding.initView() {
        immersiveTitle.tvTitleBarTitle.setText(R.string.settings_font_size_title)
        immersiveTitle.submit2.apply {
            visibility = View.VISIBLE
            text = getString(R.string.settings_font_size_apply)
            setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        }

        bindRow(rowNormal, FontScaleLevel.NORMAL)
        bindRow(rowLarge, FontScaleLevel.LARGE)

        immersiveTitle.submit2.click {
            val state = viewModel.uiState.value
            // If nothing changed, the screen closes without switching the scale.
            if (state.selected == state.applied) {
                finish()
            } else {
                LanguageUtil.switchFontScale(state.selected, this@FontSizeActivity, MainActivity::class.java)
            }
        }
    }

    override fun initObserve() {
        collectUiState(viewModel.uiState) { state ->
            renderLevels(state.selected)
            applyPreview(state.selected)
        }
    }

    override fun initData() {
        viewModel.load(FontScalePreference.currentLevel(this))
    }

    private fun bindRow(row: ItemFontSizeOptionBinding, level: FontScaleLevel) {
        row.tvLevel.setText(labelRes(level))
        // A tap only updates the view model's selection. The UI changes when the new state is
        // collected.
        row.root.click { viewModel.select(level) }
    }

    private fun renderLevels(selected: FontScaleLevel) {
        bindSelect(binding.rowNormal, selected == FontScaleLevel.NORMAL)
        bindSelect(binding.rowLarge, selected == FontScaleLevel.LARGE)
    }

    private fun bindSelect(row: ItemFontSizeOptionBinding, selected: Boolean) {
        row.ivSelect.setImageResource(
            if (selected) R.drawable.ic_withdrawal_select_on else R.drawable.ic_withdrawal_select_off,
        )
    }

    private fun applyPreview(level: FontScaleLevel) {
        val scale = level.scale
        setPreviewSp(binding.tvPreviewBubble, 15f, scale)
        setPreviewSp(binding.tvPreviewSetting, 14f, scale)
        setPreviewSp(binding.tvFontHint, 12f, scale)
    }

    /**
     * The sp value is converted to pixels by hand: 15sp at density 2 with a scale of 1.2 gives
     * 36px. Sizing in pixels means the system font setting is not applied on top of the chosen
     * level's scale.
     */
    private fun setPreviewSp(tv: TextView, baseSp: Float, scale: Float) {
        tv.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            baseSp * resources.displayMetrics.density * scale,
        )
    }

    private fun labelRes(level: FontScaleLevel): Int = when (level) {
        FontScaleLevel.NORMAL -> R.string.settings_font_size_normal
        FontScaleLevel.LARGE -> R.string.settings_font_size_large
    }
}
