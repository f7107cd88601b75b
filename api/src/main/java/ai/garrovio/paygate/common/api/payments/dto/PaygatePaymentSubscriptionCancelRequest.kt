/*
 * Serializable cancel request extending PaygatePaymentInfoRequest; reason becomes "cancel" when
 * not given.
 */
package ai.garrovio.paygate.common.api.payments.dto

import kotlinx.serialization.Serializable

@Serializable
data class PaygatePaymentSubscriptionCancelRequest(
    val requestId: String,
    val reason: String = "cancel"
): PaygatePaymentInfoRequest()
