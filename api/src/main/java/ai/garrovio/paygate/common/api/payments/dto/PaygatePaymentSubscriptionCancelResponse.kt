package ai.garrovio.paygate.common.api.payments.dto

import kotlinx.serialization.Serializable

/**
 * Unless encodeDefaults is enabled, kotlinx.serialization leaves the default "OK" status out of
 * the JSON.
 */
@Serializable
data class PaygatePaymentSubscriptionCancelResponse(
    val status: String = "OK",
) : PaygatePaymentInfoResponse()
