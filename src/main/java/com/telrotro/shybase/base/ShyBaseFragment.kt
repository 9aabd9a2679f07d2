/*
 * Holds the binding in a nullable field that is set in onCreateView and cleared in onDestroyView,
 * so it never outlives the view. onViewCreated registers the back callback and the loading
 * observer on the view lifecycle, then runs the init hooks in the same order as the activity base.
 * The loading flag reaches the screen only if the host activity implements LoadingHost.
 */
package com.telrotro.shybase.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.telrotro.shybase.utils.showToast
import com.telrotro.shybase.vm.BaseViewModel

/**
 * Base fragment with a binding and a view model, both from its type arguments. The binding lives
 * from onCreateView to onDestroyView; the hooks run from onViewCreated. The view model is scoped to
 * the fragment and made on first use. Back presses reach [onBack] while the view exists.
 */
abstract class ShyBaseFragment<VM : ViewModel, VB : ViewBinding> : BindingInitFragment<VB>() {

    private var _binding: VB? = null

    /** The binding; throws when the fragment has no view. */
    val binding: VB
        get() = _binding ?: throw IllegalStateException("${javaClass.simpleName} has no view")

    /**
     * Both accessors return null instead of throwing, for code that may run after the view is
     * gone. The JvmName keeps this getter from clashing with getBindingOrNull.
     */
    val bindingOrNull: VB?
        @JvmName("bindingOrNullValue") get() = _binding

    fun getBindingOrNull(): VB? = _binding

    private val viewModelClass: Class<out ViewModel> by lazy {
        javaClass.baseTypeArgument(ViewModel::class.java)
    }

    /**
     * Scoped to the fragment, not the activity, so it is a separate instance from the host page's
     * view model of the same class.
     */
    val viewModel: VM by lazy {
        @Suppress("UNCHECKED_CAST")
        ViewModelProvider(this)[viewModelClass] as VM
    }

    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() = onBack()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val vb: VB = javaClass.inflateBinding(inflater, container)
        _binding = vb
        return vb.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The callback is registered on each view creation and removed along with the view
        // lifecycle, so recreating the view does not stack callbacks.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)
        if (BaseViewModel::class.java.isAssignableFrom(viewModelClass)) {
            (viewModel as BaseViewModel).isLoading().observe(viewLifecycleOwner) { loading ->
                val host = activity as? LoadingHost ?: return@observe
                if (loading == true) host.showLoading() else host.hideLoading()
            }
        }
        val vb = binding
        vb.initView()
        initView(vb)
        onInitView(vb)
        initObserve()
        initData()
    }

    protected open fun initView(binding: VB) {}

    protected open fun onInitView(binding: VB) {}

    protected open fun initObserve() {}

    protected open fun initData() {}

    /** Back while this fragment's view exists; by default handed on to the host's back. */
    open fun onBack() {
        // A detached fragment has no activity, so the press is ignored.
        val host = activity ?: return
        backCallback.isEnabled = false
        host.onBackPressedDispatcher.onBackPressed()
        backCallback.isEnabled = true
    }

    fun toast(msg: String) = showToast(msg)

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
