package ai.garrovio.paygate.common.api.payments.dto

import ai.garrovio.types.api.auth.domain.SubscriptionInterval
import ai.garrovio.types.api.auth.domain.SubscriptionPlan
import ai.garrovio.types.api.auth.domain.SubscriptionProduct
import kotlinx.serialization.Serializable

/**
 * Information about a previewed invoice.
 */
@Serializable
public data class PaygatePaymentInvoicePreviewResponse(
    /**
     * The plan.
     */
    val subscriptionPlan: SubscriptionPlan,
    /**
     * The interval.
     */
    val subscriptionInterval: SubscriptionInterval,
    /**
     * The total price that will be billed.
     */
    val totalPrice: Int,
    /**
     * The price details split by product.
     */
    val priceDetails: Map<SubscriptionProduct, PaygatePaymentPriceDetails>,
    /**
     * The total amount due today.
     */
    val dueToday: Int = 0,
) : PaygatePaymentInfoResponse()
