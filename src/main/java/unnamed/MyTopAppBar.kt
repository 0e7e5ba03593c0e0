/*
 * Draws a fixed-height, full-width bar in the app's primary color with a white title and two
 * optional trailing elements. Both elements are chosen by the boolean flags: a decorative drawable
 * icon and a back arrow button. The back button is the only interactive part, and its clicks go to
 * the caller's onBackClick.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.dallenix.arianmilanapp.R
import com.dallenix.arianmilanapp.ui.theme.PrimaryColor

@Composable
fun MyTopAppBar(
    title: String, showBackButton: Boolean, showIcon: Boolean, onBackClick: () -> Unit
) {
    // Surface supplies the background color and tonal elevation, and its height fixes the bar at
    // 56dp regardless of content.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp),
        color = PrimaryColor,
        tonalElevation = 4.dp
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // This Row only wraps its children, so SpaceBetween has no spare width to spread. The
            // title, icon and button therefore sit next to each other from the start edge.
            Row(
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = title,
                    color = Color.White,
                    style = MaterialTheme.typography.titleLarge
                )
                if (showIcon) {
                    // Color.Unspecified keeps the drawable's own colors instead of tinting it. The
                    // null description makes accessibility services treat it as decorative.
                    Icon(
                        painter = painterResource(id = R.drawable.ic_freddy),
                        contentDescription = null,
                        modifier = Modifier.size(48.dp),
                        tint = Color.Unspecified
                    )
                }
                if (showBackButton) {

                    // The arrow comes after the title and icon in the same Row, so it appears to
                    // their right rather than at the leading edge.
                    IconButton(onClick = onBackClick) {
                        Icon(
                            imageVector = Icons.Filled.ArrowBack,
                            contentDescription = "Back",
                            tint = Color.White
                        )
                    }
                }
            }
        }
    }
}
