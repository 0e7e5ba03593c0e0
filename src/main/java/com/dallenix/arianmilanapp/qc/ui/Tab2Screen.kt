/*
 * Renders the second QC tab as one scrolling list: three filter fields, search and clear buttons,
 * a total count, one card per test, and then either a loading indicator or a load-more button.
 * Tab2Screen reads the list, loading flag, paging flag, total and committed filters from
 * QCViewModel, and passes each list entry to InfoCardTab2. InfoCardTab2 shows the entry's fields
 * and sends clicks on its info icon to onItemClick. Typed filter text stays local until search,
 * which stores it in the view model before reloading, and paging reuses those stored filters.
 */
package com.dallenix.arianmilanapp.qc.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dallenix.arianmilanapp.data.model.QCTestDtO
import com.dallenix.arianmilanapp.qc.QCViewModel
import com.dallenix.arianmilanapp.qc.QCViewModel.TabType
import com.dallenix.arianmilanapp.ui.base.BaseInfoCard
import com.dallenix.arianmilanapp.ui.base.FilterActionButtons
import com.dallenix.arianmilanapp.ui.base.FullDialogImageViewer
import com.dallenix.arianmilanapp.ui.base.InfoRow
import com.dallenix.arianmilanapp.ui.base.LoadMoreButton
import com.dallenix.arianmilanapp.ui.base.LoadingIndicator
import com.dallenix.arianmilanapp.ui.base.RoundedInputField

/**
 * Shows one test as a card, with the icon column weighted .1 and the text column 0.9, so on a row
 * about 300dp wide they get roughly 30dp and 270dp.
 */
@Composable
fun InfoCardTab2(item: QCTestDtO, onItemClick: (QCTestDtO) -> Unit) {

    var showImageFullScreen by remember { mutableStateOf(false) }

    BaseInfoCard {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier
                    .weight(.1f)
                    .fillMaxHeight()
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Only this icon calls onItemClick in the card, and it passes back the whole item
                // rather than a single field.
                IconButton(
                    onClick = { onItemClick(item) },
                    modifier = Modifier.align(Alignment.End)
                ) {
                    // آیکن جزئیات (مثلاً Info/Visibility)
                    Icon(imageVector = Icons.Default.Info, contentDescription = null)
                }
            }
            // ستون حاوی اطلاعات (جای اصلی متن)
            Column(
                modifier = Modifier.weight(0.9f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Each nullable field falls back to "-", so a missing value still gets its row and
                // every card shows the same eight labels.
                InfoRow("کد آزمون:", item.codeQC ?: "-")
                InfoRow("شماره رسید:", item.rcode ?: "-")
                InfoRow("کد فرستنده:", item.scode ?: "-")
                InfoRow( "شرح کالا:", item.sampleName ?: "-")
                InfoRow("نوع آزمون:", item.examType ?: "-")
                InfoRow("تاریخ آزمون:", item.examDate ?: "-")
                InfoRow("فرستنده:", item.senders ?: "-")
                InfoRow("توضیحات:", item.description ?: "-")
            }

        }


        Spacer(Modifier.height(8.dp))
    }

    if (showImageFullScreen) {
        FullDialogImageViewer(
            imageUrl = item.imagePath,
            onDismiss = { showImageFullScreen = false }
        )
    }

}

/**
 * The caller supplies listState, so scroll position is held outside this composable.
 */
@Composable
fun Tab2Screen(
    viewModel: QCViewModel,
    listState: LazyListState,
    onItemClick: (QCTestDtO) -> Unit
) {
    // Each collected flow recomposes the screen when the view model emits, so the cards, spinner
    // and load-more button follow view model state.
    val qcTestList by viewModel.qcTestList.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val hasNextPage by viewModel.hasNextPage.collectAsState()
    val totalItems by viewModel.tab2TotalItems.collectAsState()
    val filters by viewModel.tab2Filters.collectAsState()

    // These local copies hold what the user is typing; remember has no key, so filters only sets
    // them on first composition and later changes come through the effect below.
    var codeQC by remember { mutableStateOf(filters.codeQC) }
    var scode by remember { mutableStateOf(filters.scode) }
    var rcode by remember { mutableStateOf(filters.rcode) }

    // هماهنگی با ViewModel
    LaunchedEffect(filters) {
        // Runs again whenever the stored filters change, for example after search or clear, and
        // replaces any text typed but not yet searched.
        codeQC = filters.codeQC
        scode = filters.scode
        rcode = filters.rcode
    }

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        state = listState,
        contentPadding = PaddingValues(bottom = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // ردیف یک: ورودی‌های فیلتر
        item {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Edits here change only local state; no request is made until search is pressed.
                RoundedInputField(
                    value = codeQC, // مقدار فعلی کد آزمون
                    onValueChange = { newValue ->
                        codeQC = newValue // <<-- کد فقط مقدار بالا را به‌روز می‌کند
                    },
                    label = "کد آزمون", // برچسب فارسی
                    modifier = Modifier.weight(1f),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    fontSize = 10.sp
                )
                RoundedInputField(
                    value = rcode, // مقدار فعلی کد انبار
                    onValueChange = { newValue ->
                        rcode = newValue // <<-- کد فقط مقدار بالا را به‌روز می‌کند
                    },
                    label = "کد انبار", // برچسب فارسی
                    modifier = Modifier.weight(1f),
                    fontSize = 10.sp
                )
                RoundedInputField(
                    value = scode, // مقدار فعلی کد فرستنده
                    onValueChange = { newValue ->
                        scode = newValue // <<-- کد فقط مقدار بالا را به‌روز می‌کند
                    },
                    label = "کد فرستنده", // برچسب فارسی
                    modifier = Modifier.weight(1f)
                    ,fontSize = 10.sp
                )

            }
        }


        // دکمه‌های فیلتر
        item {
            // Search stores the typed values so that filters, which load more reads, match the
            // query clearStateAndLoad starts with. Clear empties the fields and the stored
            // filters, then reloads without filter arguments.
            FilterActionButtons(
                onSearchClick = {
                    viewModel.updateTab2Filters(codeQC, scode, rcode)
                    viewModel.clearStateAndLoad(TabType.TAB2, codeQC, scode, rcode)
                },
                onClearClick = {
                    codeQC = ""
                    scode = ""
                    rcode = ""
                    viewModel.updateTab2Filters("", "", "")
                    viewModel.clearStateAndLoad(TabType.TAB2)
                }
            )
        }

        // تعداد کل
        item {
            // Shows the view model's total rather than the size of qcTestList, so the two can
            // differ while only some pages are loaded.
            Text(
                text = "تعداد کل: $totalItems",
                modifier = Modifier.padding(vertical = 4.dp),
                color = Color(0xFF5C6353),
                fontWeight = FontWeight.Bold
            )
        }

        // لیست کارت‌ها
        items(
            items = qcTestList,
        ) { item ->
            InfoCardTab2(item, onItemClick)
        }

        // Loading و LoadMore
        if (isLoading) {
            // Added after the cards, so the spinner appears at the end of the list during any
            // load.
            item {
                LoadingIndicator(modifier = Modifier.padding(vertical = 8.dp))
            }
        }
        // The button is hidden while loading, so this screen cannot start a second page request
        // while one is running; when hasNextPage is false the list ends with the cards.
        if (!isLoading && hasNextPage) {
            item {
                LoadMoreButton {
                    // Pages with the stored filters, not the text fields. For example, typing 123
                    // into the test code field without pressing search leaves the next page's
                    // query unchanged.
                    viewModel.loadMore(TabType.TAB2, filters.codeQC, filters.scode, filters.rcode)
                }
            }
        }
    }
}
