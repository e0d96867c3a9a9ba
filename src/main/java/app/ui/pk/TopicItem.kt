/*
 * Draws one rounded chip for topics[index]. The chip is red-outlined with red text while its topic
 * equals selected.value, and plain otherwise. A tap writes the topic into selected, so every chip
 * that reads that state recomposes, and only the matching chip turns red.
 */
package app.ui.pk

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.config.R

/** A topic chip: tapping it puts its topic into the selected field. */
@Composable
fun TopicItem(topics: SnapshotStateList<String>, index: Int, selected: MutableState<String>) {
    // index must lie within topics, or this read throws.
    val topic = topics[index]
    // The comparison is by text, so equal topics in the list light up together. Tapping an already
    // selected chip leaves it selected.
    val isSelected = selected.value == topic
    // The unselected border has the background colour, so the chip keeps its size when the
    // selection changes. The end padding comes before the border and spaces the chips apart; the
    // padding after clickable is inside the chip.
    Box(
        modifier = Modifier
            .fillMaxHeight()
            .padding(end = 8.dp)
            .border(1.dp, if (isSelected) Color(0xFFFF4444) else Color(0xFFF7F7F7), RoundedCornerShape(14.dp))
            .background(Color(0xFFF7F7F7), RoundedCornerShape(14.dp))
            .clickable { selected.value = topic }
            .padding(horizontal = 12.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = topic,
            color = if (isSelected) Color(0xFFFF4444) else Color(0xFF222222),
            fontSize = 12.sp,
            maxLines = 1,
            fontFamily = FontFamily(Font(R.font.metropolis_medium))
        )
    }
}
