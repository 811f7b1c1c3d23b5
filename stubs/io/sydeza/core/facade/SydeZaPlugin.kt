/*
 * Stand-in for the SydeZa core, the host: what a plug-in installs through.
 */
package io.sydeza.core.facade

import io.sydeza.core.environment.SydeZaEnvironment

interface SydeZaPlugin<C, I> {
    fun install(environmentBuilder: SydeZaEnvironment.Builder, configure: (C) -> Unit): I
}
