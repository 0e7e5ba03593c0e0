/*
 * Draws a horizontal row of equal-width tabs inside a rounded, elevated card. The caller owns the
 * selection: it passes selectedIndex and receives the tapped index through onTabSelected, so the
 * highlight moves only when the caller updates selectedIndex. The selected tab gets the accent
 * fill, white text and a blurred dark rounded rectangle, drawn shifted upward behind its label. An
 * index outside the list highlights no tab, and an empty list leaves an empty card.
 */
package unnamed

import android.graphics.BlurMaskFilter
import android.graphics.Paint
import android.graphics.Color as AndroidColor
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dallenix.arianmilanapp.ui.theme.SecondaryColor

@Composable
fun CapsuleTabsWithInnerShadow(
    tabs: List<String>,
    selectedIndex: Int,
    onTabSelected: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    val accent = Color(0xFFA7AD8B)
    val trackBg = SecondaryColor
    val mutedText = Color(0xFF5C6353)
    // The density is read here because the blur radius is set in raw pixels inside the Canvas
    // lambda.
    val density = LocalDensity.current

    Card(
        modifier = modifier
            .padding(16.dp)
            .fillMaxWidth()
            .height(52.dp),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = trackBg),
        elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Each tab is compared with selectedIndex by its position, so two tabs with the same
            // text are still told apart.
            tabs.forEachIndexed { index, tab ->
                val isSelected = selectedIndex == index

                val backgroundColor = if (isSelected) accent else Color.Transparent
                val textColor = if (isSelected) Color.White else mutedText

                // Each tab gets weight(1f), so all tabs share the row width equally. Because
                // clickable comes after clip, the touch area and ripple follow the rounded shape.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .clip(RoundedCornerShape(20.dp))
                        .background(backgroundColor)
                        .clickable { onTabSelected(index) },
                    contentAlignment = Alignment.Center
                ) {
                    // Inner shadow is drawn only behind the selected tab
                    if (isSelected) {
                        // The Box stacks its children in order, so this Canvas is drawn first and
                        // the Text below stays on top of the shadow.
                        Canvas(modifier = Modifier.matchParentSize()) {
                            drawIntoCanvas { canvas ->
                                val paint = Paint().apply {
                                    isAntiAlias = true
                                    // An alpha of 48 out of 255 gives black at about 19% opacity.
                                    color = AndroidColor.argb(48, 0, 0, 0)
                                    style = Paint.Style.FILL
                                }
                                // This turns 7.8 dp into pixels. At density 2.0 the radius is 15.6
                                // px.
                                val blurRadius = density.density * 7.8f
                                paint.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL)
                                // At density 2.0 this is -8 px, so the rectangle spans from -8 px
                                // to height minus 8 px. The clip below keeps its blur inside the
                                // tab.
                                val offsetY = -4.dp.toPx()
                                // save and restore bracket the clip, so it does not affect
                                // anything drawn afterward on this canvas.
                                canvas.save()
                                canvas.clipRect(0f, 0f, size.width, size.height)
                                // Both corner radii are half the height, so the ends of the
                                // rectangle are fully round. At 104 px tall, each radius is 52 px.
                                canvas.nativeCanvas.drawRoundRect(
                                    0f,
                                    offsetY,
                                    size.width,
                                    size.height + offsetY,
                                    size.height / 2,
                                    size.height / 2,
                                    paint
                                )
                                canvas.restore()
                            }
                        }
                    }

                    Text(
                        text = tab,
                        color = textColor,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.labelLarge
                    )
                }
            }
        }
    }
}
