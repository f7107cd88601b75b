/*
 * A serializable app variant, and a config holding the one in use.
 */
package ai.garrovio.tools.config

import kotlinx.serialization.Serializable

@Serializable
enum class AppVariants {
    DESKTOP,
    CLOUD,
}

class GarrovioConfig(val appVariant: AppVariants)
