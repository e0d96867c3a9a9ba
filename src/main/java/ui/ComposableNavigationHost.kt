package ui

import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** Root of the Compose screens: gives its content the app's Material theme. */
@Composable
fun ComposableNavigationHost(content: @Composable () -> Unit) {
    // Only primary and background are set; every other color keeps the lightColors defaults.
    MaterialTheme(
        colors = lightColors(
            primary = Color(0xFFFF4444),
            background = Color(0xFFF7F7FA)
        ),
        content = content
    )
}
