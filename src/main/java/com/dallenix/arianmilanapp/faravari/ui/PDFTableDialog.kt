/*
 * Shows a dialog that lists the PDF files for a given code and opens a tapped file in a viewer
 * activity. A launched effect asks the view model to load the list. The view model's loading flag
 * and list, both collected as state, switch the dialog body between a spinner, a table and an
 * empty message. Tapping a row starts a coroutine that fetches the file through the view model,
 * then either starts BasePdfViewerActivity or shows a toast. TableRowCell lays out the weighted
 * text cells shared by the header row and the data rows.
 */
package com.dallenix.arianmilanapp.faravari.ui

import android.content.Intent
import android.widget.Toast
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
import com.dallenix.arianmilanapp.data.model.pdfDTO.PDFDTO
import com.dallenix.arianmilanapp.faravari.FaravariViewModel
import com.dallenix.arianmilanapp.ui.base.BaseButton
import com.dallenix.arianmilanapp.ui.base.BaseCircularProgressIndicator
import com.dallenix.arianmilanapp.ui.base.BasePdfViewerActivity
import com.dallenix.arianmilanapp.utils.screenHeightDp
import kotlinx.coroutines.launch

/**
 * The default title is a Persian caption followed by scode, built when the function is called.
 */
@Composable
fun PDFTableDialog(
    scode: String?,
    viewModel: FaravariViewModel,
    onDismiss: () -> Unit,
    title:String?="لیست فایل های : ${scode}"
) {
    // Kept as a State object and read through value below; pdfList uses a delegate instead, and
    // both trigger recomposition when the flows emit.
    val isLoading = viewModel.isLoading.collectAsState()
    val pdfList by viewModel.faravariPDFList.collectAsState()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Keyed on scode, so the list is requested once per distinct code, not on every recomposition.
    // A null code skips the request and leaves whatever list the view model already holds.
    LaunchedEffect(scode) {
        scode?.let{
            viewModel.getFaravariPDFList(scode)
        }

    }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = {

            Text(
                text = title!!,
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium,
                color = colorResource( R.color.text_dark_color),
                modifier = Modifier.padding(vertical = 4.dp)
            )
        },
        text = {
            Column{
                Divider(
                    modifier = Modifier.padding(start = 16.dp, end = 16.dp),
                    color = colorResource( R.color.primary_color),
                    thickness = 0.5.dp
                )
                // Loading is checked first, so while a fetch runs, even a non-empty earlier list
                // stays hidden behind the spinner.
                if (isLoading.value) {
                    Box(modifier = Modifier.fillMaxWidth().padding(14.dp), contentAlignment = Alignment.Center){
                    BaseCircularProgressIndicator()
                    }
                }else if(pdfList.pdfFiles.isNotEmpty()) {
                    // The header uses the same 0.3 and 0.7 weights as the data rows, so the
                    // columns line up.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(),
                        verticalAlignment = Alignment.Top
                    ) {
                        TableRowCell(
                            "ردیف",
                            0.3f,
                            true
                        )
                        TableRowCell(
                            "نام فایل",
                            0.7f,
                            true

                        )

                    }
                    Divider()
                    // Caps the list at half the screen height and lets it scroll beyond that; on
                    // an 800dp screen the list stops growing at 400dp.
                    LazyColumn(modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = screenHeightDp() * 0.5f)
                    ) {
                        // index is zero-based, so the first file is numbered 1 in its cell.
                        itemsIndexed(pdfList.pdfFiles) { index, item: PDFDTO ->

                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        // The scope comes from rememberCoroutineScope, so an
                                        // in-flight fetch is cancelled if the dialog leaves
                                        // composition. Each tap launches its own coroutine, so
                                        // quick repeated taps start separate fetches.
                                        scope.launch {
                                            val pdfFile =
                                                viewModel.fetchFaravariPdf(
                                                item.pdfPath,
                                                item.pdfName,
                                                context
                                            )
                                            // A null result is the only failure signal here;
                                            // anything else is passed on as the "pdfUrl" extra.
                                            if (pdfFile != null) {
                                                val intent =
                                                    Intent(context, BasePdfViewerActivity::class.java).apply {
                                                        putExtra("pdfUrl", pdfFile)
                                                        putExtra("pdfTitle", item.pdfName)
                                                    }
                                                // Started from the composable's context, the viewer
                                                // opens while the dialog stays composed beneath it.
                                                context.startActivity(intent)
                                            } else {
                                                Toast.makeText(
                                                    context,
                                                    "Unable to load PDF",
                                                    Toast.LENGTH_SHORT
                                                ).show()
                                            }
                                        }
                                    }
                                ,
                                verticalAlignment = Alignment.Top
                            ) {
                                TableRowCell(
                                    "${index + 1}",
                                    0.3f
                                )
                                // A missing name shows "-". forceLtr keeps Latin file names, with
                                // their digits and extensions, in reading order inside the
                                // right-to-left layout.
                                TableRowCell(
                                    item.pdfName ?: "-",
                                    0.7f,
                                    forceLtr = true,
                                    textColor=colorResource(R.color.link_blue)

                                )


                            }
                            // Drawn after every row, including the last, as a separator below it.
                            Divider()
                        }
                    }
                }else{
                    // Reached only when loading has finished and the list is empty.
                    Text(
                        text = "اطلاعاتی یافت نشد",
                        modifier = Modifier.padding(vertical = 16.dp),
                        color = colorResource( R.color.text_dark_color),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal
                    )
                }

            }


        },

        confirmButton = {
            BaseButton("بستن",onDismiss)
        },
        containerColor = colorResource( R.color.base_bottomsheet_background)

    )
}

/**
 * Declared on RowScope so that weight is available. The default text color is resolved from
 * resources at each call.
 */
@Composable
fun RowScope.TableRowCell(
    text: String,
    weight: Float = 1f,
    isBold: Boolean = false,
    forceLtr: Boolean = false,
    textColor: Color = colorResource(R.color.text_dark_color)

) {

    // Wraps the text in the Unicode left-to-right isolate and pop-directional-isolate marks, so it
    // keeps its own direction without reordering nearby text. weight with fill true makes each
    // cell take exactly its share of the row, such as 30% and 70%.
    Text(
        text = if (forceLtr) "\u2066$text\u2069" else text,
        modifier = Modifier
            .weight(weight,true)
            .padding(4.dp)
        ,
        fontWeight = if (isBold) FontWeight.Bold else FontWeight.Normal,
        fontSize = 13.sp,
        color = textColor,

        textAlign = TextAlign.Right,

        )
}
