package com.weldaza.fma.feature.home.presentation

/** The state of the home screen as a whole, as HomeViewModel publishes it. */
sealed interface HomeUiState
