/*
 * One suspend call that turns an AIRequest into an AIAnswer.
 */
package ai.garrovio.gpt.api

import ai.garrovio.gpt.domain.AIAnswer
import ai.garrovio.gpt.domain.AIRequest

interface AIService {
    suspend fun request(request: AIRequest): AIAnswer
}
