/*
 * Stand-in for the SydeZa core, the host: a builder keeping components by type.
 */
package io.sydeza.core.environment

import kotlin.reflect.KClass

class SydeZaEnvironment {
    class Builder {
        val components = mutableMapOf<KClass<*>, Any>()

        fun <T : Any> component(type: KClass<T>, value: T) {
            components[type] = value
        }
    }
}
