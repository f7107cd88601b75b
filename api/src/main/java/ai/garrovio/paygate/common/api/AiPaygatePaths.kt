package ai.garrovio.paygate.common.api

/**
 * Common paths for ai paygate api
 */
object AiPaygatePaths {
    private const val ROOT = "$apiV1PathPrefix/ai"
    /**
     * Resolves to /api/v1/paygate/ai/gpt-request.
     */
    const val AI_REQUEST = "$ROOT/gpt-request"
}
