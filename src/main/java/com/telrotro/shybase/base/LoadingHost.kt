/*
 * Lets a fragment show or hide its host page's loading dialog without knowing the activity's
 * class.
 */
package com.telrotro.shybase.base

/** A page that can cover itself with the loading dialog. */
interface LoadingHost {
    /** Loading the user may dismiss with back or an outside tap. */
    fun showLoading()

    fun hideLoading()

    /** Loading the user cannot dismiss, while a forced action (logout) runs. */
    fun showLoadingFore()
}
