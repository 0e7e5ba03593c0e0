/*
 * Shows a dialog listing the incoming receipt codes for one scode. Changing scode starts a fetch
 * on the view model, and the dialog follows the view model's loading flag and list flows to show a
 * spinner, a four-column table or a not-found message. Header and data rows use the same cell
 * composable with the same weights (0.15, 0.35, 0.25, 0.25, which sum to 1), so the columns line
 * up.
 */
package com.dallenix.arianmilanapp.faravari.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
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
import com.dallenix.arianmilanapp.data.model.faravari.FaravariRCodeINDTO
import com.dallenix.arianmilanapp.faravari.FaravariViewModel
import com.dallenix.arianmilanapp.ui.base.BaseButton
import com.dallenix.arianmilanapp.ui.base.BaseCircularProgressIndicator
import com.dallenix.arianmilanapp.utils.screenHeightDp

import java.text.DecimalFormat

/**
 * A null title shows as empty text through orEmpty. The default title puts scode into the text, so
 * a null scode appears there as the word null.
 */
@Composable
fun RCodeINTableDialogV1(
    scode: String?,
    viewModel: FaravariViewModel,
    onDismiss: () -> Unit,
    title: String? = "لیست کدهای وارده به تولید: $scode",
) {

    // collectAsState recomposes the dialog each time the view model emits a new loading flag or
    // list, so the fetch result shows without any callback.
    val isLoading by viewModel.isLoading.collectAsState()
    val rcodeInList by viewModel.faravariRCodeList.collectAsState()
    // With this pattern, numbers get thousands grouping, at least one integer digit and exactly
    // one decimal, so 1234.56 becomes "1,234.6". The grouping and decimal symbols come from the
    // device's default locale.
    val format = DecimalFormat("###,##0.0")

    // This is keyed on scode, so the fetch runs on first composition and again only when scode
    // changes. A null scode fetches nothing, and the dialog shows whatever list the view model
    // already holds.
    LaunchedEffect(scode) {
        scode?.let { viewModel.fetchFaravariRCodeInList(it) }
    }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            BaseButton("بستن", onDismiss)
        },
        title = {
            Text(
                modifier = Modifier.padding(vertical = 4.dp),
                text = title.orEmpty(),
                color = colorResource(R.color.text_dark_color),
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium
            )
        },
        text = {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                HorizontalDivider(
                    modifier = Modifier.padding(start = 16.dp, end = 16.dp),
                    color = colorResource(R.color.primary_color),
                    thickness = 0.5.dp
                )
                // Loading is checked first, so the spinner hides any earlier list while a fetch
                // runs. An empty list, once loading ends, falls through to the not-found message.
                when {
                    isLoading -> {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(14.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            BaseCircularProgressIndicator()
                        }
                    }
                    rcodeInList.isNotEmpty() -> {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            TableRowCellRCodeV1("ردیف", 0.15f, isBold = true)
                            TableRowCellRCodeV1("شماره رسید", 0.35f, isBold = true)
                            TableRowCellRCodeV1("نام کالا", 0.25f, isBold = true)
                            TableRowCellRCodeV1("وزن کالا", 0.25f, isBold = true)
                        }
                        HorizontalDivider()
                        // Capping the height at half the screen makes long lists scroll inside the
                        // dialog and keeps the close button visible.
                        LazyColumn(
                            modifier = Modifier
                                .fillMaxWidth()
                                .heightIn(max = screenHeightDp() * 0.5f)
                        ) {
                            // The numbering comes from the list index, so row numbers start at 1
                            // and stay in list order.
                            itemsIndexed(rcodeInList) { index, item ->
                                val finalWeight = format.format(item.weight.toString().toDoubleOrNull() ?: 0.0)
                                val finalAyar = format.format(item.ayar.toString().toDoubleOrNull() ?: 0.0)
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    TableRowCellRCodeV1("${index + 1}", 0.15f)
                                    TableRowCellRCodeV1(item.rcodeIN ?: "-", 0.35f)
                                    TableRowCellRCodeV1(item.name ?: "-", 0.25f)
                                    // The weight is wrapped as left-to-right text so its digits
                                    // and separators keep their order inside the right-to-left
                                    // table.
                                    TableRowCellRCodeV1(finalWeight, 0.25f, forceLtr = true)
                                }
                                HorizontalDivider()
                            }
                        }
                    }
                    else -> {
                        Text(
                            modifier = Modifier.padding(vertical = 16.dp),
                            text = "اطلاعاتی یافت نشد",
                            color = colorResource(R.color.text_dark_color),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Normal
                        )
                    }
                }
            }

        },
        containerColor = colorResource(R.color.base_bottomsheet_background),
    )
}

/**
 * Must be called inside a Row, because Modifier.weight comes from RowScope. Each cell gets a share
 * of the row width in proportion to its weight among its siblings.
 */
@Composable
fun RowScope.TableRowCellRCodeV1(
    text: String,
    weight: Float = 1f,
    isBold: Boolean = false,
    forceLtr: Boolean = false
) {
    // U+2066 opens a left-to-right isolate and U+2069 closes it, so the wrapped number is laid out
    // on its own and does not take direction from the text around it.
    val displayText = if (forceLtr) "\u2066$text\u2069" else text // نشانه‌گذاری برای نمایش درست در LTR
    Text(
        text = displayText,
        modifier = Modifier
            .weight(weight)
            .padding(4.dp),
        color = colorResource(R.color.text_dark_color),
        fontSize = 13.sp,
        fontWeight = if (isBold) FontWeight.Bold else FontWeight.Normal,
        textAlign = TextAlign.Right
    )
}
