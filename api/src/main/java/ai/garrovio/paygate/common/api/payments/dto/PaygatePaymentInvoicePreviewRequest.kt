/*
 * Carries a subscription plan, billing interval, three Long amounts and a team seat count for an
 * invoice preview, serialized as one subtype of the PaygatePaymentInfoRequest hierarchy.
 */
package ai.garrovio.paygate.common.api.payments.dto

import ai.garrovio.types.api.auth.domain.SubscriptionInterval
import ai.garrovio.types.api.auth.domain.SubscriptionPlan
import kotlinx.serialization.Serializable

@Serializable
data class PaygatePaymentInvoicePreviewRequest(
    val subscriptionPlan: SubscriptionPlan,
    val subscriptionInterval: SubscriptionInterval,
    val ai: Long,
    val elt: Long,
    val enrichment: Long,
    val teamSeats: Int,
) : PaygatePaymentInfoRequest()
