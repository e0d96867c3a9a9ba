package app.banner

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.google.accompanist.pager.PagerState

/** One indicator dot of the banner carousel; the dot of the current page is wide and white. */
@Composable
fun BannerContent(pagerState: PagerState, index: Int) {
    // The selected dot is 8dp wide and the others 4dp. With 2dp padding on each side, a selected
    // dot takes 12dp of the row and any other dot 8dp.
    val selected = index == pagerState.currentPage
    Box(
        modifier = Modifier
            .padding(horizontal = 2.dp)
            .size(width = if (selected) 8.dp else 4.dp, height = 4.dp)
            .background(if (selected) Color.White else Color(0x80FFFFFF), RoundedCornerShape(2.dp))
    )
}
