package com.weldaza.fma.core.data.remote.model.gsonadapter

import com.google.gson.Gson
import okio.BufferedSource
import kotlin.reflect.KClass

/** Reads JSON bodies into model classes with [gson]. */
class JsonParser(private val gson: Gson = Gson()) {

    /** The JSON in [source] as a [type], or null for an empty body. The source is read fully and closed. */
    fun <T : Any> parse(source: BufferedSource, type: KClass<T>): T? =
        source.use { gson.fromJson(it.readUtf8(), type.java) }
}
