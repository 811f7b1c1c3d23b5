/*
 * Builder extension that stores a McpConfiguration built from block as a component and returns the
 * builder for chaining.
 */
package io.sydeza.mcp.facade

import io.sydeza.core.environment.SydeZaEnvironment

fun SydeZaEnvironment.Builder.mcp(block: McpConfiguration.() -> Unit): SydeZaEnvironment.Builder {
    return apply { component(McpConfiguration::class, McpConfiguration().apply(block)) }
}
