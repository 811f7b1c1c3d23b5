package io.sydeza.mcp.transport

import kotlinx.coroutines.flow.Flow

/**
 * Transport abstraction for MCP JSON-RPC messages. Implementations carry
 * serialized JSON strings between peer and host. Each [send] sends one complete
 * JSON-RPC message; each [receive] emission is one complete message.
 */
interface McpTransport {
    /** Sends a serialized JSON-RPC message to the peer. */
    suspend fun send(message: String)

    /** Flow of serialized JSON-RPC messages received from the peer. */
    fun receive(): Flow<String>

    /** Closes the transport. */
    suspend fun close()
}
