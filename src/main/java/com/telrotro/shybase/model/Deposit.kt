/*
 * Carries one deposit's payment details as a serializable value; any field missing from the input
 * keeps its empty-string default.
 */
package com.telrotro.shybase.model

import kotlinx.serialization.Serializable

/**
 * Property names are the serialized keys as written, because nothing renames them.
 */
@Serializable
data class Deposit(
    val order_no: String = "",
    val pay_url: String = "",
    val third_order_no: String = "",
    val pay_channel: String = "",
    val channel_name: String = "",
    val qrcode_url: String = "",
    val receiver_account: String = "",
    val receiver_name: String = "",
    val note: String = "",
)
