/*
 * Defines URL paths for the fivetran endpoints, with the settings, sync and refresh paths nested
 * under the single connector path.
 */
package ai.garrovio.paygate.common.api

object ELTPaygatePaths {
    private const val ROOT = "$apiV1PathPrefix/fivetran"
    const val DESTINATION = "$ROOT/destination"
    const val CONNECTOR = "$ROOT/connector"
    const val CONNECTORS = "$ROOT/connectors"
    /**
     * Expands to /api/v1/paygate/fivetran/connector/settings.
     */
    const val CONNECTOR_SETTINGS = "$CONNECTOR/settings"
    const val START_SYNC = "$CONNECTOR/start_sync"
    const val PAUSE_SYNC = "$CONNECTOR/pause_sync"
    const val REFRESH = "$CONNECTOR/refresh"
    /**
     * Sits under ROOT, not under CONNECTOR.
     */
    const val CONNECTOR_PREVIEW = "$ROOT/connector-preview"
}
