/*
 * Serializable request data holding one subscription plan and the Long values ai and elt, typed as
 * a PaygatePaymentInfoRequest.
 */
package ai.garrovio.paygate.common.api.payments.dto

import ai.garrovio.types.api.auth.domain.SubscriptionPlan
import kotlinx.serialization.Serializable

@Serializable
data class PaygatePaymentLinkSearchRequest(val subscriptionPlan: SubscriptionPlan, val ai: Long, val elt: Long) :
    PaygatePaymentInfoRequest()
