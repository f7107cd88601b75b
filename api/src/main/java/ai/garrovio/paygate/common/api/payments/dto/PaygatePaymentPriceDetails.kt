/*
 * Serializable price line for a subscription product; count and price default to 0, so decoding
 * input without them yields zero.
 */
package ai.garrovio.paygate.common.api.payments.dto

import ai.garrovio.types.api.auth.domain.SubscriptionProduct
import kotlinx.serialization.Serializable

@Serializable
data class PaygatePaymentPriceDetails(
    val type: SubscriptionProduct,
    val productName: String,
    val count: Int = 0,
    val price: Int = 0
)
