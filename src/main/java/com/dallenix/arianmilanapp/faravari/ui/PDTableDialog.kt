/*
 * Shows a production diagram table for the given code in a Material 3 alert dialog. When it enters
 * composition, a LaunchedEffect asks the view model to fetch rows for scode. The dialog then
 * observes the view model's loading flag and row list as Compose state, so the fetch drives
 * recomposition. The body shows a spinner while loading, otherwise a header plus scrollable rows
 * with formatted weights, or a not-found message when the list is empty. The close button and
 * onDismissRequest both receive onDismiss.
 */
package com.dallenix.arianmilanapp.faravari.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dallenix.arianmilanapp.R
import com.dallenix.arianmilanapp.data.model.TolidPDTitleDTO
import com.dallenix.arianmilanapp.faravari.FaravariViewModel
import com.dallenix.arianmilanapp.ui.base.BaseButton
import com.dallenix.arianmilanapp.ui.base.BaseCircularProgressIndicator
import com.dallenix.arianmilanapp.utils.screenHeightDp

import java.text.DecimalFormat

@Composable
fun PDTableDialog(
    scode: String?,
    viewModel: FaravariViewModel,
    onDismiss: () -> Unit,
    title: String? = "دیاگرام تولید: $scode",
) {
    // وضعیت‌ها
    val isLoading = viewModel.isLoading.collectAsState()
    val pdList by viewModel.faravariPDList.collectAsState()
    // Groups thousands and always keeps exactly one decimal, so 1234.56 renders as "1,234.6" and
    // 0.0 as "0.0".
    val formatter = DecimalFormat("###,##0.0")

    // واکشی داده‌ها هنگام نمایش دیالوگ
    LaunchedEffect(scode) {
        // The effect is keyed on scode, so it runs again whenever the code changes. A null scode
        // skips the fetch, leaving whatever list the view model already holds.
        scode?.let {
            viewModel.fetchFaravariPDList(it)
        }
    }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            BaseButton(text = "بستن", onDismiss)
        },
        title = {
            Text(
                text = title.orEmpty(),
                modifier = Modifier.padding(vertical = 4.dp),
                color = colorResource(id = R.color.text_dark_color),
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium
            )
        },
        text = {
            Column(
                modifier = Modifier,
            ) {

                Divider(
                    modifier = Modifier.padding(start = 16.dp, end = 16.dp),
                    color = colorResource(R.color.primary_color),
                    thickness = 0.5.dp
                )

                // حالت لودینگ
                if (isLoading.value) {
                    // Loading is checked before the list, so rows from an earlier fetch stay
                    // hidden until the current fetch finishes.
                    Box(
                        modifier = Modifier.fillMaxWidth().padding(14.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        BaseCircularProgressIndicator()
                    }
                } else if (pdList.isNotEmpty()) {
                    // --- هدر جدول ---
                    Row(
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        // Header and data rows pass the same weight per column so the columns line
                        // up. The weights sum to 1.3, so they act as relative shares rather than
                        // fractions of one.
                        TableRowCell("توالی\nخط", weight = 0.2f, isBold = true)
                        TableRowCell("کد\nخط", weight = 0.2f, isBold = true)
                        TableRowCell("وزن\nورودی", weight = 0.3f, isBold = true)
                        TableRowCell("وزن\nخروجی", weight = 0.3f, isBold = true)
                        TableRowCell("اختلاف", weight = 0.3f, isBold = true)
                    }

                    Divider()

                    // --- لیست داده‌ها ---
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(max = screenHeightDp() * 0.5f)
                    ) {
                        items(pdList) { item ->
                            val weightIN = formatter.format(item.weightIN.toString().toDoubleOrNull() ?: 0.0)
                            val weightOUT = formatter.format(item.weightOUT.toString().toDoubleOrNull() ?: 0.0)
                            val diff = formatter.format(item.diff.toString().toDoubleOrNull() ?: 0.0)

                            Row(
                                modifier = Modifier.fillMaxWidth()
                            ) {
                                TableRowCell(item.lineSeries, weight = 0.2f)
                                TableRowCell(item.lineCode, weight = 0.2f)
                                TableRowCell(weightIN, weight = 0.3f)
                                TableRowCell(weightOUT, weight = 0.3f)
                                // Only the difference column passes forceLtr = true; the weight
                                // columns do not.
                                TableRowCell(diff, weight = 0.3f, forceLtr = true)
                            }
                            Divider()
                        }
                    }

                } else {
                    // Reached when loading has finished and the list is empty, including when
                    // scode was null and nothing had been loaded before.
                    Text(
                        text = "اطلاعاتی یافت نشد",
                        modifier = Modifier.padding(vertical = 16.dp),
                        color = colorResource(id = R.color.text_dark_color),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal
                    )
                }
            }
        },
        containerColor = colorResource(R.color.base_bottomsheet_background)
    )
}
