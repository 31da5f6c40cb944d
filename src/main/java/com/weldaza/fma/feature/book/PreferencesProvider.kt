/*
 * Fetches a PreferenceReader from the Koin container reached through the component callbacks, with
 * the optional qualifier and parameters.
 */
package com.weldaza.fma.feature.book

import android.content.ComponentCallbacks
import com.weldaza.fma.util.PreferenceReader
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.android.ext.android.getKoin

private class PreferencesProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> PreferenceReader {
    override fun invoke(): PreferenceReader {
        // Every invoke queries Koin afresh; sharing depends on how the reader is defined.
        return callbacks.getKoin().get(
            PreferenceReader::class,
            qualifier,
            parameters
        )
    }
}
