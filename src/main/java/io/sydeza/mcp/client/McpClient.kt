/*
 * Speaks MCP's JSON-RPC over a transport, one request at a time, each reply found by its id.
 */
package io.sydeza.mcp.client

import io.sydeza.mcp.models.*
import io.sydeza.mcp.transport.McpTransport
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.sync.*
import kotlinx.serialization.json.*

class McpClient(val transport: McpTransport) {
    // ignoreUnknownKeys lets replies carry fields the models do not declare.
    private val json = Json { ignoreUnknownKeys = true }
    // Holding the lock for the whole request keeps each request's send and its wait for the reply
    // together, so ids come out in order from 1.
    private val mutex = Mutex()
    private var nextId = 1

    suspend fun initialize(): McpInitializeResult {
        val result = request("initialize", buildJsonObject {
            put("protocolVersion", "2025-03-26")
            put("capabilities", buildJsonObject {})
            put("clientInfo", json.encodeToJsonElement(McpClientInfo("sydeza-mcp", "1.0")))
        })
        // The notification has no id and expects no reply, so it is sent directly, and only once
        // the initialize reply has arrived.
        transport.send("""{"jsonrpc":"2.0","method":"notifications/initialized"}""")
        return json.decodeFromJsonElement(result)
    }

    suspend fun listTools(): List<McpTool> =
        json.decodeFromJsonElement(request("tools/list", buildJsonObject {}).getValue("tools"))

    suspend fun callTool(name: String, arguments: JsonObject): String {
        val result = request("tools/call", buildJsonObject { put("name", name); put("arguments", arguments) })
        // Content parts are joined by newlines, and a part without text adds an empty string: a
        // text part "a" followed by an image gives "a\n".
        return result.getValue("content").jsonArray.joinToString("\n") {
            it.jsonObject["text"]?.jsonPrimitive?.content.orEmpty()
        }
    }

    private suspend fun request(method: String, params: JsonObject): JsonObject = mutex.withLock {
        val id = nextId++
        transport.send("""{"jsonrpc":"2.0","id":$id,"method":"$method","params":$params}""")
        // Messages whose id differs, including notifications without one, are read and passed over
        // until the matching id arrives; a message that is not a JSON object throws.
        val reply = transport.receive().map { json.parseToJsonElement(it).jsonObject }
            .first { it["id"]?.jsonPrimitive?.intOrNull == id }
        // A reply without a result object throws, and the message includes the error field, or
        // null if there is none.
        reply["result"]?.jsonObject ?: error("MCP $method failed: ${reply["error"]}")
    }
}
