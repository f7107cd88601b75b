/*
 * Exposes the paygate ELT client as an ExternalELTConnectorSource by passing its source type and
 * connector previews straight through.
 */
package ai.garrovio.paygate.client.elt

import ai.garrovio.cloud.services.elt.ExternalELTConnectorSource
import ai.garrovio.types.connectors.preview.ConnectorMetaPreview
import ai.garrovio.types.connectors.preview.MetaPreviewSourceType

class PaygateELTPreviewService(
    private val paygateELTClient: PaygateELTClient
) : ExternalELTConnectorSource {

    /**
     * The getter reads from the client on each access and stores nothing.
     */
    override val sourceType: MetaPreviewSourceType get() = paygateELTClient.sourceType

    override suspend fun connectorMetaPreview(): List<ConnectorMetaPreview> {
        return paygateELTClient.connectorMetaPreview()
    }
}
