/*
 * Uses reflection to find a page's binding class or view model class among its generic type
 * arguments. The binding is then inflated through its static inflate method without being attached
 * to the parent.
 */
package com.telrotro.shybase.base

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

/**
 * The type argument of the page's generic base class that is a [base] (binding or view model).
 * Subclasses name their type arguments directly, so the first parameterized superclass on the way
 * up holds them; they are picked by type, not by position.
 */
internal fun <T> Class<*>.baseTypeArgument(base: Class<T>): Class<out T> {
    // Walks up from the page class. The first parameterized superclass with a matching class
    // argument wins, and reaching the top without one throws.
    var type: Class<*>? = this
    while (type != null) {
        val generic = type.genericSuperclass
        if (generic is ParameterizedType) {
            for (arg in generic.actualTypeArguments) {
                // Arguments that are generic types or type variables are not Class objects, so
                // they are skipped.
                if (arg is Class<*> && base.isAssignableFrom(arg)) {
                    @Suppress("UNCHECKED_CAST")
                    return arg as Class<out T>
                }
            }
        }
        type = type.superclass
    }
    throw IllegalStateException("${this.name} names no ${base.simpleName} type argument")
}

/** Inflates the binding class through its static inflate(LayoutInflater, ViewGroup?, boolean). */
internal fun <VB : ViewBinding> Class<*>.inflateBinding(
    inflater: LayoutInflater,
    parent: ViewGroup?,
): VB {
    val bindingClass = baseTypeArgument(ViewBinding::class.java)
    val inflate = bindingClass.getMethod(
        "inflate",
        LayoutInflater::class.java,
        ViewGroup::class.java,
        Boolean::class.javaPrimitiveType,
    )
    // Passing false leaves attaching the root to the caller.
    @Suppress("UNCHECKED_CAST")
    return inflate.invoke(null, inflater, parent, false) as VB
}
