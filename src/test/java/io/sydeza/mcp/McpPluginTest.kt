/*
 * Runs the plug-in as a host does against the MCP test server from npm; checks the DSL and models.
 */
package io.sydeza.mcp

import io.ktor.client.HttpClient
import io.sydeza.core.environment.SydeZaEnvironment
import io.sydeza.core.tools.ToolRegistry
import io.sydeza.mcp.facade.*
import io.sydeza.mcp.models.*
import io.sydeza.mcp.transport.SseTransport
import java.io.*
import java.lang.ProcessBuilder.Redirect.*
import java.net.Socket
import kotlin.test.*
import kotlinx.coroutines.*
import kotlinx.serialization.json.*

class McpPluginTest {
    // Starts the server in the given mode on PORT, runs block with its base URL and an empty
    // registry once the port accepts connections, and kills the process tree even when block
    // fails.
    private fun onServer(mode: String, port: Int, block: suspend (String, ToolRegistry) -> Unit) {
        val server = ProcessBuilder("npx", "-y", "@modelcontextprotocol/server-everything@2026.8.31", mode)
            .redirectOutput(DISCARD).redirectError(INHERIT).apply { environment()["PORT"] = "$port" }.start()
        try {
            // The 120-second limit covers the npx download, the server's start-up and the whole
            // block.
            runBlocking { withTimeout(120_000) {
                // A refused connection means the server is not listening yet, so this retries
                // every 200 ms.
                while (runCatching { Socket("localhost", port).close() }.isFailure) delay(200)
                block("http://localhost:$port", ToolRegistry())
            } }
        } finally {
            // The children are destroyed first, because destroying the parent process does not
            // reach the processes it started.
            server.descendants().forEach { it.destroy() }
            server.destroy()
        }
    }

    private suspend fun ToolRegistry.answers(tool: String, count: Int, arguments: String): List<String> {
        // Waits, with no limit beyond onServer's timeout, until count tools of that name exist,
        // then calls each of them with the same arguments in registry order.
        while (tools.count { it.name == tool } < count) delay(100)
        return tools.filter { it.name == tool }.map { it.execute(Json.decodeFromString(arguments)) }
    }

    @Test
    fun sseServerAndCallersTransportBothEcho() = onServer("sse", 3101) { url, registry ->
        McpPlugin.Mcp.install(SydeZaEnvironment.Builder()) {
            // Two clients point at one server, one declared through the DSL and one from a
            // caller-built transport; each registers its own echo, hence the count of 2.
            it.sseServer("$url/sse")
            it.server(SseTransport(HttpClient(), "$url/sse"))
        }.initialize(registry)
        assertEquals(listOf("Echo: hi", "Echo: hi"), registry.answers("echo", 2, """{"message":"hi"}"""))
    }

    @Test
    fun streamableHttpServerWorksBesideAFailingOne() = onServer("streamableHttp", 3102) { url, registry ->
        val out = ByteArrayOutputStream().also { System.setOut(PrintStream(it, true)) }
        val builder = SydeZaEnvironment.Builder()
        val integration = McpPlugin.Mcp.install(builder) {
            // This path answers 404, and that must not stop the second server from registering
            // get-sum.
            it.streamableHttpServer("$url/wrong")
            it.streamableHttpServer("$url/mcp")
        }
        // install keeps its integration on the builder under McpIntegration.
        assertSame(integration, builder.components[McpPlugin.McpIntegration::class])
        integration.initialize(registry)
        assertEquals(listOf("The sum of 2 and 40 is 42."), registry.answers("get-sum", 1, """{"a":2,"b":40}"""))
        // The printed error carries the transport's "answered 404" text.
        assertContains(out.toString(), "MCP Error: $url/wrong answered 404")
    }

    @Test
    fun mcpKeepsConfigurationOnBuilder() {
        val builder = SydeZaEnvironment.Builder()
        // mcp returns the same builder, for chaining, and stores one client per declared server.
        assertSame(builder, builder.mcp { sseServer("http://localhost/sse") })
        assertEquals(1, (builder.components[McpConfiguration::class] as McpConfiguration).clients.size)
    }

    @Test
    fun modelsDecodeAbsentFieldsAsTheirDefaults() {
        // Decoding "{}" must equal an entry built with false, and a tool without a description
        // decodes it as null.
        assertEquals(McpCapabilityEntry(false), Json.decodeFromString("{}"))
        assertNull(Json.decodeFromString<McpTool>("""{"name":"t","inputSchema":{}}""").description)
    }
}
