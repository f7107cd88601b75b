/*
 * Adds no members; it gives ELT connector-preview providers a type of their own.
 */
package ai.garrovio.cloud.services.elt

import ai.garrovio.cloud.services.elt.preview.ConnectorMetaPreviewSourceProvider

interface ExternalELTConnectorSource : ConnectorMetaPreviewSourceProvider
