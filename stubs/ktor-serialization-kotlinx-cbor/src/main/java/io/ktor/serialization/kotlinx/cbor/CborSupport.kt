// Stand-in for Ktor's ktor-serialization-kotlinx-cbor, which no registry here serves:
// only the one member the project calls, handing on to Ktor's own KotlinxSerializationConverter.
package io.ktor.serialization.kotlinx.cbor

import io.ktor.http.ContentType
import io.ktor.serialization.Configuration
import io.ktor.serialization.kotlinx.KotlinxSerializationConverter
import kotlinx.serialization.cbor.Cbor

/**
 * Unlike Ktor's cbor, it has no defaults.
 */
fun Configuration.cbor(cbor: Cbor) {
    register(ContentType.Application.Cbor, KotlinxSerializationConverter(cbor))
}
