package com.dallenix.arianmilanapp.ui.theme

import androidx.compose.ui.graphics.Color

// Same values as R.color.primary_color and R.color.secondary_color.
val PrimaryColor = Color(0xFF778269)
/**
 * Both values start with an FF alpha byte, so these colors are fully opaque.
 */
val SecondaryColor = Color(0xFFDDE4D7)
