/*
 * Keeps three ready-made composable lambdas as vals of one object, so each lambda is created once
 * and the same instance is reused wherever it is passed. They cover a dark snackbar, an up-arrow
 * icon, and a centered progress spinner for a lazy list item.
 */
package com.dallenix.arianmilanapp.dailyCurrency.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dallenix.arianmilanapp.ui.base.BaseCircularProgressIndicator

internal object ComposableSingletonsDailyCurrencyActivity {

    /**
     * Takes the SnackbarData from the host and shows its message on a dark gray container with
     * white content.
     */
    val snackbarContent: @Composable (SnackbarData) -> Unit =
        { data ->
            Snackbar(
                data,
                containerColor = Color.DarkGray,
                contentColor = Color.White
            )
        }

    /**
     * The content description gives screen readers a label, since the icon has no text of its own.
     */
    val scrollToTopIcon: @Composable () -> Unit =
        {
                Icon(
                    Icons.Filled.KeyboardArrowUp,
                    contentDescription = "Scroll to Top"
                )
        }

    /**
     * The LazyItemScope receiver lets this lambda be used as the content of a lazy list item,
     * where the spinner is centered inside 16 dp of padding.
     */
    val loadingIndicatorItem: @Composable LazyItemScope.() -> Unit =
        {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(16.dp),
                    contentAlignment = Alignment.Center
                ) {
                    BaseCircularProgressIndicator()
                }
        }
}
