/*
 * Envelopes for every Paygate call: the request wraps the payload with app variant, owner and id.
 */
package ai.garrovio.types.api.data

import ai.garrovio.tools.config.AppVariants
import kotlinx.serialization.Serializable

@Serializable
data class PaygateApiRequest<T>(
    val appVariant: AppVariants,
    val requestOwner: String,
    val requestId: String,
    val data: T,
)

/**
 * Both fields default to null, so a body of {} decodes to a response with neither.
 */
@Serializable
data class PaygateApiResponse<T>(
    val data: T? = null,
    val errorDetails: PaygateErrorDetails? = null,
)

@Serializable
data class PaygateErrorDetails(val message: String) {
    fun throwError(): Nothing = throw IllegalStateException(message)
}
