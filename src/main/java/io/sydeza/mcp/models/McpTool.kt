/*
 * Serializable tool definition whose input schema stays as raw JSON.
 */
package io.sydeza.mcp.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Description may be absent when decoding, defaulting to null.
 */
@Serializable
data class McpTool(
    val name: String,
    val description: String? = null,
    val inputSchema: JsonObject
)
