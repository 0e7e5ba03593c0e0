/*
 * Shows a dialog with a title, a close button and a description loaded asynchronously for a given
 * scode through the caller's suspend fetchDescription. Two pieces of state, description and
 * isLoading, are set by a LaunchedEffect keyed on scode and pick one of three bodies: a spinner,
 * the scrollable text, or a fixed not-found message. The text body draws its own thin scrollbar
 * whose height and offset come from the scroll state and the box's height limit of half the screen
 * height.
 */
package com.dallenix.arianmilanapp.ui.base

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex

import com.dallenix.arianmilanapp.R
import com.dallenix.arianmilanapp.utils.screenHeightDp

@Composable
fun InfoDialog(
    scode: String?,
    onDismiss: () -> Unit,
    title: String = "توضیحات سفارش",
    fetchDescription: suspend (String) -> String?
) {
    // Holds the fetched text. It stays null both before the first fetch ends and when the fetch
    // returns null, so isLoading is what tells those two cases apart.
    var description by remember { mutableStateOf<String?>(null) }
    // Starts true so the first frame shows the spinner rather than briefly flashing the not-found
    // message.
    var isLoading by remember { mutableStateOf(true) }

    // The effect restarts whenever scode changes. A null scode skips the fetch and shows the
    // not-found message. If fetchDescription throws, isLoading is never reset.
    LaunchedEffect(scode) {
        if (scode != null) {
            // Set again here because a later scode change would otherwise keep showing the
            // previous description until the new fetch returns.
            isLoading = true
            description = fetchDescription(scode)
            isLoading = false
        } else {
            // Clears any description left from an earlier non-null scode, so the not-found message
            // is shown instead of stale text.
            description = null
            isLoading = false
        }
    }

    // Both the outside-tap dismiss and the close button call the same onDismiss; the dialog never
    // hides itself, so the caller must stop composing it.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            BaseButton("بستن", onDismiss)
        },

        title = {
            Text(
                text =title ,
                modifier = Modifier.padding(vertical = 4.dp),
                color = colorResource(id = R.color.text_dark_color),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
        },
        text = {
            Column(
                modifier = Modifier
            ) {
                HorizontalDivider(
                    modifier = Modifier.padding(start = 16.dp, end = 16.dp),
                    color = colorResource(id = R.color.primary_color),
                    thickness = 0.5.dp
                )

                if (isLoading) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(14.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        BaseCircularProgressIndicator()
                    }
                } else {
                    // The non-null branch builds the scrollable text with the scrollbar; null
                    // after loading falls through to the not-found message.
                    if (description != null) {
                        // create scroll state
                        val scrollState = rememberScrollState()
                        // True whenever the text is scrolled away from the top, not only while a
                        // drag is in progress. The scrollbar therefore stays visible until the
                        // user returns to the top. derivedStateOf limits recomposition to the
                        // moments the boolean flips.
                        val isScrolling by remember(scrollState) {
                            derivedStateOf {
                                scrollState.value > 0
                            }
                        }

                        // fade in/out for the tiny scrollbar
                        val scrollbarAlpha by animateFloatAsState(
                            targetValue = if (isScrolling) 1f else 0f
                        )

                        BoxWithConstraints(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 8.dp, bottom = 8.dp)
                                .heightIn(max = screenHeightDp() * 0.5f)
                        ) {
                            val density = LocalDensity.current
                            // maxHeight is the upper bound of half the screen height, not the
                            // measured height. It matches the visible height once the text
                            // overflows, which is the only case where the thumb is drawn visibly.
                            val containerHeightPx = with(density) { maxHeight.toPx() }

                            // compute scrollbar thumb metrics
                            val maxScroll = scrollState.maxValue.toFloat()
                            // Keeps the thumb at least 24dp tall for very long text. For example,
                            // a 400px box with maxScroll 10000 gives about 15px before this floor
                            // is applied.
                            val minThumbPx = with(density) { 24.dp.toPx() }
                            // The thumb is the visible share of the total content height. For
                            // example, a box of 400px with maxScroll 600 gives 400/1000*400 =
                            // 160px.
                            val thumbHeightPx = remember(maxScroll, containerHeightPx) {
                                if (maxScroll > 0f) {
                                    (containerHeightPx / (containerHeightPx + maxScroll) * containerHeightPx)
                                        .coerceAtLeast(minThumbPx)
                                } else containerHeightPx
                            }

                            // The scroll value is read inside derivedStateOf, so the offset
                            // follows every scroll change while the keys rebuild it when the size
                            // metrics change.
                            val thumbOffsetPx by remember(maxScroll, containerHeightPx, thumbHeightPx, scrollState) {
                                derivedStateOf {
                                    if (maxScroll > 0f) {
                                        // The track is the room the thumb can travel. Continuing
                                        // the example, 400-160 = 240px; the floor at zero covers a
                                        // thumb taller than the box.
                                        val trackRange = (containerHeightPx - thumbHeightPx).coerceAtLeast(0f)
                                        // Scroll position as a fraction of the maximum. At scroll
                                        // 300 of 600 the progress is 0.5, which places the thumb
                                        // at 120px.
                                        val progress = scrollState.value / maxScroll
                                        (progress * trackRange).coerceIn(0f, trackRange)
                                    } else 0f
                                }
                            }

                            Box(
                                modifier = Modifier.fillMaxSize()
                            ) {
                                Column(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .verticalScroll(scrollState)
                                        .padding(start = 8.dp, top = 4.dp, end = 16.dp, bottom = 4.dp)
                                ) {
                                    // The !! is needed because a delegated local property cannot
                                    // be smart-cast; the enclosing null check guarantees it holds.
                                    Text(
                                        text = description!!,
                                        color = colorResource(id = R.color.text_dark_color),
                                        fontSize = 16.sp,
                                        fontWeight = FontWeight.Medium,
                                        textAlign = TextAlign.Justify,
                                    )


                                    // Adds space below the text so its last line does not sit
                                    // against the bottom edge when fully scrolled.
                                    Spacer(modifier = Modifier.height(8.dp))
                                }

                                // tiny scrollbar
                                Box(
                                    modifier = Modifier
                                        .align(Alignment.TopEnd)
                                        .padding(end = 8.dp)
                                        .offset(y = with(density) { thumbOffsetPx.toDp() })
                                        .width(1.dp)
                                        .height(with(density) { thumbHeightPx.toDp() })
                                        .clip(RoundedCornerShape(2.dp))
                                        .background(
                                            colorResource(id = R.color.primary_color)
                                                .copy(alpha = scrollbarAlpha),
                                            RectangleShape
                                        )
                                        .zIndex(1f)
                                )
                            }
                        }
                    } else {
                        // Shown both for a null scode and for a fetch that returned null.
                        Text(
                            text = "اطلاعاتی یافت نشد",
                            modifier = Modifier.padding(vertical = 16.dp),
                            color = colorResource(id = R.color.text_dark_color),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium
                        )
                    }
                }
            }
        },
        containerColor = colorResource(id = R.color.base_bottomsheet_background)
    )
}
