/*
 * Sends an AI request through the payment gateway over HTTP and returns the unwrapped answer. The
 * request method runs on the delayed-result dispatcher, looks up the current paid-call owner and
 * posts a wrapped request. It then checks the reply in a fixed order: the body must parse, any
 * error details are raised, the HTTP status must be a success, and the data must be present.
 */
package ai.garrovio.paygate.client.ai

import ai.garrovio.cloud.services.ai.api.PaygateAICommonRequest
import ai.garrovio.cloud.services.ai.api.PaygateAICommonResponse
import ai.garrovio.core.api.PaidApiCallOwnerService
import ai.garrovio.gpt.domain.AIAnswer
import ai.garrovio.gpt.domain.AIRequest
import ai.garrovio.paygate.common.api.AiPaygatePaths
import ai.garrovio.tools.config.AppVariants
import ai.garrovio.tools.coroutines.APP_DISPATCHERS_DELAYED_RESULT_TASK
import ai.garrovio.types.api.commonPaygateAIContentType
import ai.garrovio.types.api.commonPaygateAIContentTypeAccept
import ai.garrovio.types.api.data.PaygateApiRequest
import ai.garrovio.types.api.data.PaygateApiResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.accept
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlinx.coroutines.withContext

/**
 * The client is accessing the payment gate for AI requests.
 */
class PaygateAiClient(
    private val paygateHttpClient: HttpClient,
    private val appVariant: AppVariants,
    private val requestOwnerProvider: PaidApiCallOwnerService
) {

    suspend fun request(request: AIRequest): AIAnswer = withContext(APP_DISPATCHERS_DELAYED_RESULT_TASK) {
        // The owner is looked up on each call, so every request carries whoever is current at that
        // moment.
        val requestOwner = requestOwnerProvider.getCurrentOwner()
        val httpResponse = paygateHttpClient.post(AiPaygatePaths.AI_REQUEST) {
            contentType(commonPaygateAIContentType)
            accept(commonPaygateAIContentTypeAccept)
            setBody(
                PaygateApiRequest(
                    appVariant = appVariant,
                    requestOwner = requestOwner,
                    requestId = request.requestId,
                    data = PaygateAICommonRequest(request)
                )
            )
        }
        // The body is parsed before the status is checked, so that error details sent with a
        // failing status reach throwError instead of the generic status message.
        val response: PaygateApiResponse<PaygateAICommonResponse> =
            try {
                httpResponse.body()
            } catch (e: Exception) {
                // Only the message of the parse exception is kept in the new exception.
                throw IllegalStateException(
                    "Failed to parse response, got error: ${e.message}"
                )
            }

        response.errorDetails?.throwError()
        // This is reached only after any error details have gone through throwError.
        if (!httpResponse.status.isSuccess()) {
            throw IllegalStateException(
                "Something went wrong with the request, status: ${httpResponse.status}"
            )
        }
        // A successful status with null data still fails here, as an IllegalArgumentException.
        val data = response.data
            ?: throw IllegalArgumentException(
                "API http call must have a response, but was null"
            )
        return@withContext data.response
    }
}
