/*
 * Serializable wrappers that carry one AIRequest to the Paygate AI endpoint and one AIAnswer back.
 */
package ai.garrovio.cloud.services.ai.api

import ai.garrovio.gpt.domain.AIAnswer
import ai.garrovio.gpt.domain.AIRequest
import kotlinx.serialization.Serializable

@Serializable
data class PaygateAICommonRequest(val request: AIRequest)

@Serializable
data class PaygateAICommonResponse(val response: AIAnswer)
