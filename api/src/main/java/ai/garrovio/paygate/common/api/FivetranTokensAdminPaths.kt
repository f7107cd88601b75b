/*
 * Defines URL paths for the fivetran admin token endpoints.
 */
package ai.garrovio.paygate.common.api

object FivetranTokensAdminPaths {
    /**
     * Nested inside the /fivetran root that ELTPaygatePaths also uses.
     */
    private const val ROOT = "$apiV1PathPrefix/fivetran/admin"
    const val ADD_TOKENS = "$ROOT/tokens/add"
    const val UPDATE_TOKENS = "$ROOT/tokens/update"
    const val WITHDRAW_TOKENS = "$ROOT/tokens/withdraw"
    const val USAGE_STATISTICS = "$ROOT/tokens/statistics"
    const val REFRESH_SUBSCRIPTION = "$ROOT/tokens/refresh/subscription"
}
