/*
 * Lays out the screen body as a full-size box. A top-start column draws the activity's
 * ResultScreen for the given view model, and a snackbar host is overlaid along the bottom edge.
 * The activity instance is passed in only so its ResultScreen member can be called.
 */
package com.dallenix.arianmilanapp.hozurghiab.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dallenix.arianmilanapp.hozurghiab.HozurGhiabViewModel

@Composable
internal fun HozurGhiabContentArea(
    snackbarHostState: SnackbarHostState,
    activity: HozurGhiabActivity,
    model: HozurGhiabViewModel
) {
    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {

        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            activity.ResultScreen(model)
        }

        // This host is declared after the column inside the Box, so it is drawn above the content.
        // It shows any message posted to the passed host state, full width with 16 dp padding.
        SnackbarHost(
            hostState = snackbarHostState,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(16.dp)
                .fillMaxWidth(),
            snackbar = { data -> Snackbar(snackbarData = data) }
        )
    }
}
