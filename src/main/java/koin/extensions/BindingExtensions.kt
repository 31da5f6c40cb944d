package koin.extensions

import kotlin.reflect.KClass
import org.koin.core.instance.c_2
import xb.a_2

infix fun Pair<a_2, c_2<*>>.bindWithClass(clazz: KClass<*>): Pair<a_2, c_2<*>> {
    this.second.c()
        .g(this.second.c().f() + clazz)

    val bindKey = vb.a_2.a(clazz, this.second.c().d(), this.second.c().e())
    this.first.e(bindKey, this.second, true)

    // Returns the receiver pair itself, so bindWithClass calls can be chained.
    return this
}
