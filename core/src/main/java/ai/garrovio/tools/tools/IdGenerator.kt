/*
 * Random UUID strings used as request ids, reached through getIdGenerator.
 */
package ai.garrovio.tools.tools

import java.util.UUID

object UUIDIdGenerator {
    fun generateId(): String = UUID.randomUUID().toString()
}

fun getIdGenerator() = UUIDIdGenerator
