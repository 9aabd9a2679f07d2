/*
 * Classifies a failed mall score order call by checking its service error code and message.
 */
package com.telrotro.app.vm

import com.telrotro.shybase.net.classic.ServiceException

object MallScoreOrderErrors {

    fun isPlatformNotOpen(error: Exception): Boolean {
        // Any exception that is not a ServiceException yields false; true needs code 500 plus that
        // message fragment.
        val serviceError = error as? ServiceException ?: return false
        return serviceError.code == 500 &&
            serviceError.message.contains("上线后进行兑换")
    }
}
