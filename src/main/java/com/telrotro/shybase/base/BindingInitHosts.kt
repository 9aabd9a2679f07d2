/*
 * Gives the base activity and the base fragment an empty, overridable VB.initView extension hook
 * on the binding, for subclasses to set up their views.
 */
package com.telrotro.shybase.base

import androidx.fragment.app.Fragment
import io.openim.android.ouicore.base.FixedFontScaleAppCompatActivity

/*
 * The `VB.initView()` hook of the base pages. It is declared here, on an unbounded type parameter,
 * so that on the JVM it does not clash with the pages' `initView(binding: VB)` hook.
 */

abstract class BindingInitActivity<VB> : FixedFontScaleAppCompatActivity() {
    open fun VB.initView() {}
}

abstract class BindingInitFragment<VB> : Fragment() {
    open fun VB.initView() {}
}
