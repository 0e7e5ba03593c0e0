/*
 * Holds a bottom sheet drag handle: a 50 by 5 dp light gray bar at 60% alpha, set 8dp below the
 * sheet's top edge.
 */
package com.dallenix.arianmilanapp.ui.base

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The lambda is created once when this object loads, so every caller shares one instance; a corner
 * percentage of 100 rounds the bar's ends fully.
 */
internal object ComposableSingletonsBaseBottomSheetKt {
    // Drag handle shown at the top of the sheet
    internal val dragHandle: @Composable () -> Unit = {
        Box(
            Modifier
                .padding(top = 8.dp)
                .height(5.dp)
                .width(50.dp)
                .background(Color.LightGray.copy(alpha = 0.6f), RoundedCornerShape(100))
        )
    }
}
