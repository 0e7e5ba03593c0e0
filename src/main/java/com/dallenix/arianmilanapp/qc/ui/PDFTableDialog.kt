/*
 * Shows a dialog that lists the PDF files for one QC code and opens a chosen file in the PDF
 * viewer activity. PDFTableDialog asks the view model to load the list when the code changes. It
 * then draws from the view model's loading flag and PDF list flows: a spinner while loading, a
 * two-column table when files exist, or an empty-state message otherwise. Each table cell is drawn
 * by TableRowCell, which gives every cell a fixed share of the row's width by weight.
 */
package com.dallenix.arianmilanapp.qc.ui

import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import com.dallenix.arianmilanapp.qc.QCViewModel
import com.dallenix.arianmilanapp.ui.base.BaseButton
import com.dallenix.arianmilanapp.ui.base.BaseCircularProgressIndicator
import com.dallenix.arianmilanapp.ui.base.BasePdfViewerActivity
import com.dallenix.arianmilanapp.utils.screenHeightDp
import kotlinx.coroutines.launch

/**
 * When codeQC is null no load is started, so the dialog shows whatever list and loading state the
 * view model already holds. onDismiss serves both an outside-tap dismissal and the close button.
 */
@Composable
fun PDFTableDialog(
    codeQC: String?,
    viewModel: QCViewModel,
    onDismiss: () -> Unit,
    title: String = "لیست فایل های : " + codeQC,
) {
    // Both flows are collected as state, so the dialog recomposes whenever the view model updates
    // either one. The branch below depends on both.
    val isLoading by viewModel.isLoading.collectAsState()
    val pdfList by viewModel.qcPDFList.collectAsState()
    val context = LocalContext.current
    // This scope is tied to the dialog's composition. A fetch started by a row tap is cancelled if
    // the dialog leaves composition first, and then no viewer opens.
    val coroutineScope = rememberCoroutineScope()

    // Keyed on codeQC, so the list is requested once per code value and again only when that value
    // changes, not on every recomposition.
    LaunchedEffect(codeQC) {
        codeQC?.let { viewModel.getQCPDFList(it) }
    }

    val bgColor = colorResource(R.color.base_bottomsheet_background)

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            BaseButton(text = "بستن", onClick = onDismiss)
        },
        title = {
            Text(
                title,
                modifier = Modifier.padding(vertical = 4.dp),
                color = colorResource(R.color.text_dark_color),
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium
            )
        },
        text = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                HorizontalDivider(
                    modifier = Modifier.padding(start = 16.dp, end = 16.dp),
                    color = colorResource(R.color.primary_color),
                    thickness = 0.5.dp
                )

                // Loading takes priority. Even if pdfList still holds files, the spinner replaces
                // the table while isLoading is true.
                if (isLoading) {
                    Box(
                        modifier = Modifier.fillMaxWidth().padding(14.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        BaseCircularProgressIndicator()
                    }
                } else if(pdfList.pdfFiles.isNotEmpty()){
                    // Header
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The header weights of .3 and .7 match the data rows, so the columns line
                        // up in a 30/70 split.
                        TableRowCell("ردیف", weight = .3f, isBold = true)
                        TableRowCell("نام فایل", weight = .7f, isBold = true)
                    }

                    HorizontalDivider()

                    // The list is capped at half of the screenHeightDp() value, so a long list
                    // scrolls inside the dialog instead of growing it.
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(max = screenHeightDp() * .5f)
                    ) {
                        // The index is zero-based and is shown as index + 1, so the first file
                        // appears as row 1.
                        itemsIndexed(pdfList.pdfFiles) { index, file ->
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        coroutineScope.launch {
                                            // The viewer opens only when fetchQCPdf returns a
                                            // non-null URL. A null result leaves the dialog as it
                                            // is, with no message.
                                            val finalUrl = viewModel.fetchQCPdf(file.pdfPath, file.pdfName, context)
                                            if (finalUrl != null) {
                                                val intent = Intent(context, BasePdfViewerActivity::class.java)
                                                // The URL and name travel under the "pdfUrl" and
                                                // "pdfTitle" extra keys, which the viewer activity
                                                // must read under the same names.
                                                intent.putExtra("pdfUrl", finalUrl)
                                                intent.putExtra("pdfTitle", file.pdfName)
                                                context.startActivity(intent)
                                            }
                                        }
                                    },
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                TableRowCell((index + 1).toString(), weight = .3f)
                                TableRowCell(
                                    file.pdfName ?: "-",
                                    weight = .7f,
                                    forceLtr = true,
                                    textColor = colorResource(R.color.link_blue)
                                )
                            }
                            HorizontalDivider()
                        }
                    }
                }else {
                    Text(
                        text = "اطلاعاتی یافت نشد",
                        modifier = Modifier.padding(vertical = 16.dp),
                        color = colorResource(R.color.text_dark_color),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal
                    )
                }
            }
        },
        containerColor = bgColor
    )
}

/**
 * This must be called inside a Row, because weight comes from RowScope. With forceLtr, the text is
 * wrapped in the Unicode left-to-right isolate marks U+2066 and U+2069. File names then keep their
 * left-to-right order inside right-to-left text, while textAlign still places them on the right.
 */
@Composable
fun RowScope.TableRowCell(
    text: String,
    weight: Float = 1f,
    isBold: Boolean = false,
    forceLtr: Boolean = false,
    textColor: Color = colorResource(R.color.text_dark_color)
) {
    Text(
        text = if (forceLtr) "\u2066$text\u2069" else text,
        modifier = Modifier
            .weight(weight , true)
            .padding(4.dp),
        color = textColor,
        fontSize = 13.sp ,
        fontWeight = if (isBold) FontWeight.Bold else FontWeight.Normal,
        textAlign = TextAlign.Right
    )
}
