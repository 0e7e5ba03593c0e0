package com.dallenix.arianmilanapp.ui.base

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dallenix.arianmilanapp.R

/**
 * Rounded card for one list item. The content is laid out in a Column. The top padding is 24dp
 * because some cards lift their icon row 20dp with a negative offset.
 */
@Composable
fun BaseInfoCard(
    modifier: Modifier = Modifier,
    cardBackgroundColor: Color = colorResource(R.color.card_background_color),
    content: @Composable ColumnScope.() -> Unit
) {
    // fillMaxWidth comes after the caller's modifier, so a width the caller sets still bounds the
    // card. The card fills only that width.
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = cardBackgroundColor),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
    ) {
        // Worked numbers: a 24dp icon row lifted by -20dp starts 4dp below the card top. offset
        // does not move the layout, so the first InfoRow still starts at 24 + 24 = 48dp.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 24.dp, end = 16.dp, bottom = 12.dp),
            content = content
        )
    }
}

/**
 * One "label value" line of a card, the value right after the label.
 */
@Composable
fun InfoRow(label: String, value: String, modifier: Modifier = Modifier) =
    InfoLine(label, value, modifier, alignValueToEnd = false)

/**
 * Like InfoRow, but the value is pushed to the end edge, so values of stacked rows line up.
 */
@Composable
fun InfoRowAlignEnd(label: String, value: String, modifier: Modifier = Modifier) =
    InfoLine(label, value, modifier, alignValueToEnd = true)

/**
 * The label is measured first and takes what it needs; the value gets the width left over and
 * wraps inside it. A very long label leaves little room for the value.
 */
@Composable
private fun InfoLine(label: String, value: String, modifier: Modifier, alignValueToEnd: Boolean) {
    // Top alignment keeps the first line of a wrapped value level with the label.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 2.dp),
        horizontalArrangement = if (alignValueToEnd) Arrangement.SpaceBetween else Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = label,
            color = colorResource(R.color.info_card_label_color),
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
        // With alignValueToEnd, SpaceBetween places the value at the end edge, and TextAlign.End
        // keeps its wrapped lines aligned there too. Otherwise the default start alignment
        // applies.
        Text(
            text = value,
            color = colorResource(R.color.info_card_value_color),
            fontSize = 14.sp,
            textAlign = if (alignValueToEnd) TextAlign.End else null
        )
    }
}
