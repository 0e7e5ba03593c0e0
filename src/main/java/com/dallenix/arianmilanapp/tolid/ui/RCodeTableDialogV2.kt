/*
 * Shows a dialog that asks the view model to load the list for the given scode and then draws it
 * as a four-column table. The dialog watches the view model's loading flag and list as Compose
 * state. While loading it shows a spinner; if the list has items it shows a header row and a
 * scrolling list of rows; otherwise it shows a not-found message. Each cell is drawn by the
 * row-cell helper, which sizes it by a weight inside its Row.
 */
package com.dallenix.arianmilanapp.tolid.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dallenix.arianmilanapp.R
import com.dallenix.arianmilanapp.tolid.TolidViewModel
import com.dallenix.arianmilanapp.ui.base.BaseButton
import com.dallenix.arianmilanapp.ui.base.BaseCircularProgressIndicator
import com.dallenix.arianmilanapp.utils.screenHeightDp

import java.text.DecimalFormat

@Composable
fun RCodeTableDialogV2(
    scode: String?,
    viewModel: TolidViewModel,
    onDismiss: () -> Unit,
    title: String = "لیست کدهای وارده به تولید: $scode"
) {
    val isLoading by viewModel.isLoading.collectAsState()
    val rcodeInList by viewModel.tolidRCodeList.collectAsState()
    // The pattern groups thousands and always shows exactly one decimal digit, e.g. 1234.56
    // becomes "1,234.6" and 0 becomes "0.0".
    val numberFormatter = DecimalFormat("###,##0.0")

    // Keyed on scode, so the fetch runs again only when scode changes. A null scode fetches
    // nothing, and the dialog then shows whatever the list already holds.
    LaunchedEffect(scode) {
        scode?.let { viewModel.fetchTolidRCodeInList(it) }
    }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            BaseButton(text = "بستن", onClick = onDismiss)
        },
        title = {
            Text(
                text = title,
                modifier = Modifier.padding(vertical = 4.dp),
                color = colorResource(id = R.color.text_dark_color),
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium
            )
        },
        text = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Divider(
                    modifier = Modifier.padding(start = 16.dp, end = 16.dp),
                    thickness = .5.dp,
                    color = colorResource(id = R.color.primary_color)
                )

                // Loading is checked first, so any list already held is hidden while a fetch is
                // running.
                if (isLoading) {
                    Box(
                        modifier = Modifier.fillMaxWidth().padding(14.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        BaseCircularProgressIndicator()
                    }
                } else if (rcodeInList.isNotEmpty()) {
                    // هدر جدول
                    Row(
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        // The header weights add up to 1.0 (0.35 + 0.2 + 0.3 + 0.15). The data
                        // rows use the same weights, which keeps the columns lined up, so change
                        // both places together.
                        TableRowCellRCodeV2("شماره رسید", weight = 0.35f, isBold = true)
                        TableRowCellRCodeV2("تعداد", weight = 0.2f, isBold = true)
                        TableRowCellRCodeV2("وزن", weight = 0.3f, isBold = true)
                        TableRowCellRCodeV2("مکان", weight = 0.15f, isBold = true)
                    }
                    Divider()

                    // The height cap is half the screen height; longer lists scroll inside the
                    // dialog instead of growing it.
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(max = screenHeightDp() * 0.5f)
                    ) {
                        // The weight is turned into a string and parsed back into a Double. Any
                        // value whose text isn't a number is shown as "0.0" instead of throwing.
                        items(rcodeInList) { item ->
                            val formattedWeight = numberFormatter.format(
                                item.weight.toString().toDoubleOrNull() ?: 0.0
                            )
                            Row(
                                modifier = Modifier.fillMaxWidth()
                            ) {
                                TableRowCellRCodeV2(item.rcode, weight = 0.35f)
                                // A null number or loc is shown as "-" so the cell is never left
                                // blank.
                                TableRowCellRCodeV2(item.number ?: "-", weight = 0.2f)
                                // Left-to-right is forced so the digits, commas and decimal point
                                // of the formatted weight keep their order in right-to-left text.
                                TableRowCellRCodeV2(formattedWeight, weight = 0.3f, forceLtr = true)
                                TableRowCellRCodeV2(item.loc ?: "-", weight = 0.15f)
                            }
                            Divider()
                        }
                    }
                } else {
                    // This message appears only when loading has finished and the list is empty.
                    Text(
                        "اطلاعاتی یافت نشد",
                        modifier = Modifier.padding(vertical = 16.dp),
                        color = colorResource(id = R.color.text_dark_color),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal
                    )
                }
            }
        },
        containerColor = colorResource(id = R.color.base_bottomsheet_background)
    )
}

/**
 * Declared on RowScope so that Modifier.weight is available. Each weight is the cell's share of
 * the row width compared with its sibling cells.
 */
@Composable
fun RowScope.TableRowCellRCodeV2(
    text: String,
    weight: Float = 1f,
    isBold: Boolean = false,
    forceLtr: Boolean = false
) {
    // U+2066 (left-to-right isolate) and U+2069 (pop directional isolate) wrap the text, so it
    // runs left to right without changing the direction of the text around it.
    val processedText = if (forceLtr) "\u2066$text\u2069" else text
    // Every cell, header or data, is right-aligned.
    Text(
        text = processedText,
        modifier = Modifier
            .weight(weight)
            .padding(4.dp),
        textAlign = TextAlign.Right,
        fontSize = 13.sp,
        fontWeight = if (isBold) FontWeight.Bold else FontWeight.Normal,
        color = colorResource(id = R.color.text_dark_color)
    )
}
