/*
 * Shows a dialog that loads and lists the outgoing receipt codes for one scode. Opening it asks
 * the view model to fetch the list. The dialog then watches the view model's loading flag and
 * result list to choose between a spinner, a table and a not-found message. The header row and
 * every data row are built from the same cell composable with matching weights, so the columns
 * line up.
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
import com.dallenix.arianmilanapp.faravari.FaravariViewModel
import com.dallenix.arianmilanapp.ui.base.BaseButton
import com.dallenix.arianmilanapp.ui.base.BaseCircularProgressIndicator
import com.dallenix.arianmilanapp.utils.screenHeightDp
import java.text.DecimalFormat

@Composable
fun RCodeOUTTableDialogV1(
    scode: String?,
    viewModel: FaravariViewModel,
    onDismiss: () -> Unit,
    title: String = "لیست کدهای صادره از تولید: $scode"
) {
    val isLoading by viewModel.isLoading.collectAsState()
    val rcodeOutList by viewModel.faravariRCodeOutList.collectAsState()
    // The pattern groups thousands, keeps at least one integer digit and always shows exactly one
    // decimal place. For example, 12345.678 becomes "12,345.7" and 0.0 becomes "0.0".
    val numberFormatter = DecimalFormat("###,##0.0")

    // فراخوانی داده‌ها هنگام باز شدن دیالوگ
    LaunchedEffect(scode) {
        // The effect is keyed on scode, so the fetch runs again only when scode changes. A null
        // scode fetches nothing, and the dialog shows whatever faravariRCodeOutList already holds.
        scode?.let { viewModel.fetchFaravariRCodeOutList(scode) }
    }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            BaseButton(
                text = "بستن",
                onClick = onDismiss
            )
        },
        title = {
            Text(
                text = title,
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium,
                color = colorResource(R.color.text_dark_color),
                modifier = Modifier.padding(vertical = 4.dp, horizontal = 0.dp)
            )
        },
        text = {
            Column {
                HorizontalDivider(
                    modifier = Modifier.padding(start = 16.dp, end = 16.dp),
                    thickness = 0.5.dp,
                    color = colorResource(R.color.primary_color)
                )
                // The branch order matters. Loading is checked first, so a list left over from an
                // earlier fetch stays hidden while a new fetch runs. An empty list after loading
                // falls through to the not-found message.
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

                    rcodeOutList.isNotEmpty() -> {
                        // عناوین ستون‌ها
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.Top
                        ) {
                            // The weights 0.15, 0.35, 0.25 and 0.25 add up to 1.0, so each column
                            // takes that share of the row width. The data cells below must use the
                            // same weights in the same order, or the columns will drift out of
                            // line with the headers.
                            TableRowCellRCodeOutV1("ردیف", 0.15f, isBold = true)
                            TableRowCellRCodeOutV1("شماره رسید", 0.35f, isBold = true)
                            TableRowCellRCodeOutV1("نام کالا", 0.25f, isBold = true)
                            TableRowCellRCodeOutV1("وزن کالا", 0.25f, isBold = true)
                        }

                        HorizontalDivider()

                        // لیست داده‌ها
                        LazyColumn(
                            modifier = Modifier
                                .fillMaxWidth()
                                .heightIn(max = screenHeightDp() * 0.5f)
                        ) {
                            // The list is capped at half the screen height, so long results scroll
                            // inside the dialog. The row number is the 1-based position in the
                            // list, not a value from the item.
                            itemsIndexed(rcodeOutList) { index, item ->
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    verticalAlignment = Alignment.Top
                                ) {
                                    TableRowCellRCodeOutV1(
                                        text = (index + 1).toString(), // ردیف
                                        weight = 0.15f
                                    )
                                    TableRowCellRCodeOutV1(
                                        text = item.rcodeOUT ?: "-", // شماره رسید
                                        weight = 0.35f
                                    )
                                    TableRowCellRCodeOutV1(
                                        text = item.name ?: "-", // نام کالا
                                        weight = 0.25f
                                    )
                                    TableRowCellRCodeOutV1(
                                        text = numberFormatter.format(item.weight.toString().toDoubleOrNull()
                                            ?: 0.0), // وزن
                                        weight = 0.25f,
                                        forceLtr = true
                                    )
                                }
                                // Each data row gets its own divider underneath it.
                                HorizontalDivider()
                            }
                        }
                    }

                    else -> {
                        // This is reached only when loading has finished and the list is empty.
                        Text(
                            text = "اطلاعاتی یافت نشد",
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Normal,
                            color = colorResource(R.color.text_dark_color),
                            modifier = Modifier.padding(vertical = 16.dp, horizontal = 0.dp)
                        )
                    }
                }
            }
        },
        containerColor = colorResource(R.color.base_bottomsheet_background)

    )
}

/**
 * The cell extends RowScope so it can use weight. With fill set to true, the cell takes its exact
 * share of the row, whatever the length of its text.
 */
@Composable
fun RowScope.TableRowCellRCodeOutV1(
    text: String,
    weight: Float = 1f,
    isBold: Boolean = false,
    forceLtr: Boolean = false
) {
    // Wrapping the text in a left-to-right isolate (U+2066 … U+2069) keeps the digits and
    // separators in left-to-right order inside right-to-left text.
    val displayText = if (forceLtr) "\u2066$text\u2069" else text
    Text(
        text = displayText,
        fontSize = 13.sp,
        fontWeight = if (isBold) FontWeight.Bold else FontWeight.Normal,
        color = colorResource(R.color.text_dark_color),
        textAlign = TextAlign.Right,
        modifier = Modifier
            .weight(weight, true)
            .padding(4.dp)
    )
}
