/*
 * Serializable sealed root for payment info responses, so every subclass must share this package
 * and module.
 */
package ai.garrovio.paygate.common.api.payments.dto

import kotlinx.serialization.Serializable

@Serializable
sealed class PaygatePaymentInfoResponse
