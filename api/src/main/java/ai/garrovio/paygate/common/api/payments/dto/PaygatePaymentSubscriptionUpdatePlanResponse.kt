/*
 * Serializable reply to a subscription plan change, giving the status, the new plan and interval,
 * prices per product, and when and how much the next payment will be.
 */
package ai.garrovio.paygate.common.api.payments.dto

import ai.garrovio.types.api.auth.domain.SubscriptionInterval
import ai.garrovio.types.api.auth.domain.SubscriptionPlan
import ai.garrovio.types.api.auth.domain.SubscriptionProduct
import kotlinx.serialization.Serializable

@Serializable
data class PaygatePaymentSubscriptionUpdatePlanResponse(
    val status: PaygatePaymentMakeSubscriptionStatus,
    val subscriptionPlan: SubscriptionPlan,
    val subscriptionInterval: SubscriptionInterval,
    val priceDetails: Map<SubscriptionProduct, PaygatePaymentPriceDetails>,
    val nextPaymentAttempt: Long,
    val nextPaymentPrice: Long
) : PaygatePaymentMakeSubscriptionResponse() {
    /**
     * An empty companion lets extension functions be attached to the type itself.
     */
    companion object
}
