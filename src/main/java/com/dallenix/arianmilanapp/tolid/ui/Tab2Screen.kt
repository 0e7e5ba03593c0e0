/*
 * Shows a filterable, paged list of production end predictions backed by TolidViewModel.
 * Tab2Screen collects the list, loading flag, next-page flag and totals from the view model's
 * state flows. It keeps the four filter texts in local remembered state and passes them to
 * clearStateAndLoad for TAB2 when a search runs. Each list entry is drawn by PredictionCard, which
 * keeps one flag per dialog. A button sets its flag, the matching dialog is composed below the
 * card, and the dialog's onDismiss clears the same flag to close it.
 */
package com.dallenix.arianmilanapp.tolid.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dallenix.arianmilanapp.data.model.TolidIpListEndPredictionDto
import com.dallenix.arianmilanapp.tolid.TolidViewModel
import com.dallenix.arianmilanapp.ui.base.BaseInfoCard
import com.dallenix.arianmilanapp.ui.base.FilterActionButtons
import com.dallenix.arianmilanapp.ui.base.InfoDialog
import com.dallenix.arianmilanapp.ui.base.InfoRow
import com.dallenix.arianmilanapp.ui.base.LoadMoreButton
import com.dallenix.arianmilanapp.ui.base.LoadingIndicator
import com.dallenix.arianmilanapp.ui.base.RoundedInputField

/**
 * Draws one prediction as a card with a header of dialog buttons and a body of labelled fields.
 * The view model is handed on to the dialogs so they can load their own data.
 */
@Composable
fun PredictionCard(item: TolidIpListEndPredictionDto, viewModel: TolidViewModel) {
    // These four flags are remembered per card, so each card in the list tracks its own open
    // dialogs. They are independent: if more than one is true, every matching dialog is composed,
    // in the order written below.
    var showDialog by remember { mutableStateOf(false) }
    var showPDDialog by remember { mutableStateOf(false) }
    var showRCodeDialog by remember { mutableStateOf(false) }
    var showPdfTableDialog by remember { mutableStateOf(false) } // دیالوگ مخصوص جدول PDF


    BaseInfoCard {
        // The header has a fixed 24dp height and is shifted 20dp upward. Its children are weighted
        // 0.4, 0.2 and 0.4, so the R-Code area and the icon area each get two fifths of the width,
        // with a spacer between them.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(24.dp)
                .offset(y = (-20).dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // آیکون‌های سمت راست
            Row(
                modifier = Modifier.weight(0.4f),
                horizontalArrangement = Arrangement.spacedBy(2.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {

                // 1. دکمه نمایش R Code
                IconButton(
                    onClick = { showRCodeDialog = true },
                    modifier = Modifier
                        .width(64.dp)
                        .weight(1f)
                        .padding(2.dp)
                ) {
                    // This button shows a text label instead of an icon; tapping it only sets
                    // showRCodeDialog.
                    Text(
                        "R-Code",
                        modifier = Modifier,
                        color = Color.Black,
                        fontSize = 13.sp
                    )
                }

            }

            // The spacer takes the middle fifth of the header and keeps the two button groups
            // apart.
            Spacer(modifier = Modifier.weight(0.2f))
            // The three icon buttons below each carry weight 0.3f, so they share this group's
            // width equally after its 8dp start padding.
            Row(
                modifier = Modifier.weight(0.4f).padding(start = 8.dp),
                horizontalArrangement = Arrangement.Start
            ) {

                // 1. دکمه نمایش وضعیت PD
                IconButton(
                    onClick = { showPDDialog = true },
                    modifier = Modifier
                        .width(24.dp)
                        .weight(0.3f)
                ) {
                    Icon(
                        imageVector = Icons.Default.Info,
                        contentDescription = "مشاهده PD",
                    )
                }

                // 2. دکمه نمایش هدف (scls)
                IconButton(
                    onClick = { showDialog = true },
                    modifier = Modifier
                        .width(24.dp)
                        .weight(0.3f),
                ) {
                    Icon(
                        imageVector = Icons.Default.Lock,
                        contentDescription = "نمایش هدف",
                    )
                }

                // دکمه جدول PDF
                IconButton(
                    onClick = { showPdfTableDialog = true }, // فراخوانی دیالوگ مخصوص
                    modifier = Modifier
                        .width(24.dp)
                        .weight(0.3f),
                ) {
                    Icon(
                        imageVector = Icons.Default.PictureAsPdf,
                        contentDescription = "مشاهده جدول PDF",
                    )
                }

            }
        }

        // بدنه BaseInfoCard (اطلاعات پیش‌بینی)
        InfoRow("کد خط:", item.lineCode ?: "N/A")
        // A null field shows "N/A", so a missing value still keeps its row and label.
        InfoRow("کد تولید:", item.scls ?: "N/A")
        InfoRow("هدف:", item.title ?: "N/A")
        InfoRow("وزن ورودی:", item.totalWeight ?: "N/A")
        InfoRow("پیش بینی تاریخ پایان:", item.endDateShamsi ?: "N/A")
        InfoRow("پیش بینی ساعت پایان:", item.endTime ?: "N/A")
    }

    // --- منطق نمایش دیالوگ‌ها ---
    val code = item.scls?.split('/')?.firstOrNull() ?: "-"

    // 1. نمایش دیالوگ شرح (scls)
    if (showDialog) {
        // The shortened code used by this and the next two dialogs comes from scls. It keeps only
        // the part before the first '/', so "A12/3" becomes "A12" and a value with no slash stays
        // whole. A null scls gives "-". Here the title and scode use the full scls, with an empty
        // title suffix when it is null, but the description fetch gets only the shortened code.
        InfoDialog(
            title = "توضیحات سفارش ${item.scls ?: ""}",
            scode = item.scls,
            onDismiss = { showDialog = false },
            fetchDescription = { viewModel.fetchTolidDescription(code) },
        )
    }

    // 2. نمایش دیالوگ PD Status
    if (showPDDialog) {
        // Receives the shortened code, so every scls that shares a prefix before '/' opens the
        // same PD table.
        PDTableDialog(
            scode = code,
            onDismiss = { showPDDialog = false },
            viewModel = viewModel
        )
    }

    // 3. نمایش دیالوگ R Code
    if (showRCodeDialog) {
        // Like the PD dialog, this one is keyed by the shortened code, not the full scls.
        RCodeTableDialogV1(
            scode = code,
            onDismiss = { showRCodeDialog = false },
            viewModel = viewModel
        )
    }

    // نمایش دیالوگ PDF Table
    if (showPdfTableDialog) {
        // This is the only dialog that receives the full scls (null included) instead of the
        // shortened code; tabIndex 1 is passed as a plain number.
        PDFTableDialog(
            tabIndex = 1,
            scode = item.scls, // ارسال کد تولید
            onDismiss = { showPdfTableDialog = false },
            viewModel = viewModel
        )
    }
}

// ----------------------------------------------------------------------
// 2. Composable صفحه نمایش تولید (Tab2Screen)
// ----------------------------------------------------------------------

@Composable
fun Tab2Screen(viewModel: TolidViewModel) {

    // Each collected flow recomposes the screen when it emits, so list, spinner and load-more
    // state always follow the view model.
    val predictionList by viewModel.ipListEndPrediction.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val hasNextPage by viewModel.hasNextPage.collectAsState()

    // The totals come straight from the view model and are shown unformatted in the summary row.
    val totalItems by viewModel.tab2TotalItems.collectAsState()
    val totalWeight by viewModel.tab2TotalWeights.collectAsState()


    // The filter texts live in remember, not rememberSaveable, so they are lost if the screen
    // leaves composition or the activity is recreated.
    var lineCode by remember { mutableStateOf("") }
    var scls by remember { mutableStateOf("") }
    var title by remember { mutableStateOf("") }
    var weight by remember { mutableStateOf("") }

    // Items are laid out in a fixed order: the filter row, the action buttons, the totals row, one
    // card per prediction, and then the loading indicator or the load-more button.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        contentPadding = PaddingValues(bottom = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {

        // 1. بخش فیلترها
        item {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The four fields have weight 1f each, so they split the row into equal quarters.
                // Typing only changes local state; nothing is requested until search is pressed.
                RoundedInputField(
                    value = lineCode,
                    onValueChange = { lineCode = it },
                    label = "کد خط",
                    modifier = Modifier.weight(1f)
                )
                RoundedInputField(
                    value = scls,
                    onValueChange = { scls = it },
                    label = "کد تولید",
                    modifier = Modifier.weight(1f)
                )
                RoundedInputField(
                    value = title,
                    onValueChange = { title = it },
                    label = "هدف",
                    modifier = Modifier.weight(1f)
                )
                RoundedInputField(
                    value = weight,
                    onValueChange = { weight = it },
                    label = "وزن",
                    modifier = Modifier.weight(1f)
                )
            }
        }

        // 2. دکمه‌های جستجو
        item {
            // Search sends the current four texts, even if they are empty. Clear first resets the
            // texts so the fields show blank, then calls clearStateAndLoad with only the tab,
            // which leaves the filters to that method's defaults.
            FilterActionButtons(
                onSearchClick = {
                    viewModel.clearStateAndLoad(
                        tab = TolidViewModel.TabType.TAB2,
                        lineCode = lineCode,
                        scls = scls,
                        title = title,
                        weight = weight
                    )
                },
                onClearClick = {
                    lineCode = ""
                    scls = ""
                    title = ""
                    weight = ""
                    viewModel.clearStateAndLoad(tab = TolidViewModel.TabType.TAB2)
                }
            )
        }

        // This summary row shows the view model's totals for the tab and does not count the cards
        // currently loaded.
        item {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // تعداد کل (سمت راست)
                Text(
                    text = "تعداد کل: $totalItems",
                    color = Color(0xFF5C6353),

                    fontWeight = FontWeight.Bold
                )

                // وزن کل (سمت چپ)
                Text(
                    text = "وزن کل:  $totalWeight",
                    color = Color(0xFF5C6353),

                    fontWeight = FontWeight.Bold
                )
            }
        }

        // 3. لیست داده‌ها
        items(predictionList) { prediction ->
            PredictionCard(prediction, viewModel)
        }

        // 4. وضعیت بارگذاری و "بارگذاری بیشتر"
        if (isLoading) {
            // The indicator is added after the cards already loaded, so the current list stays
            // visible while the next page is fetched.
            item { LoadingIndicator() }
        }

        // The button shows only when no load is running and another page exists. While isLoading
        // is true it is removed, so it cannot trigger a second loadMore during a fetch.
        if (!isLoading && hasNextPage) {
            item {
                LoadMoreButton {
                    // Only the tab is passed here. Any filters for the next page depend on what
                    // the view model kept from the last clearStateAndLoad call.
                    viewModel.loadMore(tab = TolidViewModel.TabType.TAB2)
                }
            }
        }
    }
}
