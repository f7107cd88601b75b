/*
 * Carries the result of creating a subscription plan: status, URL, chosen plan and interval, a
 * total price, and price details for each product.
 */
package ai.garrovio.paygate.common.api.payments.dto

import ai.garrovio.types.api.auth.domain.SubscriptionInterval
import ai.garrovio.types.api.auth.domain.SubscriptionPlan
import ai.garrovio.types.api.auth.domain.SubscriptionProduct
import kotlinx.serialization.Serializable

/**
 * Extends PaygatePaymentMakeSubscriptionResponse, so it can be used wherever that response type is
 * expected.
 */
@Serializable
data class PaygatePaymentSubscriptionCreatePlanResponse(
	val status: PaygatePaymentMakeSubscriptionStatus,
	val url: String,
	val subscriptionPlan: SubscriptionPlan,
	val subscriptionInterval: SubscriptionInterval,
	val totalPrice: Long,
	val priceDetails: Map<SubscriptionProduct, PaygatePaymentPriceDetails>
) : PaygatePaymentMakeSubscriptionResponse()
