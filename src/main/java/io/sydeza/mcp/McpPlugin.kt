/*
 * Installs MCP support into a SydeZa environment builder: install runs the caller's configure
 * block on a new McpConfiguration, wraps it in an McpIntegration and registers that integration as
 * a builder component. Calling initialize on the integration afterwards starts one coroutine per
 * configured client, which initializes that client and registers its tools.
 */
package io.sydeza.mcp

import io.sydeza.core.environment.SydeZaEnvironment
import io.sydeza.core.facade.SydeZaPlugin
import io.sydeza.core.tools.ToolRegistry
import io.sydeza.mcp.facade.McpConfiguration
import io.sydeza.mcp.tools.McpToolProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Plugin for integrating MCP clients into a SydeZa environment.
 */
class McpPlugin : SydeZaPlugin<McpConfiguration, McpPlugin.McpIntegration> {
    companion object {
        /**
         * Shared instance to pass where a plugin value is expected; the plugin itself keeps no
         * state between installs.
         */
        val Mcp : McpPlugin = McpPlugin()
    }

    class McpIntegration(val configuration: McpConfiguration) {
        /**
         * SupervisorJob keeps a failure in one client's coroutine from cancelling the coroutines
         * of the other clients.
         */
        private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

        /**
         * Initializes each configured MCP client in the background and registers its tools
         * in [toolRegistry]. Errors are printed and do not affect the other clients.
         */
        fun initialize(toolRegistry: ToolRegistry) {
            // initialize returns before any client finishes, so tools reach the registry later and
            // in no fixed order between clients.
            configuration.clients.forEach { client ->
                scope.launch {
                    try {
                        client.initialize()
                        val toolProvider = McpToolProvider(client)
                        val tools = toolProvider.getTools()
                        tools.forEach { toolRegistry.register(it) }
                    } catch (e: Exception) {
                        println("MCP Error: ${e.message}")
                        e.printStackTrace()
                    }
                }
            }
        }

        suspend fun close() {
            scope.cancel()
            configuration.clients.forEach { it.transport.close() }
        }
    }

    override fun install(
        environmentBuilder: SydeZaEnvironment.Builder,
        configure: (McpConfiguration) -> Unit
    ): McpIntegration {
        val configuration = McpConfiguration()
        configure(configuration)

        val integration = McpIntegration(configuration)
        environmentBuilder.component(McpIntegration::class, integration)

        return integration
    }
}
