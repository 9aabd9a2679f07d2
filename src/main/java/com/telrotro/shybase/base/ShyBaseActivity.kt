/*
 * Adds a lazily made view model to the binding base page. For BaseViewModel subclasses,
 * onBindViewModel links the loading flag to the dialog, and it runs before the init hooks.
 */
package com.telrotro.shybase.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.telrotro.shybase.vm.BaseViewModel

/**
 * Base page with a binding and a view model. The view model class is the page's type argument; it
 * is made on first use with the activity as owner and the default key, so fragments and sheets
 * asking ViewModelProvider(activity) for the same class get this instance. A [BaseViewModel]'s
 * loading flag shows and hides the page's loading dialog.
 */
abstract class ShyBaseActivity<VM : ViewModel, VB : ViewBinding> : ShyBaseBindingActivity<VB>() {

    private val viewModelClass: Class<out ViewModel> by lazy {
        javaClass.baseTypeArgument(ViewModel::class.java)
    }

    val viewModel: VM by lazy {
        @Suppress("UNCHECKED_CAST")
        ViewModelProvider(this)[viewModelClass] as VM
    }

    override fun onBindViewModel() {
        // View models that are not BaseViewModel have no loading flag, so nothing is observed; a
        // null flag counts as not loading.
        if (!BaseViewModel::class.java.isAssignableFrom(viewModelClass)) return
        (viewModel as BaseViewModel).isLoading().observe(this) { loading ->
            if (loading == true) showLoading() else hideLoading()
        }
    }
}
