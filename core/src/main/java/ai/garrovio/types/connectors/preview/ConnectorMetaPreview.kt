/*
 * A previewable connector by id and name, and the one source kind previews come from.
 */
package ai.garrovio.types.connectors.preview

import kotlinx.serialization.Serializable

@Serializable
data class ConnectorMetaPreview(val id: String, val name: String)

@Serializable
enum class MetaPreviewSourceType {
    FIVETRAN,
}
