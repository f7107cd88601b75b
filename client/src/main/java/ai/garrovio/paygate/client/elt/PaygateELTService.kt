/*
 * Implements ExternalELTManager by forwarding every call to the injected PaygateELTClient with its
 * arguments unchanged and returning the client's result. It holds no state of its own and adds no
 * checks. Null results, false returns and exceptions all come straight from the client. Users are
 * identified by userId, and connectors by externalConnectorId.
 */
package ai.garrovio.paygate.client.elt

import ai.garrovio.cloud.services.elt.ExternalELTManager
import ai.garrovio.types.connectors.ConnectorMeta
import ai.garrovio.types.connectors.CreateExternalConnectorPayload
import ai.garrovio.types.connectors.external.elt.ELTConnectorSettings
import ai.garrovio.types.connectors.preview.ConnectorMetaPreview

class PaygateELTService(
    private val paygateELTClient: PaygateELTClient
) : ExternalELTManager {
    override suspend fun setUserDestination(userId: String, connectorMeta: ConnectorMeta): ConnectorMeta {
        return paygateELTClient.setUserDestination(userId, connectorMeta)
    }

    override suspend fun unsetUserDestination(userId: String): Boolean {
        return paygateELTClient.unsetUserDestination(userId)
    }

    override suspend fun getUserDestination(userId: String): ConnectorMeta? {
        return paygateELTClient.getUserDestination(userId)
    }

    override suspend fun setupConnectorByPreview(
        userId: String,
        connectorMetaPreview: ConnectorMetaPreview,
        schema: String?,
        table: String?
    ): CreateExternalConnectorPayload? {
        // schema and table may be null and are passed on as given. A null payload from the client
        // reaches the caller unchanged.
        return paygateELTClient.setupConnectorByPreview(userId, connectorMetaPreview, schema, table)
    }

    override suspend fun startSync(userId: String, externalConnectorId: String): Boolean {
        return paygateELTClient.startSync(userId, externalConnectorId)
    }

    override suspend fun pauseConnector(userId: String, externalConnectorId: String): Boolean {
        return paygateELTClient.pauseConnector(userId, externalConnectorId)
    }

    /**
     * inAppDestination is optional, and null is handed to the client as it is.
     */
    override suspend fun getUserConnectors(userId: String, inAppDestination: ConnectorMeta?): List<ConnectorMeta> {
        return paygateELTClient.getUserConnectors(userId, inAppDestination)
    }

    override suspend fun refreshConnectorMeta(userId: String, connectorMeta: ConnectorMeta): ConnectorMeta? {
        return paygateELTClient.refreshConnectorMeta(userId, connectorMeta)
    }

    /**
     * The function returns Unit, so this return only hands back the result of the client call.
     */
    override suspend fun deleteConnector(userId: String, externalConnectorId: String) {
        return paygateELTClient.deleteConnector(userId, externalConnectorId)
    }

    override suspend fun modifyConnector(
        userId: String,
        externalConnectorId: String,
        eltConnectorSettings: ELTConnectorSettings,
    ) {
        return paygateELTClient.modifyConnector(userId, externalConnectorId, eltConnectorSettings)
    }

    /**
     * This yields the same ELTConnectorSettings type that modifyConnector accepts, so fetched
     * settings can be changed and passed back there.
     */
    override suspend fun fetchConnectorSettings(userId: String, externalConnectorId: String): ELTConnectorSettings {
        return paygateELTClient.fetchConnectorSettings(userId, externalConnectorId)
    }
}
