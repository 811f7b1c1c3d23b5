/*
 * Serializable server capabilities whose tools entry is null when absent.
 */
package io.sydeza.mcp.models

import kotlinx.serialization.Serializable

@Serializable
data class McpServerCapabilities(
    val tools: McpCapabilityEntry? = null
)
