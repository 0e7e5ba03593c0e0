/*
 * Wraps a Coil AsyncImage in a full-screen Compose Dialog. imageUrl goes into the request
 * unchanged. The placeholder drawable shows while loading, and the result is fitted to the screen
 * with its aspect ratio kept. The dialog stays up for as long as the caller keeps composing it, so
 * onDismiss must clear the caller's flag for it to close.
 */
package com.dallenix.arianmilanapp.ui.base

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.dallenix.arianmilanapp.R

/**
 * Shows one image over the whole screen on a black background. A tap anywhere or Back closes it
 * through onDismiss; a null or broken url shows the broken-image drawable.
 */
@Composable
fun FullDialogImageViewer(imageUrl: String?, onDismiss: () -> Unit) {
    // usePlatformDefaultWidth = false removes the platform's dialog width limit, so fillMaxSize
    // below can reach the screen edges.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // The click target covers the whole dialog, so a tap on the image itself also closes it.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black)
                .clickable { onDismiss() },
            contentAlignment = Alignment.Center
        ) {
            // crossfade fades from the placeholder to the loaded image. ContentScale.Fit leaves
            // black bands around an image whose aspect ratio differs from the screen's.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(imageUrl)
                    .crossfade(true)
                    .build(),
                contentDescription = "Image",
                modifier = Modifier.fillMaxSize(),
                placeholder = painterResource(id = R.drawable.ic_image_placeholder),
                error = painterResource(id = R.drawable.ic_image_broken),
                contentScale = ContentScale.Fit
            )
        }
    }
}
