/*
 * Derives named colors from the current MaterialTheme colors, mostly onSurface at fixed alphas, so
 * they follow the light or dark palette of the enclosing theme. The composable getters must be
 * read inside composition. Most functions below just return those properties under other names, so
 * changing one property changes all of its aliases.
 */
package com.weldaza.fma.core.compose.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver

/**
 * Named colors of the Compose screens, worked out from the current [MaterialTheme] colors so they
 * follow light and dark themes. Callers use both the property and the function form.
 */
object AppColors {
    /**
     * Used for secondary text and the avatar foreground; 0.6 keeps 60% of onSurface's opacity.
     */
    private const val SECONDARY_ALPHA = 0.6f
    /**
     * Used for the unfocused border and onPrimaryDisabled.
     */
    private const val DISABLED_ALPHA = 0.38f
    /**
     * Shared by border, avatarBackground and the primary tint of selectedBackground.
     */
    private const val BORDER_ALPHA = 0.12f

    val textPrimary: Color @Composable get() = MaterialTheme.colors.onSurface
    val textSecondary: Color @Composable get() = MaterialTheme.colors.onSurface.copy(alpha = SECONDARY_ALPHA)
    val textRegular: Color @Composable get() = MaterialTheme.colors.onSurface.copy(alpha = 0.87f)
    val textEmphasized: Color @Composable get() = MaterialTheme.colors.onSurface
    /**
     * description and bodyTextColor are aliases of textSecondary, so changing textSecondary's
     * alpha changes them too.
     */
    val description: Color @Composable get() = textSecondary
    val bodyTextColor: Color @Composable get() = textSecondary
    val border: Color @Composable get() = MaterialTheme.colors.onSurface.copy(alpha = BORDER_ALPHA)
    val focusedBorder: Color @Composable get() = MaterialTheme.colors.primary
    val unfocusedBorder: Color @Composable get() = MaterialTheme.colors.onSurface.copy(alpha = DISABLED_ALPHA)
    val background: Color @Composable get() = MaterialTheme.colors.background
    /**
     * Composites the 12% primary tint over surface so the result is opaque: each channel becomes
     * 0.12 × primary + 0.88 × surface.
     */
    val selectedBackground: Color @Composable get() =
        MaterialTheme.colors.primary.copy(alpha = BORDER_ALPHA).compositeOver(MaterialTheme.colors.surface)
    val shimmerColor: Color @Composable get() = MaterialTheme.colors.onSurface.copy(alpha = 0.08f)
    /**
     * Not composable, so it can be read outside composition; it stays black in both themes.
     */
    val scrim: Color get() = Color.Black
    val lockIconTint: Color @Composable get() = textSecondary
    val avatarBackground: Color @Composable get() = MaterialTheme.colors.onSurface.copy(alpha = BORDER_ALPHA)
    val avatarForeground: Color @Composable get() = MaterialTheme.colors.onSurface.copy(alpha = SECONDARY_ALPHA)
    val avatarText: Color @Composable get() = avatarForeground

    /**
     * Function forms of the properties; several names share one property, for example titleColor
     * and priceText both return textPrimary.
     */
    @Composable fun textPrimary(): Color = textPrimary
    @Composable fun primaryText(): Color = textPrimary
    @Composable fun titleColor(): Color = textPrimary
    @Composable fun emphasisColor(): Color = textEmphasized
    @Composable fun totalTextColor(): Color = textPrimary
    @Composable fun priceText(): Color = textPrimary
    @Composable fun textSecondary(): Color = textSecondary
    @Composable fun secondaryText(): Color = textSecondary
    @Composable fun captionColor(): Color = textSecondary
    @Composable fun bodyColor(): Color = textSecondary
    /**
     * These read MaterialTheme directly; accent, accentColor and favorite all return the secondary
     * color.
     */
    @Composable fun primary(): Color = MaterialTheme.colors.primary
    @Composable fun accent(): Color = MaterialTheme.colors.secondary
    @Composable fun accentColor(): Color = MaterialTheme.colors.secondary
    @Composable fun favorite(): Color = MaterialTheme.colors.secondary
    /** Links keep the brand blue in both themes (legal text styles them outside composition). */
    fun link(): Color = Color(0xFF1565C0)
    @Composable fun icon(): Color = textSecondary
    @Composable fun iconTint(): Color = textSecondary
    @Composable fun infoIcon(): Color = textSecondary
    @Composable fun arrowTint(): Color = textSecondary
    @Composable fun arrowIcon(): Color = textSecondary
    @Composable fun border(): Color = border
    @Composable fun borderColor(): Color = border
    @Composable fun background(): Color = background
    @Composable fun shimmer(): Color = shimmerColor
    @Composable fun selectedBackground(): Color = selectedBackground
    @Composable fun selectedSurface(): Color = selectedBackground
    /**
     * Reads onPrimary directly at the disabled alpha instead of going through a property.
     */
    @Composable fun onPrimaryDisabled(): Color = MaterialTheme.colors.onPrimary.copy(alpha = DISABLED_ALPHA)
}
