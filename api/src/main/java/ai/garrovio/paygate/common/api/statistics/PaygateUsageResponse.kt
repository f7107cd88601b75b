/*
 * Sealed serializable root for usage responses, so kotlinx.serialization handles its subclasses
 * polymorphically.
 */
package ai.garrovio.paygate.common.api.statistics

import kotlinx.serialization.Serializable

@Serializable
sealed class PaygateUsageResponse
