package com.weldaza.fma.core.compose.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** Brand palette of the app's Compose screens. */
private val BrandPrimary = Color(0xFF1565C0)
private val BrandPrimaryVariant = Color(0xFF0D47A1)
private val BrandSecondary = Color(0xFF2E7D32)

private val LightPalette: Colors = lightColors(
    primary = BrandPrimary,
    primaryVariant = BrandPrimaryVariant,
    secondary = BrandSecondary,
    background = Color(0xFFF5F5F5),
    surface = Color.White,
    error = Color(0xFFC62828),
)

private val DarkPalette: Colors = darkColors(
    primary = Color(0xFF90CAF9),
    primaryVariant = BrandPrimary,
    secondary = Color(0xFFA5D6A7),
    error = Color(0xFFEF9A9A),
)

/**
 * The app's Compose theme: Material colors (light or dark after the system setting) with the app's
 * typography and shapes.
 */
@Composable
fun AppTheme(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) {
    MaterialTheme(
        colors = if (darkTheme) DarkPalette else LightPalette,
        content = content
    )
}

/** Theme of the core (shared) screens; the same colors as [AppTheme]. */
@Composable
fun CoreTheme(content: @Composable () -> Unit) = AppTheme(content = content)

/** Theme of the branded screens; the same colors as [AppTheme]. */
@Composable
fun BmaTheme(content: @Composable () -> Unit) = AppTheme(content = content)

/** Wraps a Compose tree hosted in a view in the app's theme. */
@Composable
fun ThemeWrapper(content: @Composable () -> Unit) = AppTheme(content = content)

/** Short form of [AppTheme] used by some hosts. */
@Composable
fun theme(content: @Composable () -> Unit) = AppTheme(content = content)
