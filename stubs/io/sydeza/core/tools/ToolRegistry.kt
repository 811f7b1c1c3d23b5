/*
 * Stand-in for the SydeZa core, the host: the tools its agents call.
 */
package io.sydeza.core.tools

import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.serialization.json.JsonObject

interface Tool {
    val name: String
    val description: String
    val inputSchema: JsonObject

    suspend fun execute(arguments: JsonObject): String
}

class ToolRegistry {
    val tools = CopyOnWriteArrayList<Tool>()

    fun register(tool: Tool) {
        tools.add(tool)
    }
}
