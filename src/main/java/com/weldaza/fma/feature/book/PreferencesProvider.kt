package com.weldaza.fma.feature.book

import android.content.ComponentCallbacks
import com.weldaza.fma.util.PreferenceReader
import org.koin.core.parameter.ParametersHolder
import zb.a_2

/**
 * Lazily resolves a PreferenceReader from the Koin scope of the given component, with optional
 * qualifier and parameters.
 */
private class PreferencesProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: a_2?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> PreferenceReader {
    override fun invoke(): PreferenceReader {
        return nb.a_2.a(callbacks).g(
            PreferenceReader::class,
            qualifier,
            parameters
        )
    }
}
