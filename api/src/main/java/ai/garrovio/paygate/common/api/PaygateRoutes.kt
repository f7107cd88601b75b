package ai.garrovio.paygate.common.api

/**
 * Prefix shared by every path object; internal keeps it module-private.
 */
internal const val apiV1PathPrefix = "/api/v1/paygate"
