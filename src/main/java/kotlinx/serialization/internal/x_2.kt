package kotlinx.serialization.internal

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlinx.serialization.KSerializer

/**
 * Caches computed serializers per class and list of type arguments; failures are cached as well.
 */
internal class x_2<T>(
    private val compute: (KClass<Any>, List<KType>) -> KSerializer<T>
) : n0_2<T> {
    private val cache = ConcurrentHashMap<Class<*>, m0_2<T>>()

    /**
     * Classes are keyed by their Java class, and each one holds its own map from type-argument
     * lists to results.
     */
    override fun a(key: KClass<Any>, types: List<KType>): Result<KSerializer<T>> {
        val clazz = key.java
        val entry = cache.getOrPut(clazz) { m0_2() }
        val typeKeys = types.map { T_2(it) }
        // A thrown exception is stored as a failed Result, so the same class and arguments return
        // that failure without calling compute again.
        return m0_2.a(entry).getOrPut(typeKeys) {
            runCatching { compute(key, types) }
        }
    }
}
