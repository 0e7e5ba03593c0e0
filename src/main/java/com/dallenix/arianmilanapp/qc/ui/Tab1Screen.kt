/*
 * Renders one QC tab: a search row of three code fields and a search button, then either a detail
 * card for the loaded test or a placeholder text. Tab1Screen collects the view model's selected
 * test item and calls getQCTestItem, either from the search button or once from a code passed in
 * by navigation, and copies the loaded item's codes back into the fields. InfoCardTab1 lays out
 * the item's fields and picks which measurement rows appear from the item's sheet code. Local
 * remembered flags open the full-screen image viewer and, through PdfRow, the PDF table dialog for
 * the item's codeQC.
 */
package com.dallenix.arianmilanapp.qc.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Divider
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.dallenix.arianmilanapp.R
import com.dallenix.arianmilanapp.data.model.QCTestDtO
import com.dallenix.arianmilanapp.qc.QCViewModel
import com.dallenix.arianmilanapp.ui.base.BaseInfoCard
import com.dallenix.arianmilanapp.ui.base.FullDialogImageViewer
import com.dallenix.arianmilanapp.ui.base.InfoRow
import com.dallenix.arianmilanapp.ui.base.InfoRowAlignEnd
import com.dallenix.arianmilanapp.ui.base.RoundedInputField

/**
 * Builds the detail view for one loaded test: a title, the PDF icon row, then a card with the
 * description block, the optional image and two measurement sections. Any null text field is shown
 * as "-".
 */
@Composable
fun InfoCardTab1(item: QCTestDtO, viewModel: QCViewModel) {
    // Kept only in this composable's remembered state. It is set by tapping the thumbnail and
    // cleared by the viewer's onDismiss, so it is not tied to which item is shown.
    var showImageFullScreen by remember { mutableStateOf(false) }
    // A null or empty path drops the image column, so the text column takes the full row (weight
    // 1f) instead of the 0.7f / 0.3f split.
    val hasImage = !item.imagePath.isNullOrEmpty()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp),
        horizontalArrangement = Arrangement.Center
    ) {
        // Only an exact "QC-FO01" gets the first title. Every other sheet code, including
        // "QC-FO02", an unknown code or null, gets the second title.
        Text(
            text = (if (item.sheetCode == "QC-FO01") "فرم آزمون تجاری پسته" else "فرم آزمون تجاری مغز و محصولات عیاری"),
            color = Color(0xFF5C6353),
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
    }
    // The PDF dialog is keyed by the item's codeQC, so it always refers to the test currently
    // shown.
    PdfRow(codeQC = item.codeQC, viewModel = viewModel)
    BaseInfoCard {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Column(
                modifier = Modifier
                    .weight(if (hasImage) 0.7f else 1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                InfoRow("شرح کالا:", item.sampleName ?: "-")
                InfoRow("توضیحات:", item.description ?: "-")
            }
            // ---------------------------- Image Column -------------------------
            if (hasImage) {
                Column(
                    modifier = Modifier.weight(.3f),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The same broken-image drawable is used while loading and on failure. Because
                    // background comes after clip in the modifier chain, the grey fill is drawn
                    // inside the circle even though it uses RectangleShape.
                    AsyncImage(
                        model = item.imagePath,
                        contentDescription = null,
                        modifier = Modifier
                            .size(80.dp)
                            .padding(bottom = 4.dp)
                            .clip(CircleShape)
                            .background(Color(0xFFF0F0F0), RectangleShape)
                            .clickable { showImageFullScreen = true },
                        placeholder = painterResource(id = R.drawable.ic_image_broken),
                        error = painterResource(id = R.drawable.ic_image_broken)
                    )
                }
            }
        }
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // The two columns split the row 50/50. The 25dp end padding keeps the
                // right-aligned values of this column from touching the labels of the other
                // column.
                Column(
                    modifier = Modifier
                        .weight(0.5f)
                        .padding(end = 25.dp)
                ) {
                    InfoRowAlignEnd("نوع آزمون:", item.examType ?: "-")
                    InfoRowAlignEnd("تعداد:", item.no ?: "-")
                    InfoRowAlignEnd("وزن اولیه:", item.weight ?: "-")
                }
                Column(
                    modifier = Modifier.weight(0.5f)
                ) {
                    InfoRow("تاریخ آزمون:", item.examDate ?: "-")
                    InfoRow("فرستنده:", item.senders ?: "-")
                }
            }
            //-----------------------------------[divider]-----------------------------------
            Divider(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                color = colorResource(id = R.color.primary_color),
                thickness = 0.5.dp
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Column(
                    modifier = Modifier
                        .weight(0.5f)
                        .padding(end = 25.dp)
                ) {
                    // Grade and foreign material appear for every sheet code. The rows between
                    // them depend on the sheet code: six rows for QC-FO01, six other rows for
                    // QC-FO02, and none for any other value.
                    InfoRowAlignEnd("عیار:", item.ayar ?: "-")
                    if (item.sheetCode == "QC-FO01") {
                        InfoRowAlignEnd("انس:", item.ounce ?: "-")
                        InfoRowAlignEnd("دهن بست:", item.csh ?: "-")
                        InfoRowAlignEnd("کم دهن:", item.kamDahan ?: "-")
                        InfoRowAlignEnd("بدرنگ شدید:", item.stainedHigh ?: "-")
                        InfoRowAlignEnd("بدشکل شدید:", item.deformedHigh ?: "-")
                        InfoRowAlignEnd("گو:", item.goo ?: "-")
                    } else if (item.sheetCode == "QC-FO02") {
                        InfoRowAlignEnd("کامل:", item.kamel ?: "-")
                        InfoRowAlignEnd("لپه:", item.lappe ?: "-")
                        InfoRowAlignEnd("زخمی:", item.zakhmi ?: "-")
                        InfoRowAlignEnd("خشک کنی:", item.khoshkoni ?: "-")
                        InfoRowAlignEnd("خرده و شکسته:", item.khordeShekaste ?: "-")
                        InfoRowAlignEnd("گندمی:", item.gandomi ?: "-")
                    }
                    InfoRowAlignEnd("مواد خارجی:", item.foreignMaterial ?: "-")
                }

                Column(
                    modifier = Modifier.weight(0.5f)
                ) {
                    // Count per 100 g and moisture always appear. The rows that follow come in
                    // five-row sets chosen by the same sheet-code test as the left column, so the
                    // two columns stay paired by form type.
                    InfoRowAlignEnd("تعداد در 100 گرم:", item.noIn100gr ?: "-")
                    InfoRowAlignEnd("رطوبت:", item.moisture ?: "-")
                    if (item.sheetCode == "QC-FO01") {
                        InfoRowAlignEnd("خندان:", item.osh ?: "-")
                        InfoRowAlignEnd("یکطرف چاک:", item.ytch ?: "-")
                        InfoRowAlignEnd("بدرنگ خفیف:", item.stainedLow ?: "-")
                        InfoRowAlignEnd("بدشکل خفیف:", item.deformedLow ?: "-")
                        InfoRowAlignEnd("غیریکنواختی اندازه:", item.dSize ?: "-")
                    } else if (item.sheetCode == "QC-FO02") {
                        InfoRowAlignEnd("پفکی:", item.pofaki ?: "-")
                        InfoRowAlignEnd("چرب و سیاه:", item.charb ?: "-")
                        InfoRowAlignEnd("پوست آزاد:", item.freeSH ?: "-")
                        InfoRowAlignEnd("مغز آزاد:", item.freeK ?: "-")
                        InfoRowAlignEnd("پسته:", item.pesteh ?: "-")
                    }
                }
            }
        }
        // Adds bottom space inside the card after the last measurement row.
        Spacer(modifier = Modifier.height(8.dp))
    }
    // Full-screen dialog
    if (showImageFullScreen) {
        FullDialogImageViewer(
            imageUrl = item.imagePath,
            onDismiss = { showImageFullScreen = false }
        )
    }
}
/**
 * Shows a tappable PDF icon. Tapping it sets a local flag that composes PDFTableDialog for the
 * given codeQC, and the dialog's onDismiss clears the flag.
 */
@Composable
fun PdfRow(codeQC: String, viewModel: QCViewModel) {
    var showPDFDialog by remember { mutableStateOf(false) }
    Row(
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Color.Unspecified keeps the drawable's own colours instead of tinting it. The click
        // target is the 24dp icon itself.
        Icon(
            painter = painterResource(id = R.drawable.ic_mydoc),
            contentDescription = "PDF Icon",
            modifier = Modifier
                .size(24.dp)
                .clickable { showPDFDialog = true },
            tint = Color.Unspecified
        )
    }
    if (showPDFDialog) {
        PDFTableDialog(
            codeQC = codeQC,
            viewModel = viewModel,
            onDismiss = { showPDFDialog = false })
    }
}

@Composable
fun Tab1Screen(
    viewModel: QCViewModel,
    listState: LazyListState,
    initialRCode: String? = null
) {
    // Recomposes whenever the view model publishes a new item. An empty codeQC is treated
    // throughout as "nothing loaded".
    val selectedItem by viewModel.selectedQCTestItem.collectAsState()
    // Initialize each field with its initial safely
    var codeQCField by remember { mutableStateOf(TextFieldValue("")) } // no initial for codeQC
    // Seeds the warehouse field with the navigation code so it shows before any fetch returns.
    var rcodeField by remember { mutableStateOf(TextFieldValue(initialRCode ?: "")) }
    var scodeField by remember { mutableStateOf(TextFieldValue("")) } // usually not editable
    // Remembered without a key, so once it is true a later change of initialRCode cannot trigger
    // another fetch while this composable stays in the composition.
    var initialApplied by remember { mutableStateOf(false) }
    // Apply initial rcode from navigation once
    LaunchedEffect(initialRCode) {
        // Fetches only when three things hold: nothing has been applied yet, a navigation code
        // exists, and no item is loaded. For example, returning to a screen that already holds an
        // item skips the fetch and keeps that item.
        if (!initialApplied && !initialRCode.isNullOrEmpty() && selectedItem.codeQC.isEmpty()) {
            rcodeField = TextFieldValue(initialRCode)
            initialApplied = true
            viewModel.getQCTestItem(rcode = initialRCode)
        }
    }
    // Runs on first composition and for every new item. It overwrites whatever the user typed in
    // all three fields with the loaded item's values, with null becoming an empty field; while no
    // item is loaded, the navigation code is left in the warehouse field.
    LaunchedEffect(selectedItem) {
        if (selectedItem.codeQC.isEmpty() && !initialRCode.isNullOrEmpty()) return@LaunchedEffect
        // Update fields when selectedItem changes
        codeQCField = TextFieldValue(selectedItem.codeQC ?: "")
        scodeField = TextFieldValue(selectedItem.scode ?: "")
        rcodeField = TextFieldValue(selectedItem.rcode ?: "")
    }
    // The scroll state comes from the caller, so scroll position survives this composable leaving
    // and re-entering composition. imePadding keeps the fields above the soft keyboard.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp)
            .imePadding(),
        state = listState,
        contentPadding = PaddingValues(bottom = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Uses a numeric keyboard, but the typed text is passed unchanged to the search
                // call.
                RoundedInputField(
                    value = codeQCField,
                    onValueChange = { codeQCField = it }, // Text - Editable []
                    label = "کد آزمون",
                    modifier = Modifier.weight(0.3f),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    fontSize = 10.sp
                )
                RoundedInputField(
                    value = rcodeField,
                    onValueChange = { rcodeField = it }, // Text - Editable []
                    label = "کد انبار",
                    modifier = Modifier.weight(0.3f),
                    fontSize = 10.sp
                )
                // Receives the plain text with a no-op onValueChange, so typing cannot change it.
                // Only the selectedItem effect updates this field.
                RoundedInputField(
                    value = scodeField.text,
                    onValueChange = {},
                    label = "کد فرستنده",
                    modifier = Modifier.weight(0.3f),
                    fontSize = 10.sp
                )
                // Sends the current text of both editable fields to the view model. Any item it
                // loads arrives through selectedQCTestItem, and the selectedItem effect then
                // overwrites all three fields with that item's values.
                IconButton(
                    onClick = {
                        viewModel.getQCTestItem(
                            codeQC = codeQCField.text,
                            rcode = rcodeField.text
                        )
                    },
                    modifier = Modifier.weight((0.1f))
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_search_red),
                        contentDescription = "Search",
                        tint = Color.Unspecified,
                        modifier = Modifier.padding(start = 8.dp)
                    )
                }
            }
            when {
                // The card is shown only when a loaded item has a non-empty codeQC; otherwise the
                // placeholder text appears under the search row.
                selectedItem.codeQC.isNotEmpty() -> {
                    InfoCardTab1(item = selectedItem, viewModel = viewModel)
                }

                else -> {
                    Text(
                        text = "هیچ آیتمی انتخاب نشده است",
                        color = colorResource(id = R.color.text_dark_color),
                        modifier = Modifier.padding(top = 16.dp)
                    )
                }
            }
        }
    }
}
