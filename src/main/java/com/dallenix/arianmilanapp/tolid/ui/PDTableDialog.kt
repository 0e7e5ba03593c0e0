/*
 * Shows a dialog with a production diagram table for the code `scode`. A keyed effect asks
 * `TolidViewModel` to fetch the rows, and the view model's loading flag and row list are collected
 * as Compose state, so each change recomposes the dialog. The body shows one of three states in
 * priority order: a spinner while loading, a header plus a scrollable table when rows exist, or a
 * not-found message. Both the Close button and an outside dismissal call `onDismiss`, and the
 * caller owns hiding the dialog.
 */
package com.dallenix.arianmilanapp.tolid.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.items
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dallenix.arianmilanapp.R
import com.dallenix.arianmilanapp.tolid.TolidViewModel
import com.dallenix.arianmilanapp.ui.base.BaseButton
import com.dallenix.arianmilanapp.ui.base.BaseCircularProgressIndicator
import com.dallenix.arianmilanapp.utils.screenHeightDp

import java.text.DecimalFormat

@Composable
fun PDTableDialog(
    scode: String?,
    viewModel: TolidViewModel,
    onDismiss: () -> Unit,
    title: String? = "دیاگرام تولید: $scode"
){

    val isLoading by viewModel.isLoading.collectAsState()
    val pdList by viewModel.tolidPDList.collectAsState()
    // The pattern groups thousands and always shows exactly one decimal digit, so 1234.56 formats
    // as "1,234.6" and 5 formats as "5.0". The separators follow the default locale, and the
    // formatter is rebuilt on every recomposition.
    val decimalFormat = DecimalFormat("###,##0.0")

    // Keying on `scode` refetches only when the code changes, not on every recomposition. A null
    // code skips the fetch, so the table shows whatever list the view model already holds.
    LaunchedEffect(scode) {
       scode?.let{ viewModel.fetchTolidPDList(it) }
    }

    AlertDialog(
        onDismissRequest = onDismiss,

        confirmButton = {
            BaseButton(
                text = "بستن",
                onClick = onDismiss,
            )
        },
        title = {
            Text(
                modifier = Modifier.padding(vertical = 4.dp),
                text = title.orEmpty(),
                color = colorResource(R.color.text_dark_color),
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium,
            )
        },
        text = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                HorizontalDivider(
                    modifier = Modifier.padding(start = 16.dp, end = 16.dp),
                    thickness = 0.5.dp,
                    color = colorResource(R.color.primary_color)
                )

                // Loading is checked first, so rows or the empty message appear only after the
                // view model clears `isLoading`.
                if (isLoading) {
                    Box(
                        modifier = Modifier.fillMaxWidth().padding(14.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        BaseCircularProgressIndicator()
                    }
                } else  { if (pdList.isNotEmpty()) {
                        // هدر جدول
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Top
                ) {
                    // Header cells use the same weights as the data cells below (0.2, 0.2, 0.3,
                    // 0.3, 0.3), which keeps the columns aligned; changing a weight here requires
                    // the same change in the data row.
                    TableRowCell(text = "توالی\nخط", weight = 0.2f, isBold = true)
                    TableRowCell(text = "کد\nخط", weight = 0.2f, isBold = true)
                    TableRowCell(text = "وزن\nورودی", weight = 0.3f, isBold = true)
                    TableRowCell(text = "وزن\nخروجی", weight = 0.3f, isBold = true)
                    TableRowCell(text = "اختلاف", weight = 0.3f, isBold = true)
                }

                HorizontalDivider()

                // Capping the height at half of `screenHeightDp()` makes a long list scroll inside
                // the dialog instead of stretching it.
                androidx.compose.foundation.lazy.LazyColumn(
                        modifier = Modifier.fillMaxWidth()
                            .heightIn(max = screenHeightDp() * 0.5f)
                    ) {
                        items(pdList) { item ->

                            val formattedIn = decimalFormat.format(
                                item.weightIN.toString().toDoubleOrNull() ?: 0.0
                            )
                            val formattedOut = decimalFormat.format(
                                item.weightOUT.toString().toDoubleOrNull() ?: 0.0
                            )
                            val formattedDiff = decimalFormat.format(
                                item.diff.toString().toDoubleOrNull() ?: 0.0
                            )

                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                verticalAlignment = Alignment.Top
                            ) {
                                TableRowCell(text = item.lineSeries, weight = 0.2f)
                                TableRowCell(text = item.lineCode, weight = 0.2f)
                                TableRowCell(text = formattedIn, weight = 0.3f)
                                TableRowCell(text = formattedOut, weight = 0.3f)
                                // The difference cell is the only cell that passes `forceLtr`.
                                TableRowCell(
                                    text = formattedDiff,
                                    weight = 0.3f,
                                    forceLtr = true
                                )
                            }
                            // A divider follows every row, including the last one.
                            HorizontalDivider()
                        }
                    }
                } else {
                    // This message appears whenever loading is off and the list is empty,
                    // including when `scode` is null and nothing was fetched.
                    Text(
                        text = "اطلاعاتی یافت نشد",
                        color = colorResource(R.color.text_dark_color),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                        modifier = Modifier.padding(vertical = 16.dp)
                    )
                }
                }
            }
        },
        containerColor = colorResource(R.color.base_bottomsheet_background)
    )
}
