/*
 * A bottom sheet for picking a float range, with two typed fields and a range slider that edit one
 * shared min/max pair. Typing in a field parses the text, clamps it against the other end and the
 * allowed range, and updates the pair. Moving the slider updates the pair and rewrites both
 * fields. The confirm button reports the pair, hides the sheet and then calls onDismiss.
 */
package com.dallenix.arianmilanapp.ui.base

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.BottomSheetDefaults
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dallenix.arianmilanapp.R
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The caller supplies the CoroutineScope because hiding a SheetState suspends. By default,
 * sheetState skips the half-open state, so the sheet opens fully or not at all.
 */
@Composable
fun FloatRangeBottomSheet(
    title: String,
    initialMin: Float,
    initialMax: Float,
    range: ClosedFloatingPointRange<Float> = 18f..50f,
    onDismiss: () -> Unit,
    onRangeSelected: (Float, Float) -> Unit,
    coroutineScope: CoroutineScope,
    sheetState: SheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
) {
    // The pair is the source of truth for the selection. The remember calls have no keys, so
    // initialMin and initialMax are read only on first composition, and later changes to them are
    // ignored while the sheet stays composed.
    val sliderValues = remember { mutableStateOf(initialMin to initialMax) }
    val minText = remember { mutableStateOf(initialMin.toString()) }
    // The max field holds a TextFieldValue rather than a String, so its edits can also set the
    // cursor position.
    val maxText = remember { mutableStateOf(TextFieldValue(initialMax.toString())) }

    val screenHeight = LocalConfiguration.current.screenHeightDp
    // The column is capped at 55 percent of the screen height, for example 440dp on an 800dp-tall
    // screen.
    val maxHeight = (screenHeight * 0.55f).dp
    val background = colorResource(id = R.color.base_background)

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
        containerColor = background,
        tonalElevation = 6.dp,
        dragHandle = { BottomSheetDefaults.DragHandle() }
    ) {
        // Left-to-right layout is forced inside the sheet, so the min field sits on the left above
        // the slider's start thumb whatever the app's layout direction is.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = maxHeight)
                    .padding(horizontal = 24.dp, vertical = 16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.titleLarge.copy(
                        color = colorResource(id = R.color.text_dark_color),
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Bold
                    )
                )

                Spacer(modifier = Modifier.height(20.dp))

                Row(
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // Min input is clamped to range.start up to the current max. With range 18..50
                    // and max 30, typing "35" stores 30 and typing "5" stores 18, but the field
                    // still shows what was typed. Text that does not parse, such as an empty
                    // field, leaves the pair unchanged.
                    RoundedInputField(
                        value = minText.value,
                        onValueChange = { input ->
                            val cleaned = input.replace(',', '.')
                            // Keep the leading number with at most one decimal place
                            val formatted = Regex("""^(\d+(\.\d{0,1})?).*$""").replace(cleaned, "$1")
                            minText.value = formatted
                            formatted.toFloatOrNull()?.coerceIn(range.start, sliderValues.value.second)?.let {
                                sliderValues.value = it to sliderValues.value.second
                            }
                        },
                        label = "حداقل",
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        modifier = Modifier.weight(1f)
                    )

                    // This mirrors the min field, but clamps from the current min up to
                    // range.endInclusive. It stores the new value as the second element of the
                    // pair.
                    RoundedInputField(
                        value = maxText.value,
                        onValueChange = { input ->
                            val cleaned = input.text.replace(',', '.')
                            // Keep the leading number with at most one decimal place
                            val formatted = Regex("""^(\d+(\.\d{0,1})?).*$""").replace(cleaned, "$1")
                            maxText.value = input.copy(
                                text = formatted,
                                selection = androidx.compose.ui.text.TextRange(formatted.length)
                            )
                            formatted.toFloatOrNull()?.coerceIn(sliderValues.value.first, range.endInclusive)?.let {
                                sliderValues.value = sliderValues.value.first to it
                            }
                        },
                        label = "حداکثر",
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        modifier = Modifier.weight(1f)
                    )
                }

                Spacer(modifier = Modifier.height(5.dp))

                // The range is rebuilt from the pair on every recomposition, so typed edits move
                // the thumbs straight away.
                val selectedRange = sliderValues.value.first..sliderValues.value.second

                RangeSlider(
                    value = selectedRange,
                    onValueChange = { value ->
                        val newStart = value.start.coerceIn(range.start, range.endInclusive)
                        val newEnd = value.endInclusive.coerceIn(range.start, range.endInclusive)
                        if (newStart <= newEnd) {
                            sliderValues.value = newStart to newEnd
                            // Slider moves rewrite both fields with one decimal, for example
                            // 23.456 becomes "23.5". This overwrites whatever was being typed. The
                            // format uses Locale.US, so the fields get the ASCII digits and dot
                            // that their own parsing reads, whatever the device's locale.
                            minText.value = "%.1f".format(Locale.US, newStart)
                            maxText.value = TextFieldValue("%.1f".format(Locale.US, newEnd))
                        }
                    },
                    valueRange = range,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(20.dp),
                    colors = SliderDefaults.colors(
                        thumbColor = colorResource(id = R.color.primary_color),
                        activeTrackColor = colorResource(id = R.color.secondary_color),
                        inactiveTrackColor = Color.Gray.copy(alpha = 0.3f)
                    ),
                    startThumb = {
                        SliderDefaults.Thumb(interactionSource = remember { MutableInteractionSource() })
                    },
                    endThumb = {
                        SliderDefaults.Thumb(interactionSource = remember { MutableInteractionSource() })
                    }
                )

                Spacer(modifier = Modifier.height(5.dp))

                BaseButton(
                    text = "تأیید",
                    onClick = {
                        val (min, max) = sliderValues.value
                        onRangeSelected(min, max)
                        coroutineScope.launch {
                            // hide() suspends while the sheet animates closed.
                            sheetState.hide()
                        }.invokeOnCompletion {
                            // onDismiss runs only if the sheet really ended up hidden. If the hide
                            // is cancelled and the sheet stays visible, onDismiss is skipped.
                            // Swipe and scrim dismissals reach onDismiss through onDismissRequest
                            // instead.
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
