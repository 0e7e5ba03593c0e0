/*
 * Shows a modal bottom sheet in which the user picks a float range inside range (18 to 50 by
 * default) with six shortcut chips, two numeric text fields and a two-thumb slider, then reports
 * the result through onRangeSelected. Three remembered states are kept in step: the slider pair,
 * the minimum text and the maximum TextFieldValue. Shortcuts and slider drags rewrite all three.
 * Typing rewrites only its own text and moves the slider only when that text parses. The confirm
 * button reports the slider pair rather than the text, hides the sheet on the caller's coroutine
 * scope, and calls onDismiss once the sheet is hidden.
 */
package com.dallenix.arianmilanapp.ui.base

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.RangeSlider
import androidx.compose.material3.SheetState
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.dallenix.arianmilanapp.R

/**
 * The sheet owns its edit state, and initialMin and initialMax are read only when that state is
 * first remembered. Later changes to these parameters do not reset the fields while the sheet
 * stays in composition.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OunceFloatRangeBottomSheet(
    title: String,
    initialMin: Float,
    initialMax: Float,
    range: ClosedFloatingPointRange<Float> = 18f..50f,
    onDismiss: () -> Unit,
    onRangeSelected: (Float, Float) -> Unit,
    coroutineScope: CoroutineScope,
    sheetState: SheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
) {
    val screenHeightDp = LocalConfiguration.current.screenHeightDp
    // Caps the column at 55 percent of the screen height. For an 800 dp screen that is 440 dp; the
    // value is a plain Float and is turned into dp where the height limit is applied.
    val maxHeight = screenHeightDp * 0.55f

    // This pair is the value reported on confirm. The two text states can differ from it, for
    // example when typed input is clamped on the slider but left as typed in the field.
    val sliderValues = remember { mutableStateOf(initialMin to initialMax) }
    val minText = remember { mutableStateOf(initialMin.toString()) }
    // The maximum field holds a TextFieldValue rather than a String so that its handler can place
    // the cursor after trimming input. The minimum field holds a plain String.
    val maxText = remember { mutableStateOf(TextFieldValue(initialMax.toString())) }

    // Six fixed pairs, shown three per row, with labels cut to whole numbers such as 18–20. They
    // are not checked against range.
    val shortcutRanges = listOf(
        18f to 20f, 20f to 22f, 22f to 24f,
        24f to 26f, 26f to 28f, 28f to 30f
    )

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
        containerColor = colorResource(id = R.color.base_background),
        dragHandle = { BottomSheetDefaults.DragHandle() }
    ) {
        // Forces left-to-right layout inside the sheet, so the minimum field sits left of the
        // maximum field and the slider's start thumb stays on the left even in a right-to-left
        // locale.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = maxHeight.dp)
                    .padding(horizontal = 24.dp, vertical = 16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.headlineSmall.copy(
                        color = colorResource(id = R.color.text_dark_color),
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Medium
                    )
                )
                Spacer(modifier = Modifier.height(20.dp))
                // ShortcutButtons: ردیف بالا
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top
                ) {
                    shortcutRanges.take(3).forEach { pair ->
                        ShortcutButton(label = "${pair.first.toInt()}–${pair.second.toInt()}") {
                            // Writes the pair to the slider and both texts with one decimal.
                            // Locale.US keeps the dot separator, so 18f to 20f shows as 18.0 and
                            // 20.0.
                            sliderValues.value = pair
                            minText.value = "%.1f".format(Locale.US, pair.first)
                            maxText.value = TextFieldValue("%.1f".format(Locale.US, pair.second))
                        }
                    }
                }
                Spacer(modifier = Modifier.height(8.dp))

// ShortcutButtons: ردیف پایین
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top
                ) {
                    // Same handling as the upper row, applied to the last three pairs, 24–26
                    // through 28–30.
                    shortcutRanges.drop(3).forEach { pair ->
                        ShortcutButton(label = "${pair.first.toInt()}–${pair.second.toInt()}") {
                            sliderValues.value = pair
                            minText.value = "%.1f".format(Locale.US, pair.first)
                            maxText.value = TextFieldValue("%.1f".format(Locale.US, pair.second))
                        }
                    }
                }

                Spacer(modifier = Modifier.height(16.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Turns commas into dots and keeps the leading digits with at most one decimal
                    // digit, so "23,47" becomes "23.4". The field keeps the typed text, but the
                    // slider minimum is clamped between range.start and the current maximum. With
                    // maximum 26, typing 30 puts the slider at 26; with the default range, typing
                    // 1 puts it at 18. Text that does not parse, such as an empty field, leaves
                    // the slider unchanged.
                    RoundedInputField(
                        value = minText.value,
                        onValueChange = { input ->
                            val normalized = input
                                .replace(',', '.')
                                .replace(Regex("^(\\d+(\\.\\d{0,1})?).*$"), "$1")
                            minText.value = normalized
                            normalized.toFloatOrNull()?.let { newMin ->
                                sliderValues.value = newMin.coerceIn(range.start, sliderValues.value.second) to sliderValues.value.second
                            }
                        },
                        label = "حداقل",
                        modifier = Modifier.weight(1f),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                    )
                    // Uses the same normalisation as the minimum field and moves the cursor to the
                    // end of the trimmed text. The slider maximum is clamped between the current
                    // minimum and range.endInclusive. So with minimum 20, a partial entry of 2
                    // pulls the slider maximum down to 20 until more digits arrive.
                    RoundedInputField(
                        value = maxText.value,
                        onValueChange = { input ->
                            val normalized = input.text
                                .replace(',', '.')
                                .replace(Regex("^(\\d+(\\.\\d{0,1})?).*$"), "$1")
                            maxText.value = input.copy(text = normalized, selection = TextRange(normalized.length))
                            normalized.toFloatOrNull()?.let { newMax ->
                                sliderValues.value = sliderValues.value.first to newMax.coerceIn(sliderValues.value.first, range.endInclusive)
                            }
                        },
                        label = "حداکثر",
                        modifier = Modifier.weight(1f),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                    )
                }

                Spacer(modifier = Modifier.height(5.dp))

                // Each drag clamps both ends into range and is applied only when start does not
                // exceed end. Otherwise the update is dropped and all three states keep their last
                // values.
                RangeSlider(
                    value = sliderValues.value.first..sliderValues.value.second,
                    onValueChange = {
                        val validStart = it.start.coerceIn(range.start, range.endInclusive)
                        val validEnd = it.endInclusive.coerceIn(range.start, range.endInclusive)
                        if (validStart <= validEnd) {
                            sliderValues.value = validStart to validEnd
                            // A drag rewrites both texts in one-decimal form, replacing any
                            // partial typing such as a lone "2".
                            minText.value = "%.1f".format(Locale.US, validStart)
                            maxText.value = TextFieldValue("%.1f".format(Locale.US, validEnd))
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(20.dp),
                    valueRange = range,
                    colors = SliderDefaults.colors(
                        thumbColor = colorResource(id = R.color.primary_color),
                        activeTrackColor = colorResource(id = R.color.secondary_color),
                        inactiveTrackColor = Color.White.copy(alpha = 0.3f)
                    ),
                    startThumb = {
                        Box(
                            modifier = Modifier
                                .size(20.dp)
                                .background(colorResource(id = R.color.primary_color), CircleShape)
                        )
                    },
                    endThumb = {
                        Box(
                            modifier = Modifier
                                .size(20.dp)
                                .background(colorResource(id = R.color.primary_color), CircleShape)
                        )
                    }
                )

                Spacer(modifier = Modifier.height(10.dp))

                // Reports the slider pair before the sheet starts hiding, so the caller receives
                // the value even if the hide is interrupted.
                BaseButton(
                    text = "تأیید",
                    onClick = {
                        onRangeSelected(sliderValues.value.first, sliderValues.value.second)
                        coroutineScope.launch {
                            sheetState.hide()
                        }.invokeOnCompletion {
                            // invokeOnCompletion runs whether the hide finishes or is cancelled.
                            // onDismiss is called only if the sheet is no longer visible at that
                            // point.
                            if (!sheetState.isVisible) onDismiss()
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    fontSize = 14.sp
                )
            }
        }
    }
}
/**
 * Chip with a tinted, rounded background. Clicks are attached to the inner Text, so only the label
 * area responds, not the Box padding around it.
 */
@Composable
private fun ShortcutButton(label: String, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .background(colorResource(id = R.color.primary_color).copy(alpha = 0.1f), shape = RoundedCornerShape(12.dp))
            .padding(horizontal = 14.dp, vertical = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = label,
            modifier = Modifier
                .background(Color.Yellow)
                .padding(horizontal = 4.dp)
                .clickableNoRipple(onClick),
            color = colorResource(id = R.color.primary_color),
            fontWeight = FontWeight.Normal,
            fontSize = 14.sp
        )
    }
}
/**
 * Adds click handling with no visual indication; indication is null, so no ripple is drawn.
 */
@Composable
fun Modifier.clickableNoRipple(onClick: () -> Unit): Modifier = composed {
    // Because of composed, each element using this modifier gets its own remembered interaction
    // source. That source survives recompositions of the element instead of being recreated each
    // time.
    val interactionSource = remember { androidx.compose.foundation.interaction.MutableInteractionSource() }
    this.clickable(
        interactionSource = interactionSource,
        indication = null,
        onClick = onClick
    )
}
