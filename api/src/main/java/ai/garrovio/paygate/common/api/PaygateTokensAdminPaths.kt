/*
 * Defines the general admin subscription-refresh path under /api/v1/paygate/admin.
 */
package ai.garrovio.paygate.common.api

object PaygateTokensAdminPaths {
    private const val ROOT = "$apiV1PathPrefix/admin"
    const val REFRESH_SUBSCRIPTION = "$ROOT/tokens/refresh/subscription"
}
