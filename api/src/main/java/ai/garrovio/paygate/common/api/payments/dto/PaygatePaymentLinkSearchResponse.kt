/*
 * Serializable response data pairing a URL with a subscription plan and its Long price.
 */
package ai.garrovio.paygate.common.api.payments.dto

import ai.garrovio.types.api.auth.domain.SubscriptionPlan
import kotlinx.serialization.Serializable

@Serializable
data class PaygatePaymentLinkSearchResponse(val url: String, val subscriptionPlan: SubscriptionPlan, val price: Long) :
    PaygatePaymentInfoResponse()
