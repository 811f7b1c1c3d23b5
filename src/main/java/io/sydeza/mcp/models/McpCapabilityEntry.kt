/*
 * Serializable capability flag whose listChanged is false when absent from input.
 */
package io.sydeza.mcp.models

import kotlinx.serialization.Serializable

@Serializable
data class McpCapabilityEntry(
    val listChanged: Boolean = false
)
