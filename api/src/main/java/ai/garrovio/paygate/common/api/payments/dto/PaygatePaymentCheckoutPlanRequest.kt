/*
 * Holds a serializable checkout request for a subscription plan and interval, as a subtype of
 * PaygatePaymentInfoRequest.
 */
package ai.garrovio.paygate.common.api.payments.dto

import ai.garrovio.types.api.auth.domain.SubscriptionInterval
import ai.garrovio.types.api.auth.domain.SubscriptionPlan
import kotlinx.serialization.Serializable

/**
 * When decoding, plan, interval, ai and elt are required, while enrichment and teamSeats default
 * to 0 and redirectURL to null.
 */
@Serializable
data class PaygatePaymentCheckoutPlanRequest(
    val subscriptionPlan: SubscriptionPlan,
    val subscriptionInterval: SubscriptionInterval,
    val ai: Long,
    val elt: Long,
    val enrichment: Long = 0,
    val teamSeats: Int = 0,
    val redirectURL: String? = null
): PaygatePaymentInfoRequest()
