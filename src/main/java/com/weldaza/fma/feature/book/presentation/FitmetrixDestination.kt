package com.weldaza.fma.feature.book.presentation

import android.net.Uri

/**
 * The Fitmetrix page a class is booked on, for one client.
 */
data class FitmetrixDestination(val uri: Uri)
