/*
 * Kodein type token that captures the Cbor type through the fixed TypeReference argument.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package ai.garrovio.paygate.client

import kotlinx.serialization.cbor.Cbor
import org.kodein.type.TypeReference

class CborTypeReference : TypeReference<Cbor>()
