/*
 * Draws a fixed-height top bar. The back button is pinned to the start and the title is centred
 * across the full width, and both are tinted with titleColor.
 */
package widget

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** A screen's top bar: a back button at the start and the title in the middle. */
@Composable
fun TitleBar(title: String, modifier: Modifier = Modifier, titleColor: Color, onBack: () -> Unit) {
    // The Box lets its children overlap, so the title is centred on the whole bar width rather
    // than on the space beside the button.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(48.dp)
    ) {
        IconButton(onClick = onBack, modifier = Modifier.align(Alignment.CenterStart)) {
            // The arrow uses the same colour as the title, so a single titleColor themes the bar.
            Icon(Icons.Filled.ArrowBack, contentDescription = null, tint = titleColor)
        }
        // With maxLines 1 and Ellipsis, a long title is cut to one line that ends in an ellipsis.
        Text(
            text = title,
            color = titleColor,
            fontSize = 18.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.align(Alignment.Center)
        )
    }
}
