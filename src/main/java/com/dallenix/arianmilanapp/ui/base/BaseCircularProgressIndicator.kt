package com.dallenix.arianmilanapp.ui.base

import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.dallenix.arianmilanapp.R

/**
 * یک CircularProgressIndicator قابل استفاده مجدد که دارای تنظیمات رنگ پیش‌فرض برنامه است.
 *
 * @param modifier برای ترکیب این ویجت با سایر تنظیمات کامپوزیت
 * @param color رنگ دلخواه برای تعیین طراحی این ویجت در صورت تمایل
 * @param strokeWidth ضخامت حلقه‌ی اصلی پروگرس
 */
@Composable
fun BaseCircularProgressIndicator(
    modifier: Modifier = Modifier,
    color: Color = colorResource(id = R.color.primary_color), // رنگ پیش‌فرض از فایل رنگ‌بندی ما
    strokeWidth: Dp = 4.dp
) {
    // The colour default is resolved from resources at each call, so theme resource changes apply
    // without code edits.
    CircularProgressIndicator(
        modifier = modifier,
        color = color,
        strokeWidth = strokeWidth
    )
}
