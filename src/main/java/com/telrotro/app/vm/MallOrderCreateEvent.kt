/*
 * Carries the order number and the score and price spent by a newly created mall order.
 */
package com.telrotro.app.vm

data class MallOrderCreateEvent(
    val orderNo: String,
    val consumeScore: Double,
    val consumePrice: Double
)
