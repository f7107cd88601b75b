/*
 * Serializable response describing the current subscription: plan, billing interval, total price,
 * the elt, ai and enrichment amounts, team seats, next payment attempt time and cancellation flag,
 * sent as a PaygatePaymentInfoResponse.
 */
package ai.garrovio.paygate.common.api.payments.dto

import ai.garrovio.types.api.auth.domain.SubscriptionInterval
import ai.garrovio.types.api.auth.domain.SubscriptionPlan

import kotlinx.serialization.Serializable

@Serializable
data class PaygatePaymentCurrentSubscriptionResponse(
    val subscriptionPlan: SubscriptionPlan,
    val subscriptionInterval: SubscriptionInterval,
    val totalPrice: Int,
    val elt: Int,
    val ai: Int,
    val enrichment: Int = 0,
    val teamSeats: Int,
    val nextPaymentAttempt: Long = 0,
    val isCancelled: Boolean = false,
) : PaygatePaymentInfoResponse() {
  companion object {
    /**
     * The five zeros fill totalPrice, elt, ai, enrichment and teamSeats in order;
     * nextPaymentAttempt stays 0 and isCancelled stays false by default.
     */
    val empty =
        PaygatePaymentCurrentSubscriptionResponse(
            SubscriptionPlan.NONE,
            SubscriptionInterval.MONTH,
            0,
            0,
            0,
            0,
            0,
        )
  }
}
