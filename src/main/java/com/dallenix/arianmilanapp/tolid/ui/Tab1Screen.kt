/*
 * Renders the TAB1 production list of TolidViewModel: a filter form, search and clear buttons, a
 * row of totals, one card per TolidInlineProductionDto and a pagination footer. Tab1Screen
 * collects the view model's flows as Compose state, so each new emission recomposes the list. The
 * filter text stays in local state and reaches the view model only when a button is pressed. Each
 * InfoCard keeps four flags that open its dialogs. Every dialog gets the card's scode and the
 * shared viewModel and loads its own data, and its onDismiss clears the flag that opened it.
 */
package com.dallenix.arianmilanapp.tolid.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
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
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dallenix.arianmilanapp.R
import com.dallenix.arianmilanapp.data.model.TolidInlineProductionDto
import com.dallenix.arianmilanapp.tolid.TolidViewModel
import com.dallenix.arianmilanapp.tolid.TolidViewModel.TabType
import com.dallenix.arianmilanapp.ui.base.BaseInfoCard
import com.dallenix.arianmilanapp.ui.base.FilterActionButtons
import com.dallenix.arianmilanapp.ui.base.InfoDialog
import com.dallenix.arianmilanapp.ui.base.InfoRow
import com.dallenix.arianmilanapp.ui.base.LoadMoreButton
import com.dallenix.arianmilanapp.ui.base.LoadingIndicator
import com.dallenix.arianmilanapp.ui.base.RoundedInputField

/**
 * One card per list item. The card shows the fields as text rows and adds four icon buttons, each
 * of which opens a dialog for the item's scode.
 */
@Composable
fun InfoCard(
    inlineProduction: TolidInlineProductionDto,
    viewModel: TolidViewModel
) {
    // The four flags are remembered inside a lazy item that has no key. Their state therefore
    // belongs to the item's position in the list, not to the DTO. Each flag turns one dialog below
    // on or off on its own, so several dialogs can be open at once.
    var showDialog by remember { mutableStateOf(false) }
    var showPDDialog  by remember { mutableStateOf(false) }
    var showRCodeDialog by remember { mutableStateOf(false) }
    var showPdfTableDialog by remember { mutableStateOf(false) }
    // Both colors are read from resources and the choice is made per item. When
    // scodeExistsInPrediction is true the card uses highlightColor; otherwise it uses
    // cardBackgroundColor.
    val cardBackgroundColor = colorResource(id = R.color.card_background_color)
    val highlightColor = colorResource(id = R.color.card_highlight_color)

    // Pass the highlight color to BaseInfoCard
    BaseInfoCard(
        cardBackgroundColor = if (inlineProduction.scodeExistsInPrediction) highlightColor else cardBackgroundColor,
        content = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(24.dp)
                    .offset(y = (-20).dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // R code button
                Row(
                    modifier = Modifier
                        .weight(0.4f)
                        , horizontalArrangement = Arrangement.spacedBy(2.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The enclosing Row is fixed at 24.dp high, so this 64.dp size is held within
                    // that height. The width comes from weight(1f), which fills the 0.4 share of
                    // its group.
                    IconButton(
                        onClick = { showRCodeDialog = true },
                        modifier = Modifier
                            .size(64.dp).weight(1f).padding(2.dp)
                    ) {
                        // Color.Unspecified draws the drawable in its own colors instead of
                        // tinting it. The three icons below do the same.
                        Icon(
                            painter = painterResource(id = R.drawable.rcode3),
                            contentDescription = "R PROD",
                            tint = Color.Unspecified
                        )
                    }
                }

                // The weights are 0.4, 0.2 and 0.4 and add up to 1. This gives each button group
                // 40% of the width and leaves a 20% gap between them.
                Spacer(modifier = Modifier
                    .weight(0.2f) )

                // All three buttons carry the same 0.3 weight, so they split what is left of this
                // group equally after the 8.dp start padding. Weights only count relative to each
                // other, so their total of 0.9 does not leave any space empty.
                Row(
                    modifier = Modifier
                        .weight(0.4f)
                        .padding(start = 8.dp)
                ) {
                    // PD vs production
                    IconButton(
                        onClick = { showPDDialog = true },
                        modifier = Modifier.size(24.dp).weight(0.3f)
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.pd_cut),
                            contentDescription = "PD PROD",
                            tint = Color.Unspecified
                        )
                    }

                    // Document description
                    IconButton(
                        onClick = { showDialog = true },
                        modifier = Modifier.size(24.dp).weight(0.3f)
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.procudt_2_material),
                            contentDescription = "Products Needed",
                            tint = Color.Unspecified
                        )
                    }

                    // PDF table
                    IconButton(
                        onClick = { showPdfTableDialog = true },
                        modifier = Modifier.size(24.dp).weight(0.3f)
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.prod_3_materials),
                            contentDescription = "Materials Detail",
                            tint = Color.Unspecified
                        )
                    }
                }

            }

            InfoRow("\u06a9\u062f \u0633\u0641\u0627\u0631\u0634:", inlineProduction.scode ?: "N/A")
            InfoRow("\u0639\u0646\u0648\u0627\u0646 \u0633\u0641\u0627\u0631\u0634:", inlineProduction.title ?: "N/A")
            InfoRow("\u0648\u0632\u0646 \u0648\u0631\u0648\u062f\u06cc:", inlineProduction.weight ?: "N/A")
            InfoRow("\u062a\u0627\u0631\u06cc\u062e \u0634\u0631\u0648\u0639:", inlineProduction.startDateShamsi ?: "N/A")
            InfoRow("\u062a\u0639\u062f\u0627\u062f \u0631\u0648\u0632 \u0627\u0632 \u0634\u0631\u0648\u0639 \u062a\u0648\u0644\u06cc\u062f:", inlineProduction.inProgressDays ?: "N/A")

        }
    )


    // Main info dialog
    if (showDialog) {
        // The dialog gets a fetch lambda rather than the description itself. It supplies the
        // scode, and the lambda sends it to viewModel.fetchTolidDescription. If scode is null, the
        // title ends with an empty string instead of the text "null".
        InfoDialog(
            scode = inlineProduction.scode,
            onDismiss = { showDialog = false },
            title = "\u062a\u0648\u0636\u06cc\u062d\u0627\u062a \u0633\u0641\u0627\u0631\u0634 ${inlineProduction.scode ?: ""}",
            fetchDescription = { scode -> viewModel.fetchTolidDescription(scode) }
        )
    }
    // The scode is passed even when it is null, and the dialog uses the viewModel to load its own
    // table. Setting the flag to false in onDismiss removes the dialog from composition.
    if (showPDDialog) {
        PDTableDialog(
            scode = inlineProduction.scode,
            viewModel = viewModel,
            onDismiss = { showPDDialog = false }
        )

    }
    // This dialog opens from the leftmost icon and follows the same pattern: the scode and
    // viewModel go in, and the flag is reset when the dialog is dismissed.
    if (showRCodeDialog) {
        RCodeTableDialogV1(
            scode = inlineProduction.scode,
            viewModel = viewModel,
            onDismiss = { showRCodeDialog = false }
        )
    }
    // The first argument is the literal 0, passed by position ahead of the named arguments.
    if (showPdfTableDialog) {
        PDFTableDialog(
            0,
            scode = inlineProduction.scode,
            viewModel = viewModel,
            onDismiss = { showPdfTableDialog = false }
        )
    }
}

/**
 * This screen holds the filter form and the list for TAB1. Any load it starts goes through
 * clearStateAndLoad or loadMore with TabType.TAB1.
 */
@Composable
fun Tab1Screen(viewModel: TolidViewModel) {
    // Each flow is collected with collectAsState. A new value from the list, the loading flag, the
    // next-page flag or either total recomposes only the parts that read it.
    val inlineProductionList by viewModel.inlineProduction.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val hasNextPage by viewModel.hasNextPage.collectAsState()
    val totalItems by viewModel.tab1TotalItems.collectAsState()
    val totalWeight by viewModel.tab1TotalWeights.collectAsState()

    // The filter strings use remember, not rememberSaveable. They survive recomposition but reset
    // to empty if the screen leaves composition.
    var scode by remember { mutableStateOf("") }
    var title by remember { mutableStateOf("") }
    var weight by remember { mutableStateOf("") }

    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        contentPadding = PaddingValues(bottom = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Filter
        item {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Typing only updates local state and never triggers a load. The same holds for
                // the title and weight fields.
                RoundedInputField(
                    value = scode,
                    onValueChange = { scode = it },
                    label = "\u06a9\u062f",
                    modifier = Modifier.weight(1f)
                )
                RoundedInputField(
                    value = title,
                    onValueChange = { title = it },
                    label = "\u0639\u0646\u0648\u0627\u0646",
                    modifier = Modifier.weight(1f)
                )
                RoundedInputField(
                    value = weight,
                    onValueChange = { weight = it },
                    label = "\u0648\u0632\u0646 \u0648\u0631\u0648\u062f\u06cc",
                    modifier = Modifier.weight(1f)
                )
            }
        }

        // Search / Delete buttons
        item {
            // Search sends the three current strings, including any that are empty. Clear first
            // resets the three fields so the inputs show empty text. It then calls
            // clearStateAndLoad with the tab alone and leaves the filter values to the function's
            // own defaults.
            FilterActionButtons(
                onSearchClick = {
                    viewModel.clearStateAndLoad(
                        tab = TabType.TAB1,
                        scode = scode,
                        title = title,
                        weight = weight
                    )
                },
                onClearClick = {
                    scode = ""
                    title = ""
                    weight = ""
                    viewModel.clearStateAndLoad(TabType.TAB1)
                }
            )
        }

        // Summary row
        item {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // The totals are shown exactly as the view model emits them, through string
                // templates. Both texts use the same fixed ARGB color.
                Text(
                    text = "\u062a\u0639\u062f\u0627\u062f \u06a9\u0644: $totalItems",
                    color = Color(0xFF5C6353),
                    fontWeight = FontWeight.Medium
                )
                Text(
                    text = "\u0648\u0632\u0646 \u06a9\u0644:  $totalWeight",
                    color = Color(0xFF5C6353),
                    fontWeight = FontWeight.Medium
                )
            }
        }

        // List cards
        items(inlineProductionList) { item ->
            InfoCard(item, viewModel)
        }

        // Pagination
        if (isLoading) {
            // While a page is loading, the indicator is added as the last list entry, after the
            // cards.
            item { LoadingIndicator() }
        }
        // This is the exact opposite of the isLoading branch, so the spinner and the load-more
        // button never appear together. For example, with isLoading false and hasNextPage true,
        // the button shows. If tapping it sets isLoading to true, the spinner replaces the button,
        // so loadMore cannot be tapped again while that page is in flight.
        if (!isLoading && hasNextPage) {
            item { LoadMoreButton { viewModel.loadMore(TabType.TAB1) } }
        }
    }
}
