/*
 * Shows a dialog listing the PDF files for one code and opens a chosen file in a separate viewer
 * screen. PDFTableDialog asks TolidViewModel to load the list and renders whatever its isLoading
 * and tolidPDFList state flows currently hold. Tapping a row suspends on viewModel.fetchTolidPdf
 * and, if it returns a URL, starts BasePdfViewerActivity with that URL and the file name.
 * TableRowCell draws one weighted cell; the header row and every data row use the same weights so
 * the two columns line up.
 */
package com.dallenix.arianmilanapp.tolid.ui

import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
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
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dallenix.arianmilanapp.R
import com.dallenix.arianmilanapp.tolid.TolidViewModel
import com.dallenix.arianmilanapp.ui.base.BaseButton
import com.dallenix.arianmilanapp.ui.base.BasePdfViewerActivity
import com.dallenix.arianmilanapp.ui.base.BaseCircularProgressIndicator
import com.dallenix.arianmilanapp.utils.screenHeightDp
import kotlinx.coroutines.launch

/**
 * Runs the fetch for scode on first composition and never triggers a reload itself; the dismiss
 * request and the close button both only call onDismiss, so the caller owns removing the dialog.
 */
@Composable
fun PDFTableDialog(
    tabIndex: Int = 0,
    scode: String?,
    viewModel: TolidViewModel,
    onDismiss: () -> Unit,
    title: String? = "لیست فایل های : $scode"
) {
    // Both values are collected as Compose state, so any change the view model pushes, such as
    // loading ending or a new list arriving, recomposes the dialog.
    val isLoading by viewModel.isLoading.collectAsState()
    val pdfList by viewModel.tolidPDFList.collectAsState()
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()

    // Keyed on scode only: the fetch runs again when scode changes, but a change to tabIndex alone
    // does not restart it, and a null scode fetches nothing.
    LaunchedEffect(scode) {
        if (scode != null) {

            // tabIndex picks which of three view-model loaders fills tolidPDFList; any other value
            // fetches nothing and leaves whatever list the view model already holds.
            when (tabIndex){
                0 -> viewModel.getTolidInlineProductionsPDFList(scode)
                1 -> viewModel.getTolidIPListEndPredictionPDFList(scode)
                2 -> viewModel.getTolidUndonePPListPDFList(scode)
            }
        }
    }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            BaseButton(text = "بستن", onClick = onDismiss)
        },
        title = {
            Text(
                text = title!!,
                modifier = Modifier.padding(vertical = 4.dp),
                color = colorResource(id = R.color.text_dark_color),
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium
            )
        },
        text = {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Divider(
                    modifier = Modifier.padding(start = 16.dp, end = 16.dp),
                    color = colorResource(id = R.color.primary_color),
                    thickness = 0.5.dp
                )
                // Loading is checked first, so the spinner replaces the table even when an earlier
                // list is still present; an empty list after loading shows the fallback text.
                when {
                    isLoading -> {
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(14.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            BaseCircularProgressIndicator()
                        }
                    }

                    // The header and rows only appear once the list has at least one file.
                    pdfList.pdfFiles.isNotEmpty() -> {
                        // Header Row
                        Row(
                            modifier = Modifier.fillMaxSize(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // Weights 0.3 and 0.7 sum to 1, so in a 300dp row the index column
                            // gets about 90dp and the name column about 210dp, before each cell's
                            // 4dp padding.
                            TableRowCell(
                                text = "ردیف",
                                weight = 0.3f,
                                isBold = true
                            )
                            TableRowCell(
                                text = "نام فایل",
                                weight = 0.7f,
                                isBold = true
                            )
                        }
                        // The list below is capped at half of what screenHeightDp() returns, for
                        // example 400dp on an 800dp screen, and scrolls beyond that.
                        Divider()
                        // Data Rows
                        LazyColumn(modifier = Modifier
                            .fillMaxSize()
                            .heightIn(max = screenHeightDp() * 0.5f)
                        ) {
                            // index is zero-based, so it is shifted by one when shown.
                            itemsIndexed(pdfList.pdfFiles) { index, pdfdto ->
                                Row(
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .clickable {
                                            // Each tap launches a separate coroutine in the
                                            // dialog's composition scope, which is cancelled if
                                            // the dialog leaves composition before the fetch
                                            // finishes.
                                            coroutineScope.launch {
                                                // Resolves the file's path and name into a URL the
                                                // viewer can open; a null result is treated as a
                                                // failed load.
                                                val pdfUrl = viewModel.fetchTolidPdf(
                                                    pdfdto.pdfPath,
                                                    pdfdto.pdfName, context
                                                )
                                                // On success the viewer activity is started from
                                                // this composable's context; otherwise a short toast
                                                // reports the failure.
                                                if (pdfUrl != null) {
                                                    Intent(
                                                        context,
                                                        BasePdfViewerActivity::class.java
                                                    ).apply {
                                                        // The viewer receives the URL and the display title
                                                        // as string extras under these two keys.
                                                        putExtra("pdfUrl", pdfUrl)
                                                        putExtra("pdfTitle", pdfdto.pdfName)
                                                        context.startActivity(this)
                                                    }
                                                } else {
                                                    Toast.makeText(
                                                        context,
                                                        "Unable to load PDF",
                                                        Toast.LENGTH_SHORT
                                                    ).show()
                                                }
                                            }
                                        },
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.Top
                                ) {
                                    // The first file, at index 0, is labelled 1.
                                    TableRowCell(
                                        text = "${index + 1}",
                                        weight = 0.3f,
                                        isBold = false
                                    )
                                    // The positional true is forceLtr, so file names render left
                                    // to right inside the right-aligned cell; a null name shows a
                                    // dash.
                                    TableRowCell(
                                        text = pdfdto.pdfName ?: "-",
                                        weight = 0.7f,
                                        isBold = false,
                                        true,
                                        textColor = colorResource(id = R.color.link_blue)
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
                            color = colorResource(id = R.color.text_dark_color),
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
 * Must be called inside a Row because weight comes from RowScope; the weight sets this cell's
 * share of the row width relative to its siblings.
 */
@Composable
fun RowScope.TableRowCell(
    text: String,
    weight: Float = 1f,
    isBold: Boolean = false,
    forceLtr: Boolean = false,
    textColor: Color = colorResource(id = R.color.text_dark_color)
) {
    // When forceLtr is set, the text is wrapped in the Unicode left-to-right isolate and
    // pop-directional-isolate marks, so it keeps its own direction inside surrounding
    // right-to-left text; every cell is aligned right.
    Text(
        text = if (forceLtr) "\u2066$text" + "\u2069" else text,
        modifier = Modifier
            .weight(weight)
            .padding(4.dp),
        color = textColor,
        fontSize = 13.sp,
        fontWeight = if (isBold) FontWeight.Bold else FontWeight.Normal,
        textAlign = TextAlign.Right
    )
}
