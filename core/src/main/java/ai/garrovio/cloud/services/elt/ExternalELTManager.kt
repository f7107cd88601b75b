/*
 * Contract for managing a user's external ELT setup: one destination per user, plus connectors
 * created from previews that can be synced, paused, listed, refreshed, reconfigured and deleted.
 * Every call is keyed by user id. Connector calls are also keyed by the external connector id that
 * setupConnectorByPreview returns.
 */
package ai.garrovio.cloud.services.elt

import ai.garrovio.types.connectors.ConnectorMeta
import ai.garrovio.types.connectors.CreateExternalConnectorPayload
import ai.garrovio.types.connectors.external.elt.ELTConnectorSettings
import ai.garrovio.types.connectors.preview.ConnectorMetaPreview

interface ExternalELTManager {
    suspend fun setUserDestination(userId: String, connectorMeta: ConnectorMeta): ConnectorMeta

    suspend fun unsetUserDestination(userId: String): Boolean

    /**
     * Null when no destination is set, as the jobs test expects after unsetting.
     */
    suspend fun getUserDestination(userId: String): ConnectorMeta?

    suspend fun setupConnectorByPreview(
        userId: String,
        connectorMetaPreview: ConnectorMetaPreview,
        schema: String?,
        table: String?,
    ): CreateExternalConnectorPayload?

    suspend fun startSync(userId: String, externalConnectorId: String): Boolean

    suspend fun pauseConnector(userId: String, externalConnectorId: String): Boolean

    suspend fun getUserConnectors(userId: String, inAppDestination: ConnectorMeta?): List<ConnectorMeta>

    suspend fun refreshConnectorMeta(userId: String, connectorMeta: ConnectorMeta): ConnectorMeta?

    suspend fun deleteConnector(userId: String, externalConnectorId: String)

    suspend fun modifyConnector(userId: String, externalConnectorId: String, eltConnectorSettings: ELTConnectorSettings)

    suspend fun fetchConnectorSettings(userId: String, externalConnectorId: String): ELTConnectorSettings
}
