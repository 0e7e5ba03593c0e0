/*
 * Shows a dialog that loads and lists, as a table, the codes tied to a given scode. A
 * LaunchedEffect asks TolidViewModel to fetch the list whenever scode changes. The view model's
 * isLoading and tolidRCodeList state flows are collected as Compose state, so every emission
 * recomposes the dialog. A when block then picks a spinner, the table or a no-data message.
 * TableRowCellRCodeV1 draws every header and body cell with matching weights, so the columns line
 * up.
 */
package com.dallenix.arianmilanapp.tolid.ui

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

/**
 * A null title becomes empty text through orEmpty, while a null scode skips the fetch, so the body
 * shows whatever state the view model already holds.
 */
@Composable
fun RCodeTableDialogV1(
    scode: String?,
    viewModel: TolidViewModel,
    onDismiss: () -> Unit,
    title: String? = "لیست کدهای وارده به تولید: $scode"
) {
    val isLoading by viewModel.isLoading.collectAsState()
    val tolidRCodeList by viewModel.tolidRCodeList.collectAsState()

    // The pattern adds grouping separators and keeps exactly one fraction digit, rounding
    // half-even by default, so 1234.56 becomes "1,234.6" and 5 becomes "5.0". Separators and
    // digits follow the device's default locale.
    val format = DecimalFormat("###,##0.0")

    // Keyed on scode, the effect runs on first composition and again only when scode changes, not
    // on each recomposition.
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
                text = title.orEmpty(),
                modifier = Modifier.padding(vertical = 4.dp),
                color = colorResource(R.color.text_dark_color),
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium
            )
        },
        text = {
            Column(
                modifier = Modifier.fillMaxWidth()
            ) {
                Divider(
                    modifier = Modifier.padding(start = 16.dp, end = 16.dp),
                    color = colorResource(id = R.color.primary_color),
                    thickness = 0.5.dp
                )

                // Loading is checked first, so the spinner replaces any list left from an earlier
                // fetch. The no-data message appears only when loading has finished and the list
                // is empty.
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

                    tolidRCodeList.isNotEmpty() -> {
                        Row(
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            // The header weights are 0.15, 0.35, 0.3 and 0.2, which sum to 1. Body
                            // rows use the same values, so changing one column means changing it
                            // in both places.
                            TableRowCellRCodeV1(
                                text = "ردیف",
                                weight = 0.15f,
                                isBold = true,
                                forceLtr = false
                            )

                            TableRowCellRCodeV1(
                                text = "شماره رسید",
                                weight = 0.35f,
                                isBold = true,
                                forceLtr = false
                            )

                            TableRowCellRCodeV1(
                                text = "نام کالا",
                                weight = 0.3f,
                                isBold = true,
                                forceLtr = false
                            )

                            TableRowCellRCodeV1(
                                text = "وزن کالا",
                                weight = 0.2f,
                                isBold = true,
                                forceLtr = false
                            )
                        }

                        Divider()

                        // The height cap of half the screen makes a long list scroll inside this
                        // area, so the dialog does not grow with the number of rows.
                        LazyColumn(
                            modifier = Modifier
                                .fillMaxWidth()
                                .heightIn(max = screenHeightDp() * 0.5f)
                        ) {
                            itemsIndexed(tolidRCodeList) { index, item ->
                                val weight = format.format(item.weight.toString().toDoubleOrNull() ?: 0.0)

                                Row(
                                    modifier = Modifier.fillMaxWidth()
                                ) {
                                    TableRowCellRCodeV1(
                                        text = (index + 1).toString(),
                                        forceLtr = false,
                                        weight = 0.15f
                                    )

                                    // Missing codes or names are shown as "-" so the row keeps all
                                    // four cells.
                                    TableRowCellRCodeV1(
                                        text = item.rcode ?: "-",
                                        forceLtr = false,
                                        weight = 0.35f
                                    )
                                    TableRowCellRCodeV1(
                                        text = item.rcodeName ?: "-",
                                        forceLtr = false,
                                        weight = 0.3f
                                    )
                                    // Only the numeric weight cell is forced left-to-right, so its
                                    // digits and separators are not reordered inside the
                                    // right-to-left layout.
                                    TableRowCellRCodeV1(
                                        text = weight,
                                        forceLtr = true,
                                        weight = 0.2f
                                    )
                                }

                                Divider()
                            }
                        }
                    }

                    else -> {
                        Text(
                            text = "اطلاعاتی یافت نشد",
                            modifier = Modifier.padding(vertical = 16.dp),
                            color = colorResource(R.color.text_dark_color),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Normal
                        )
                    }
                }
            }
        },
        containerColor = colorResource(id = R.color.base_bottomsheet_background)
    )
}

/**
 * The RowScope receiver is what makes Modifier.weight available, so this cell can only be used
 * inside a Row. With fill set to true, each cell takes its full share of the row width whatever
 * the length of its text, which keeps header and body columns the same width.
 */
@Composable
fun RowScope.TableRowCellRCodeV1(
    text: String,
    weight: Float = 1f,
    isBold: Boolean = false,
    forceLtr: Boolean = false
) {
    // Wrap in left-to-right isolate marks so numbers keep their order in RTL layouts
    val displayText = if (forceLtr) "\u2066$text\u2069" else text

    // Right alignment is fixed for every cell, including left-to-right numbers, so all columns
    // line up along their right edges.
    Text(
        text = displayText,
        modifier = Modifier
            .weight(weight, true)
            .padding(4.dp),
        textAlign = TextAlign.Right,
        fontSize = 13.sp,
        fontWeight = if (isBold) FontWeight.Bold else FontWeight.Normal,
        color = colorResource(R.color.text_dark_color)
    )
}
