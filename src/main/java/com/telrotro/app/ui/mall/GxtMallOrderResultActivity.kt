/*
 * Shows the outcome of a mall order. Callers build the extras with bundle(), and initView reads
 * them back with the same keys and defaults. The success flag picks the icon, the title and
 * whether a description shows. On success the description shows the formatted score alone, or the
 * score and the price, depending on a boolean resource. On failure the passed message, or a
 * default string, becomes the title. One button opens the order list and the other finishes this
 * page.
 */
package com.telrotro.app.ui.mall

import android.graphics.Typeface
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.telrotro.app.R
import com.telrotro.app.databinding.ActivityGxtMallOrderResultBinding
import com.telrotro.app.vm.ExchangeMallViewModel
import com.telrotro.shybase.base.ShyBaseActivity
import com.telrotro.shybase.utils.click
import com.telrotro.shybase.utils.startPage
import java.text.DecimalFormat

class GxtMallOrderResultActivity : ShyBaseActivity<ExchangeMallViewModel, ActivityGxtMallOrderResultBinding>() {
  companion object {
    const val EXTRA_SUCCESS = "extra_success"
    const val EXTRA_CONSUME_SCORE = "extra_consume_score"
    const val EXTRA_CONSUME_PRICE = "extra_consume_price"
    const val EXTRA_FAIL_MESSAGE = "extra_fail_message"

    /**
     * Because of the defaults, a failure result needs only success = false. The fail message is
     * stored in every case but read only in the failure branch.
     */
    fun bundle(
        success: Boolean,
        consumeScore: Double = 0.0,
        consumePrice: Double = 0.0,
        failMessage: String = "",
    ): Bundle = Bundle().apply {
      putBoolean(EXTRA_SUCCESS, success)
      putDouble(EXTRA_CONSUME_SCORE, consumeScore)
      putDouble(EXTRA_CONSUME_PRICE, consumePrice)
      putString(EXTRA_FAIL_MESSAGE, failMessage)
    }
  }

  override fun ActivityGxtMallOrderResultBinding.initView() {
    // When the extras are missing, the page falls back to failure with zero amounts, so starting
    // it without bundle() shows the failure layout.
    val success = intent.getBooleanExtra(EXTRA_SUCCESS, false)
    val consumeScore = intent.getDoubleExtra(EXTRA_CONSUME_SCORE, 0.0)
    val consumePrice = intent.getDoubleExtra(EXTRA_CONSUME_PRICE, 0.0)
    binding.immersiveTitle.tvTitleBarTitle.text = getString(R.string.gxt_mall_order_result_page_title)
    binding.immersiveTitle.tvTitleBarTitle.setTextColor(
        ContextCompat.getColor(this@GxtMallOrderResultActivity, io.openim.android.ouicore.R.color.color_333333))
    binding.immersiveTitle.ivTitleBarLeft.setColorFilter(
        ContextCompat.getColor(this@GxtMallOrderResultActivity, io.openim.android.ouicore.R.color.color_333333))
    binding.btnSecondary.click {
      startPage(GxtMallOrderListActivity::class.java)
    }
    binding.btnBack.click {
      finish()
    }

    if (success) {
      binding.ivResult.setImageResource(R.drawable.ic_gxt_mall_order_success)
      binding.ivResult.clearColorFilter()
      binding.tvResultTitle.text = getString(R.string.gxt_mall_order_result_success_title)
      binding.tvResultDesc.isVisible = true
      // Both format strings take formatScore output, so the price is trimmed the same way as the
      // score.
      binding.tvResultDesc.text = if (resources.getBoolean(R.bool.feature_mall_score_only)) {
        getString(R.string.gxt_mall_order_result_consume_score_only_fmt, formatScore(consumeScore))
      } else {
        getString(
            R.string.gxt_mall_order_result_consume_fmt,
            formatScore(consumeScore),
            formatScore(consumePrice),
        )
      }
      applyContentStyle(binding, isSuccess = true)
    } else {
      binding.ivResult.setImageResource(R.drawable.ic_gxt_mall_order_fail)
      binding.ivResult.clearColorFilter()
      // The message passes through orEmpty and then ifBlank, so a null, empty or whitespace-only
      // message all fall back to the default failure text.
      binding.tvResultTitle.text = intent.getStringExtra(EXTRA_FAIL_MESSAGE).orEmpty()
        .ifBlank { getString(R.string.gxt_mall_order_result_fail_default) }
      binding.tvResultDesc.isVisible = false
      applyContentStyle(binding, isSuccess = false)
    }
    binding.btnBack.text = getString(R.string.gxt_mall_order_result_back_mall)
    binding.btnBack.setBackgroundResource(R.drawable.bg_gxt_mall_order_result_primary)
    binding.btnSecondary.isVisible = true
    binding.btnSecondary.text = getString(R.string.gxt_mall_order_result_view_orders)
  }

  /**
   * The title is restyled in both outcomes. The description is styled only on success, because the
   * failure branch hides it.
   */
  private fun applyContentStyle(binding: ActivityGxtMallOrderResultBinding, isSuccess: Boolean) {
    val titlePrimary = ContextCompat.getColor(this, R.color.gxt_mall_title_action_text)
    binding.tvResultTitle.setTextColor(titlePrimary)
    binding.tvResultTitle.textSize = 16f
    // Passing the view's current typeface keeps its font family and only adds bold.
    binding.tvResultTitle.setTypeface(binding.tvResultTitle.typeface, Typeface.BOLD)
    if (isSuccess) {
      binding.tvResultDesc.setTextColor(titlePrimary)
      binding.tvResultDesc.textSize = 16f
      binding.tvResultDesc.setTypeface(binding.tvResultDesc.typeface, Typeface.BOLD)
    }
  }

  /**
   * Whole numbers drop the fraction, so 12.0 becomes "12". Other values keep at most two decimals,
   * so 3.5 becomes "3.5" and 1.256 becomes "1.26".
   */
  private fun formatScore(value: Double): String = if (value % 1.0 == 0.0) {
    value.toLong().toString()
  } else {
    DecimalFormat("0.##").format(value)
  }
}
