/*
 * Builds the body of the lucky-gift rules sheet: a centered title, then one rule line read from
 * the shared config. The config string is split on the shared delimiter. The first piece is shown
 * as text. When a non-empty second piece exists, an inline icon slot is placed before it. The id
 * passed to appendInlineContent must match the key in the inline content map, so that the icon
 * composable fills that slot.
 */
package com.example.config.dialog.gift.lucky

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.config.CommonConfig
import com.example.config.R
import util.Separator

@Composable
fun LuckyGiftRuleContent() {
    // Only the top corners are rounded. Padding comes after background in the chain, so the color
    // covers the padded area and only the children are inset.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = Color(0xDB160D19),
                shape = RoundedCornerShape(
                    topStart = 20.dp,
                    topEnd = 20.dp
                )
            )
            .padding(top = 24.dp).padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.new_lucky_gift_rule_title),
            modifier = Modifier.fillMaxWidth(),
            color = Color.White,
            fontSize = 18.sp,
            fontFamily = FontFamily(Font(R.font.metropolis_bold)),
            textAlign = TextAlign.Center,
        )
        // The rules are read again on each composition. If configData or newLuckyGiftRules is
        // null, the whole block is skipped and only the title is drawn. For example, a value
        // holding one delimiter splits into two pieces, name and image.
        CommonConfig.getInstance().configData?.newLuckyGiftRules?.split(Separator.getDelimiter())?.let { values ->
            if(values.isNotEmpty()){
                val name = values[0]
                // When there is no second piece it becomes an empty string, which keeps the inline
                // icon out of the text below.
                val image = if(values.size > 1) values[1] else ""

                val annotatedText = buildAnnotatedString {
                    // 添加普通文本
                    append(name)

                    // 在特定位置插入图标
                    if(image.isNotEmpty()){
                        // This id must equal the "imageId" key in inlineContentMap, or no
                        // composable is found to draw in the slot.
                        appendInlineContent("imageId")
                    }
                    // 可以在指定位置添加更多文本
                    append(image)
                }

                // The placeholder is sized in sp, so it scales with the font, while the drawn
                // image uses a fixed 15.dp box.
                val inlineContentMap = mapOf(
                    "imageId" to InlineTextContent(
                        placeholder = Placeholder(
                            width = 15.sp,
                            height = 15.sp,
                            placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter
                        )
                    ) {
                        ImageLoader(
                            url = "",
                            defImgId = R.drawable.icon_diamond,
                            modifier = Modifier.size(15.dp)
                        )
                    }
                )
                Text(
                    text = annotatedText,
                    modifier = Modifier
                        .padding(top = 30.dp)
                        .fillMaxWidth(),
                    color = Color.White,
                    fontSize = 15.sp,
                    fontFamily = FontFamily(Font(R.font.metropolis_medium)),
                    textAlign = TextAlign.Start,
                    inlineContent = inlineContentMap
                )
            }
        }
    }
}
