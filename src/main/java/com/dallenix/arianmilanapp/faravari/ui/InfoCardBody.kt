package com.dallenix.arianmilanapp.faravari.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dallenix.arianmilanapp.data.model.faravari.FaravariListDto
import com.dallenix.arianmilanapp.faravari.FaravariViewModel
import com.dallenix.arianmilanapp.ui.base.InfoRow

/**
 * Body of the info card. It lays out a header row of dialog buttons and then rows of order fields,
 * with each field shown as "N/A" when it is null. The five MutableState flags belong to the
 * caller; this body only hands them to click handlers and never reads them.
 */
@Composable
fun ColumnScope.infoCardBody(
    item: FaravariListDto,
    showRCodeInDialog: MutableState<Boolean>,
    showRCodeOutDialog: MutableState<Boolean>,
    showPDDialog: MutableState<Boolean>,
    showDialog: MutableState<Boolean>,
    showPdfTableDialog: MutableState<Boolean>
) {
    // Click handlers are remembered and rebuilt only when their state object changes, so the
    // buttons receive stable callbacks.
    val openRCodeIn = remember(showRCodeInDialog) { InfoCardShowRCodeInDialog(showRCodeInDialog) }
    // The remember keys are the state objects, not their values. Toggling a flag therefore
    // rebuilds no handler; only passing a different MutableState does.
    val openRCodeOut = remember(showRCodeOutDialog) { InfoCardShowRCodeOutDialog(showRCodeOutDialog) }
    val openPD = remember(showPDDialog) { InfoCardShowPDDialog(showPDDialog) }
    val openDialog = remember(showDialog) { InfoCardShowDialog(showDialog) }
    val openPdfTable = remember(showPdfTableDialog) { InfoCardShowPdfTableDialog(showPdfTableDialog) }

    // The header row fills the width at a fixed 24 height and is shifted up by 20. It therefore
    // overlaps the area above the card instead of adding space. Its weights sum to 1.0: 0.4 for
    // the in/out button group, 0.2 for the spacer and 0.4 for the three small buttons.
    Row(
        modifier = Modifier.fillMaxWidth().height(24.dp).offset(y = (-20).dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The two large buttons are separated by a gap of 2. Both have a nominal size of 128 but
        // take weight 1 each, so they split the group's 0.4 share evenly.
        Row(
            modifier = Modifier.weight(0.4f),
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // size(128) cannot exceed its constraints. The weight fixes the width, and the
            // header's height of 24 caps the height, so the button is at most 24 tall.
            IconButton(
                onClick = openRCodeIn,
                modifier = Modifier.size(128.dp).weight(1f),
                content = ComposableSingletonsFaravariActivity.rcodeInIcon
            )
            IconButton(
                onClick = openRCodeOut,
                modifier = Modifier.size(128.dp).weight(1f),
                content = ComposableSingletonsFaravariActivity.rcodeOutIcon
            )
        }
        // This spacer holds the 0.2 middle share so the two button groups stay apart.
        Spacer(modifier = Modifier.weight(0.2f))
        // The three small buttons are 24 each with weight 0.3, after a leading padding of 8.
        Row(modifier = Modifier.weight(0.4f).padding(start = 8.dp)) {
            // Three weights of 0.3 split this row's width into equal thirds after the start
            // padding of 8. Each width comes from the weight, and size(24) sets only the height.
            IconButton(
                onClick = openPD,
                modifier = Modifier.size(24.dp).weight(0.3f),
                content = ComposableSingletonsFaravariActivity.pdIcon
            )
            IconButton(
                onClick = openDialog,
                modifier = Modifier.size(24.dp).weight(0.3f),
                content = ComposableSingletonsFaravariActivity.infoIcon
            )
            IconButton(
                onClick = openPdfTable,
                modifier = Modifier.size(24.dp).weight(0.3f),
                content = ComposableSingletonsFaravariActivity.pdfDocIcon
            )
        }
    }

    // The code row holds the code field alone; the title sits directly in the card's column.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        InfoRow("\u06a9\u062f \u0633\u0641\u0627\u0631\u0634:", item.scode ?: "N/A")
    }
    InfoRow("\u0639\u0646\u0648\u0627\u0646 \u0633\u0641\u0627\u0631\u0634:", item.title ?: "N/A")

    // Each of the three pairs below splits the width evenly between two 0.5-weight columns.
    Row {
        // Row weights divide the width independently of content, so a long value wraps inside its
        // own half instead of taking space from the other column.
        Column(modifier = Modifier.weight(0.5f)) {
            // A numeric weight is turned into text only when present.
            InfoRow("\u0648\u0632\u0646 \u0648\u0631\u0648\u062f\u06cc:", item.sumWeightIN?.toString() ?: "N/A")
        }
        Column(modifier = Modifier.weight(0.5f)) {
            // A null outgoing weight shows N/A, never the text "null".
            InfoRow("\u0648\u0632\u0646 \u062e\u0631\u0648\u062c\u06cc:", item.sumWeightOUT?.toString() ?: "N/A")
        }
    }
    Row {
        Column(modifier = Modifier.weight(0.5f)) {
            InfoRow("\u062a\u0627\u0631\u06cc\u062e \u0634\u0631\u0648\u0639:", item.startDate ?: "N/A")
        }
        Column(modifier = Modifier.weight(0.5f)) {
            InfoRow("\u062a\u0627\u0631\u06cc\u062e \u067e\u0627\u06cc\u0627\u0646:", item.endDate ?: "N/A")
        }
    }
    Row {
        // The differences are wrapped in U+2066 LEFT-TO-RIGHT ISOLATE and U+2069 POP DIRECTIONAL
        // ISOLATE, so a signed number is not reordered inside the right-to-left label. Unlike the
        // other fields, there is no "N/A" fallback here.
        Column(modifier = Modifier.weight(0.5f)) {
            // For example, a difference of -3.5 displays as "-3.5" with the sign on the left;
            // without the isolates it could appear as "3.5-".
            InfoRow("\u0627\u062e\u062a\u0644\u0627\u0641 \u0648\u0632\u0646:", "\u2066" + item.diffWeight + "\u2069")
        }
        Column(modifier = Modifier.weight(0.5f)) {
            // The isolate wrapping is the same as for the weight difference, applied here to the
            // ayar difference.
            InfoRow("\u0627\u062e\u062a\u0644\u0627\u0641 \u0639\u06cc\u0627\u0631:", "\u2066" + item.diffAyar + "\u2069")
        }
    }
}

/**
 * The description fetch handed to the card's InfoDialog: loads the order's description from the
 * view model.
 */
fun descriptionFetch(vm: FaravariViewModel): suspend (String) -> String? =
    { scode -> vm.fetchFaravariDescription(scode) }
