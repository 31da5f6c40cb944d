package com.weldaza.fma.feature.book

import android.content.ComponentCallbacks
import com.weldaza.fma.util.PreferenceWriter
import org.koin.core.parameter.ParametersHolder
import zb.a_2

/**
 * Lazily resolves a PreferenceWriter from the Koin scope of the given component, with optional
 * qualifier and parameters.
 */
private class PreferenceWriterProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: a_2?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> PreferenceWriter {
    override fun invoke(): PreferenceWriter {
        return nb.a_2.a(callbacks).g(
            PreferenceWriter::class,
            qualifier,
            parameters
        )
    }
}
