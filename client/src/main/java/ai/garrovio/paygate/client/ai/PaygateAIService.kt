/*
 * Implements AIService by passing each request straight to PaygateAiClient and returning its
 * answer unchanged, with no logic of its own.
 */
package ai.garrovio.paygate.client.ai

import ai.garrovio.gpt.api.AIService
import ai.garrovio.gpt.domain.AIAnswer
import ai.garrovio.gpt.domain.AIRequest

class PaygateAIService(
    private val paygateAiClient: PaygateAiClient
) : AIService {
    override suspend fun request(request: AIRequest): AIAnswer {
        return paygateAiClient.request(request)
    }
}
