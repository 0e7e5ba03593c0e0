/*
 * Provides ready-made composable lambdas, each built once at file load, for reuse wherever a
 * matching composable type is expected. Two white drawable icons, a resource-tinted Info icon and
 * a loading indicator for lazy-list items make up the set. None holds state.
 */
package com.dallenix.arianmilanapp.tolid.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import com.dallenix.arianmilanapp.R
import com.dallenix.arianmilanapp.ui.base.LoadingIndicator

val tab3LoadingItem: @Composable() (LazyItemScope.() -> Unit) = {

    LoadingIndicator()
}

/**
 * Like the other icons here, it fills its parent's size, so the caller's container sets how big it
 * appears.
 */
val tab3RcodeInIcon: @Composable() (() -> Unit) = {

    Icon(
        painter = painterResource(id = R.drawable.ic_rcodein),
        contentDescription = "rcodeIn",
        modifier = Modifier.fillMaxSize(),
        tint = Color.White
    )
}

val tab3InfoIcon: @Composable() (() -> Unit) = {

    Icon(
        Icons.Filled.Info,
        contentDescription = "اطلاعات",
        modifier = Modifier.fillMaxSize(),
        tint = colorResource(id = R.color.tertiary_color)
    )
}

val tab3PdfDocIcon: @Composable() (() -> Unit) = {

    Icon(
        painter = painterResource(id = R.drawable.ic_mydoc),
        contentDescription = "pdf doc",
        modifier = Modifier.fillMaxSize(),
        tint = Color.White
    )
}
