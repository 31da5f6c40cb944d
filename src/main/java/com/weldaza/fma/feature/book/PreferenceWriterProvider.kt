/*
 * Fetches a PreferenceWriter from the Koin container reached through the component callbacks,
 * using the optional qualifier and parameters.
 */
package com.weldaza.fma.feature.book

import android.content.ComponentCallbacks
import com.weldaza.fma.util.PreferenceWriter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.android.ext.android.getKoin

private class PreferenceWriterProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> PreferenceWriter {
    override fun invoke(): PreferenceWriter {
        // Each invoke asks Koin again; whether the instance is shared depends on its definition.
        return callbacks.getKoin().get(
            PreferenceWriter::class,
            qualifier,
            parameters
        )
    }
}
