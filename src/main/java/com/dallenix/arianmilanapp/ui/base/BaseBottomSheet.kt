/*
 * Shows a modal bottom sheet that lists string choices under a title and reports which one the
 * user taps. BaseBottomSheet builds the sheet, and a LazyColumn inside it renders a SheetListItem
 * row for each choice, with dividers between rows. A tap first calls onItemSelected. It then
 * launches the hide animation on the caller's coroutine scope and calls onDismiss once the sheet
 * is no longer visible. By default the sheet state skips the partially expanded position, so the
 * sheet opens fully.
 */
package com.dallenix.arianmilanapp.ui.base

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dallenix.arianmilanapp.R
import com.dallenix.arianmilanapp.ui.theme.PrimaryColor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.foundation.shape.RoundedCornerShape

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BaseBottomSheet(
    title: String,
    items: List<String>,
    onDismiss: () -> Unit,
    onItemSelected: (String) -> Unit,
    coroutineScope: CoroutineScope,
    state: SheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
) {
    val configuration = LocalConfiguration.current
    val screenHeightDp = configuration.screenHeightDp
    // The cap is 65% of the screen height in dp, so an 800 dp screen gives 520 dp. heightIn
    // applies this cap to the Column, so a long list scrolls inside the LazyColumn instead of
    // growing the sheet.
    val dropdownMaxHeight = (screenHeightDp * 0.65f).dp

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = state,
        shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
        containerColor = colorResource(id = R.color.base_background),
        tonalElevation = 6.dp,
        dragHandle = { BottomSheetDefaults.DragHandle() }
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = dropdownMaxHeight)
                .padding(horizontal = 24.dp, vertical = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = title,
                style = MaterialTheme.typography.bodyLarge.copy(
                    color = colorResource(id = R.color.text_dark_color),
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold
                )
            )

            Spacer(Modifier.height(12.dp))

            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
            ) {
                itemsIndexed(items) { index, item ->
                    SheetListItem(
                        text = item,
                        onClick = {
                            onItemSelected(item)
                            // Hide the sheet, then report dismissal once it is no longer visible
                            coroutineScope.launch {
                                // hide() is a suspending animation, so it has to run inside a
                                // coroutine. It uses the passed-in scope.
                                state.hide()
                            }.invokeOnCompletion {
                                // invokeOnCompletion also runs if the hide job is cancelled. The
                                // isVisible check keeps onDismiss from firing while the sheet is
                                // still on screen.
                                if (!state.isVisible) onDismiss()
                            }
                        }
                    )

                    // Dividers go only between rows. With 3 items, lastIndex is 2, so dividers
                    // follow indices 0 and 1 and none follows the last row.
                    if (index < items.lastIndex) {
                        Divider(
                            modifier = Modifier.padding(vertical = 4.dp),
                            color = PrimaryColor,
                            thickness = 1.dp
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun SheetListItem(text: String, onClick: () -> Unit) {
    // Each row is a fixed 52 dp tall and clickable across its full width, with its text centred.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(52.dp)
            .clickable { onClick() }
            .padding(horizontal = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = colorResource(id = R.color.text_dark_color),
            fontSize = 20.sp,
            fontWeight = FontWeight.Medium
        )
    }
}
