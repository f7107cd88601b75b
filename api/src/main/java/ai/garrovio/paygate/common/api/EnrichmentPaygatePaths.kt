/*
 * Defines URL paths for enrichment requests, metadata requests and paid keys, all under
 * /api/v1/paygate/enrichment.
 */
package ai.garrovio.paygate.common.api

object EnrichmentPaygatePaths {
    private const val ROOT = "$apiV1PathPrefix/enrichment"
    const val ENRICHMENT_REQUEST = "$ROOT/request"
    const val ENRICHMENT_META_REQUEST = "$ROOT/meta-request"
    const val PAID_KEYS = "$ROOT/paid-keys"
}
