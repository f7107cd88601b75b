/*
 * Serializable result of a subscription call: created, updated, or neither of these.
 */
package ai.garrovio.paygate.common.api.payments.dto

import kotlinx.serialization.Serializable

@Serializable
enum class PaygatePaymentMakeSubscriptionStatus {
    CREATED,
    UPDATED,
    NOT_CREATED,
    NOT_UPDATED,
}
