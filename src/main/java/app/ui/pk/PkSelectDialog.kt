/*
 * Draws a rounded white dialog card with the two players' avatars and names, a coins-per-minute
 * rate, an editable topic and a row of topic chips, plus cancel and select actions. Topics are
 * copied from CommonConfig's roomStatusData into topicData on each composition. The remembered
 * topicText state is fed by the text field and handed to every TopicItem. Both the bottom avatar
 * and the select button pass topicText.value to onselectClick, and cancel calls onDismiss. Each
 * clickable keeps its own last-tap timestamp and ignores taps that arrive within one second of its
 * previous accepted tap.
 */
package app.ui.pk

import androidx.activity.ComponentActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberImagePainter
import com.example.config.CommonConfig
import com.example.config.GameIconUrl
import com.example.config.R
import transform.ImageTransformation

/**
 * Takes nullable names and icons for the current player and the other player, a nullable coin rate
 * and two callbacks. onselectClick receives the topic text as it stands at tap time, and onDismiss
 * takes no arguments, so hiding the dialog is left to the caller.
 */
@Composable
fun SelectGirlDialog(
    playerName: String?,
    playerIcon: String?,
    another_player_name: String?,
    another_player_icon: String?,
    coinsPerMin: Int?,
    onDismiss: () -> Unit,
    onselectClick: (String) -> Unit
) {
    val isActivity = LocalContext.current is ComponentActivity

    // Remembered so the chip row keeps its scroll position when the dialog recomposes, for example
    // after each keystroke in the topic field.
    val topicLazyListState = rememberLazyListState()

    val topicData = remember { mutableStateListOf<String>() }
    // The list is emptied and refilled from the config on every recomposition, so the chips follow
    // whatever threeSomeTopics holds at that moment. A null roomStatusData or a null topic list
    // leaves it empty, and the row then shows no chips.
    topicData.clear()
    CommonConfig.getInstance().roomStatusData?.threeSomeTopics?.forEach {
        topicData.add(it)
    }

    // Seeded with the first topic only on the first composition, because remember keeps the state
    // afterwards. With no topics it starts empty. The text field, every TopicItem and both select
    // paths share this one state, so whatever it holds when a select tap lands is what
    // onselectClick receives.
    var topicText = remember { mutableStateOf(if (topicData.size > 0) topicData.get(0) else "") }
    // The outer box only adds 25dp side margins around the card.
    Box(
        modifier =
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 25.dp)
    ) {
        // Box stacks its children in order, so the header image below is drawn first and the
        // column is laid over it.
        Box(
            modifier = Modifier
                .background(
                    Color.White,
                    shape = RoundedCornerShape(25.dp)
                )
                .fillMaxWidth()
        ) {
            // FillBounds stretches the artwork to full width by 170dp, ignoring its aspect ratio,
            // as a backdrop behind the title and the top of the player card.
            Image(
                painter = painterResource(id = R.drawable.dialog_start_pk_top),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(170.dp),
                contentScale = ContentScale.FillBounds
            )

            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // This gap moves the title down onto the header artwork.
                Spacer(modifier = Modifier.height(33.dp))
                Text(
                    text = stringResource(id = R.string.start_threesome_str),
                    color = Color(0xFF222222),
                    fontSize = 22.sp,
                    modifier = Modifier
                        .wrapContentSize()
                        .align(Alignment.CenterHorizontally),
                    fontFamily = FontFamily(Font(R.font.metropolis_extrabold))
                )
                Spacer(modifier = Modifier.height(2.dp))
                // The rate is turned into text with toString and joined to the unit with no space,
                // so 30 renders as 30coins/min.
                Text(
                    text = coinsPerMin.toString() + "coins/min",
                    color = Color(0xFFFF4444),
                    fontSize = 14.sp,
                    modifier = Modifier
                        .wrapContentSize()
                        .align(Alignment.CenterHorizontally),
                    fontFamily = FontFamily(Font(R.font.metropolis_semibold))
                )
                Spacer(modifier = Modifier.height(10.dp))
                // Fixed 270 by 205dp card. The avatar and name positions inside it are hard
                // offsets that assume this size, so changing it means recomputing them.
                Box(
                    modifier =
                    Modifier
                        .width(270.dp)
                        .height(205.dp)
                        .align(Alignment.CenterHorizontally)
                        .border(
                            2.dp,
                            Color(0xFFFFEDD1),
                            RoundedCornerShape(25.dp)
                        )
                        .background(
                            Color(0x4Dffffff),
                            shape = RoundedCornerShape(25.dp)
                        )
                ) {
                    // Centered horizontally and pushed 38dp down, so the 105dp image spans y 38 to
                    // 143 in the card.
                    Image(
                        painter = painterResource(id = R.drawable.dialog_start_pk_triangle),
                        contentDescription = null,
                        modifier = Modifier
                            .width(200.dp)
                            .height(105.dp)
                            .align(Alignment.TopCenter)
                            .offset(y = (38).dp)
                    )

                    // Left avatar slot: a 58dp square shifted 41dp right and 20dp down, so it
                    // covers x 41 to 99 with its center at x 70, and y 20 to 78.
                    Box(
                        modifier = Modifier
                            .width(58.dp)
                            .height(58.dp)
                            .offset((41).dp, 20.dp)
                    ) {
                        // Coil loads the URL built by GameIconUrl and shows the default round icon
                        // while loading and if loading fails. A 29dp corner radius on a 58dp box
                        // makes the border a full circle.
                        Image(
                            painter = rememberImagePainter(
                                data = GameIconUrl(playerIcon).toStringUrl(),
                                builder = {
                                    crossfade(true)
                                    placeholder(R.drawable.default_icon_round)
                                    error(R.drawable.default_icon_round)
                                    transformations(ImageTransformation())
                                }
                            ),
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxSize()
                                .border(
                                    2.dp,
                                    Color(0xFFA89AFF),
                                    RoundedCornerShape(29.dp)
                                )
                                .background(
                                    Color.Transparent,
                                    shape = RoundedCornerShape(29.dp)
                                )
                        )
                    }
                    // A 100dp label shifted 20dp right spans x 20 to 120, centered on x 70 like
                    // the avatar above it. Its y offset of 80 puts it 2dp below the avatar's
                    // bottom edge at 78. A null name shows as blank, and long names are cut to one
                    // line with an ellipsis.
                    Text(
                        text = playerName ?: "",
                        color = Color(0xFF222222),
                        fontSize = 14.sp,
                        modifier = Modifier
                            .width(100.dp)
                            .offset((20).dp, 80.dp),
                        fontFamily = FontFamily(Font(R.font.metropolis_semibold)),
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )


                    // Mirror of the left slot from the right edge: aligned TopEnd in the 270dp
                    // card and shifted 37dp left, it spans x 175 to 233 with its center at 204.
                    Box(
                        modifier = Modifier
                            .width(58.dp)
                            .height(58.dp)
                            .offset((-37).dp, 20.dp)
                            .align(Alignment.TopEnd)
                    ) {
                        // Same loading, placeholder and error rules as the left avatar; only the
                        // border color differs.
                        Image(
                            painter = rememberImagePainter(
                                data = GameIconUrl(another_player_icon).toStringUrl(),
                                builder = {
                                    crossfade(true)
                                    placeholder(R.drawable.default_icon_round)
                                    error(R.drawable.default_icon_round)
                                    transformations(ImageTransformation())
                                }
                            ),
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxSize()
                                .border(
                                    2.dp,
                                    Color(0xFF86CDFB),
                                    RoundedCornerShape(29.dp)
                                )
                                .background(
                                    Color.Transparent,
                                    shape = RoundedCornerShape(29.dp)
                                )
                        )
                    }
                    // Aligned TopEnd and shifted 16dp left, this 100dp label spans x 154 to 254,
                    // so its center at 204 lines up with the right avatar.
                    Text(
                        text = another_player_name ?: "",
                        color = Color(0xFF222222),
                        fontSize = 14.sp,
                        modifier = Modifier
                            .width(100.dp)
                            .offset(-(16).dp, 80.dp)
                            .align(Alignment.TopEnd),
                        fontFamily = FontFamily(Font(R.font.metropolis_semibold)),
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )

                    // Ignores repeated taps within one second
                    val avatarLastClick = remember { mutableStateOf(0L) }
                    // Bottom-center image lifted 39dp, so it spans y 108 to 166 in the 205dp card.
                    // Tapping it sends the current topic to onselectClick just as the select
                    // button does, but with its own timestamp, so one tap here and one on the
                    // select button in the same second both go through.
                    Image(
                        painter = painterResource(id = R.drawable.pk_another_avatar),
                        contentDescription = null,
                        modifier = Modifier
                            .width(58.dp)
                            .height(58.dp)
                            .align(Alignment.BottomCenter)
                            .offset(y = -39.dp)
                            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                                val currentTimeMillis = System.currentTimeMillis()
                                // The stamp starts at 0, so the first tap passes. After an
                                // accepted tap at 5000 ms, a tap at 5600 gives 4600 >= 5000 and is
                                // dropped, while one at 6000 gives 5000 >= 5000 and fires. The
                                // stamp changes only when the callback runs, so dropped taps do
                                // not extend the wait.
                                if (currentTimeMillis - 1_000L >= avatarLastClick.value) {
                                    onselectClick(topicText.value)
                                    avatarLastClick.value = currentTimeMillis
                                }
                            }
                    )
                    // Label pinned 20dp above the card's bottom edge, under the bottom avatar.
                    Text(
                        text = stringResource(id = R.string.another_girl),
                        color = Color(0xFF222222),
                        fontSize = 14.sp,
                        modifier = Modifier
                            .width(100.dp)
                            .align(Alignment.BottomCenter)
                            .offset(y = -(20).dp),
                        fontFamily = FontFamily(Font(R.font.metropolis_semibold)),
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )

                }

                Spacer(modifier = Modifier.height(10.dp))

                // Every edit is written to topicText, which is also passed to each TopicItem and
                // read by both select paths. The length check runs on each change, so pasting 25
                // characters stores only the first 20, and typing past 20 leaves the stored text
                // unchanged.
                OutlinedTextField(
                    value = topicText.value,
                    onValueChange = {
                        var value = it
                        if (value.length > 20) {
                            // Input longer than 20 characters is cut to its first 20.
                            value = value.substring(0, 20)
                        }
                        topicText.value = value
                    },
                    modifier = Modifier
                        .width(270.dp)
                        .height(48.dp)
                        .align(Alignment.CenterHorizontally),
                    textStyle = TextStyle(
                        color = Color(0xFF222222),
                        fontSize = 14.sp,
                        fontFamily = FontFamily(Font(R.font.metropolis_medium))
                    ),
                    placeholder = {},
                    singleLine = true,
                    visualTransformation = VisualTransformation.None,
                    shape = RoundedCornerShape(15.dp),
                    colors = TextFieldDefaults.outlinedTextFieldColors(
                        backgroundColor = Color(0xFFF7F7F7),
                        focusedBorderColor = Color(0xFFF7F7F7),
                        unfocusedBorderColor = Color(0xFFF7F7F7)
                    ),
                )

                Spacer(modifier = Modifier.height(10.dp))
                // One TopicItem per entry in topicData, each given the whole list, its own index
                // and the shared topicText state. The count is read during composition, so the row
                // follows each refill of the list.
                LazyRow(
                    modifier = Modifier
                        .height(28.dp)
                        .padding(horizontal = 15.dp),
                    state = topicLazyListState,
                    content = {
                        items(
                            count = topicData.size,
                            itemContent = { index ->
                                TopicItem(topicData, index, topicText)
                            })
                    })

                Spacer(modifier = Modifier.height(20.dp))

                // The cancel button takes its content width plus padding, and fillMaxWidth on the
                // select button then takes whatever width remains in the padded row.
                Row(
                    modifier = Modifier.padding(horizontal = 15.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    val cancelLastClick = remember { mutableStateOf(0L) }
                    // Modifier order matters here: the border is drawn around the full 40dp pill,
                    // but padding comes before background, so the white fill and the label sit
                    // inside 21dp and 25dp side insets.
                    Box(
                        modifier = Modifier
                            .height(40.dp)
                            .border(
                                1.5.dp,
                                Color(0x3B999999),
                                shape = RoundedCornerShape(22.5.dp)
                            )
                            .padding(start = 21.dp, end = 25.dp)
                            .background(
                                Color.White, shape = RoundedCornerShape(22.5.dp)
                            )
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) {
                                val currentTimeMillis = System.currentTimeMillis()
                                // Same one-second rule as the avatar, kept on its own timestamp,
                                // so onDismiss is skipped when the previous accepted cancel tap
                                // was under a second earlier.
                                if (currentTimeMillis - 1_000L >= cancelLastClick.value) {
                                    onDismiss()
                                    cancelLastClick.value = currentTimeMillis
                                }

                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = stringResource(id = R.string.cancel),
                            color = Color(0xFF999999),
                            fontSize = 15.sp,
                            fontFamily = FontFamily(Font(R.font.metropolis_medium))
                        )
                    }

                    Spacer(modifier = Modifier.width(10.dp))

                    val selectLastClick = remember { mutableStateOf(0L) }
                    Box(
                        modifier = Modifier
                            .height(40.dp)
                            .fillMaxWidth()
                            .background(
                                Brush.horizontalGradient(
                                    listOf(Color(0xFFFF6B44), Color(0xFFFF4444))
                                ),
                                RoundedCornerShape(
                                    22.5.dp
                                )
                            )
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) {
                                // Sends topicText.value, which the field keeps at 20 characters or
                                // fewer, to onselectClick, guarded by this button's own one-second
                                // timestamp.
                                val currentTimeMillis = System.currentTimeMillis()
                                if (currentTimeMillis - 1_000L >= selectLastClick.value) {
                                    onselectClick(topicText.value)
                                    selectLastClick.value = currentTimeMillis
                                }
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = stringResource(id = R.string.pk_select_girl_button),
                            color = Color(0xFFFFFFFF),
                            fontSize = 15.sp,
                            fontFamily = FontFamily(Font(R.font.metropolis_bold))
                        )
                    }

                }
                // Bottom margin under the buttons, inside the white card.
                Spacer(modifier = Modifier.height(30.dp))
            }
        }
    }


}
