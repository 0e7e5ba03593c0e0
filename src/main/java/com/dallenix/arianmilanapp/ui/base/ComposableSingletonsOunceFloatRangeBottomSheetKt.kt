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
 * Same layout as the float range sheet. The drag handle and the two identical 20dp round thumbs
 * (startThumb and endThumb) are kept as shared lambdas. The thumbs ignore their RangeSliderState, so
 * both must be edited together to keep the pair matching.
 */
internal object ComposableSingletonsOunceFloatRangeBottomSheetKt {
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
