/*
 * Owns one progress dialog, made on first show and then reused, and a back callback that routes
 * every back press to onBack. onBack turns the callback off around the dispatcher call, so the
 * press reaches the next handler instead of coming back here. onDestroy hides the dialog and calls
 * recycle before the superclass runs.
 */
package com.telrotro.shybase.base

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.viewbinding.ViewBinding
import com.telrotro.shybase.R
import com.telrotro.shybase.utils.showToast
import io.openim.android.ouicore.widget.ProgressDialog

/**
 * Base page with a view binding. The binding class is the page's type argument and is inflated
 * through its static inflate. In onCreate: onCreateAfterSuper, inflation, back wiring, then the
 * init hooks (VB.initView, initView(binding), onInitView(binding)), initObserve and initData.
 * System back and the title bar's back arrow both go to [onBack].
 */
abstract class ShyBaseBindingActivity<VB : ViewBinding> : BindingInitActivity<VB>(),
    LoadingHost {

    /**
     * Set once in onCreate. Reading it earlier, or on a page that onCreateAfterSuper closed,
     * throws.
     */
    lateinit var binding: VB
        protected set

    private var loadingDialog: ProgressDialog? = null

    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() = onBack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onCreateAfterSuper(savedInstanceState)
        // The hook may have closed the page (missing arguments); nothing is built then.
        if (isFinishing) return
        if (enableImmersionKeyboard()) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
        // Inflation happens after the finishing check and before setContentView, and the root is
        // not attached to any parent.
        binding = javaClass.inflateBinding(layoutInflater, null)
        setContentView(binding.root)
        onBackPressedDispatcher.addCallback(this, backCallback)
        // A page's title bar shows its back mark (hidden in the shared layout, which main tabs use too).
        findViewById<View>(R.id.ivTitleBarLeft)?.apply { visibility = View.VISIBLE; setOnClickListener { onBack() } }
        // The view model is bound first, so loading can show while the init hooks and initData
        // start their work.
        onBindViewModel()
        binding.initView()
        initView(binding)
        onInitView(binding)
        initObserve()
        initData()
    }

    /** Runs right after super.onCreate, before the binding exists. */
    protected open fun onCreateAfterSuper(savedInstanceState: Bundle?) {}

    protected open fun initView(binding: VB) {}

    protected open fun onInitView(binding: VB) {}

    protected open fun initObserve() {}

    protected open fun initData() {}

    /** True makes the window resize for the soft keyboard. */
    protected open fun enableImmersionKeyboard(): Boolean = false

    internal open fun onBindViewModel() {}

    /** Back from the system or the title bar; by default the usual back (fragments, then finish). */
    open fun onBack() {
        // With the callback off, onBackPressed falls through to the fragment back stack or to
        // finish. It is turned on again afterwards so later presses still reach onBack.
        backCallback.isEnabled = false
        onBackPressedDispatcher.onBackPressed()
        backCallback.isEnabled = true
    }

    /** Releases what the page holds; runs once when the page is destroyed. */
    protected open fun recycle() {}

    fun toast(msg: String) = showToast(msg)

    override fun showLoading() = showLoadingDialog(cancelable = true)

    override fun showLoadingFore() = showLoadingDialog(cancelable = false)

    override fun hideLoading() {
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
    }

    private fun showLoadingDialog(cancelable: Boolean) {
        // Once the page is finishing or destroyed, no dialog is shown and the request is dropped
        // rather than kept.
        if (isFinishing || isDestroyed) return
        val dialog = loadingDialog ?: ProgressDialog(this).also { loadingDialog = it }
        // Cancelable is set on every call, so the reused dialog takes the mode of the latest
        // request: showLoadingFore after showLoading makes it undismissable.
        dialog.setCancelable(cancelable)
        dialog.setCanceledOnTouchOutside(cancelable)
        if (!dialog.isShowing) dialog.show()
    }

    override fun onDestroy() {
        hideLoading()
        recycle()
        super.onDestroy()
    }
}
