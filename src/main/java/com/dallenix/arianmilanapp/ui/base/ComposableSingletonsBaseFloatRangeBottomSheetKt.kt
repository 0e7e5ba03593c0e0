package com.dallenix.arianmilanapp.ui.base

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.RangeSliderState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.dallenix.arianmilanapp.R

/**
 * Shared lambdas for the float range sheet. startThumb and endThumb draw the two range slider thumbs
 * identically, so changing one without the other makes the thumbs look different. The thumb
 * ignores its RangeSliderState argument, so its look never changes with the slider position.
 */
internal object ComposableSingletonsBaseFloatRangeBottomSheetKt {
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

    // Round slider thumb
    internal val startThumb: @Composable (RangeSliderState) -> Unit = {
        Box(
            Modifier
                .size(20.dp)
                .background(colorResource(R.color.primary_color), CircleShape)
        )
    }

    // Round slider thumb
    internal val endThumb: @Composable (RangeSliderState) -> Unit = {
        Box(
            Modifier
                .size(20.dp)
                .background(colorResource(R.color.primary_color), CircleShape)
        )
    }
}
