/*
 * Lists the available connector previews and names the kind of source they come from.
 */
package ai.garrovio.cloud.services.elt.preview

import ai.garrovio.types.connectors.preview.ConnectorMetaPreview
import ai.garrovio.types.connectors.preview.MetaPreviewSourceType

interface ConnectorMetaPreviewSourceProvider {
    val sourceType: MetaPreviewSourceType

    suspend fun connectorMetaPreview(): List<ConnectorMetaPreview>
}
