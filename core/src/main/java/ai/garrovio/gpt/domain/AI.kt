/*
 * A serializable prompt with its request id, and the text answer.
 */
package ai.garrovio.gpt.domain

import kotlinx.serialization.Serializable

@Serializable
data class AIRequest(val requestId: String, val prompt: String)

@Serializable
data class AIAnswer(val text: String)
