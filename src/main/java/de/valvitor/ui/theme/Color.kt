/*
 * Shared colours: primary600 tints home links, and accent500 tints labels and error texts.
 */
package de.valvitor.ui.theme

import androidx.compose.ui.graphics.Color

val primary600 = Color(0xFF1E5AA8)
val accent500 = Color(0xFFB4531A)
