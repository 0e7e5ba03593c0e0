/*
 * Holds composable lambdas as single shared instances instead of building new ones inline, so each
 * slot receives the same object on every recomposition. The icon and label pairs fit bottom
 * navigation items. The snackbar lambda fits a snackbar host. The two route lambdas match a
 * navigation destination's content signature, and the last one fills a RowScope slot such as a
 * button's content. None of them hold state, and they can be read in any order.
 */
package com.dallenix.arianmilanapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry

object ComposableSingletons {
    // Not named MainActivityKt: the Compose compiler already generates the JVM class
    // ComposableSingletons$MainActivityKt for MainActivity.kt's own lambdas.
    object MainActivityLambdas {
        @JvmField
        val homeIcon = @Composable() {
            Icon(Icons.Filled.Home, contentDescription = null)
        }
        @JvmField
        val servicesLabel = @Composable() {
            // The label is resolved from resources while composing, so it follows the current
            // configuration.
            Text(stringResource(R.string.bottom_nav_item_1))
        }
        @JvmField
        val notificationsIcon = @Composable() {
            Icon(Icons.Filled.Notifications, contentDescription = null)
        }
        @JvmField
        val notificationsLabel = @Composable() {
            Text(stringResource(R.string.bottom_nav_item_2))
        }
        @JvmField
        val moreIcon = @Composable() {
            Icon(Icons.Filled.MoreHoriz, contentDescription = null)
        }
        @JvmField
        val moreLabel = @Composable() {
            Text(stringResource(R.string.bottom_nav_item_3))
        }
        @JvmField
        val snackbarContent = @Composable { data: SnackbarData ->
            Snackbar(
                data,
                containerColor = Color.DarkGray,
                contentColor = Color.White
            )
        }
        /**
         * The back stack entry is ignored because the screen takes no arguments.
         */
        @JvmField
        val servicesRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
            ServicesScreen()
        }
        @JvmField
        val notificationsRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
            NotificationsScreen()
        }
        @JvmField
        val logoutButtonContent: @Composable RowScope.() -> Unit = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The tint is black whatever the theme, and the description matches the visible
                // text.
                Icon(
                    Icons.Filled.ExitToApp,
                    contentDescription = "خروج",
                    tint = Color.Black
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text("خروج", color = Color.Black)
            }
        }
    }
}
