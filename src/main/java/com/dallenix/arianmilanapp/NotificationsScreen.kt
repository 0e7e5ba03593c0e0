package com.dallenix.arianmilanapp

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The "notifications" tab. The server has no notifications endpoint, so it only shows the
 * empty state.
 */
@Composable
fun NotificationsScreen() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        contentAlignment = Alignment.Center
    ) {
        // The text is a literal rather than a string resource, so it does not change with the
        // locale and bypasses ResourceProvider.
        Text("اعلانی وجود ندارد.", color = Color.Gray, fontSize = 16.sp)
    }
}
