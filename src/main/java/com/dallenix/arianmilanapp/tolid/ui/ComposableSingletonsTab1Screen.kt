/*
 * Defines top-level composable lambdas that are created once when the file loads and can be passed
 * wherever a composable of the same type is expected. Three draw white icons from drawables, one
 * draws a tinted Info icon and one shows a loading indicator. None take parameters or hold state,
 * so they can be reused in any order.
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

/**
 * The LazyItemScope receiver means this lambda can only be used as lazy-list item content. It
 * ignores that scope and just shows the loading indicator.
 */
val tab1LoadingItem: @Composable() (LazyItemScope.() -> Unit) = {

    LoadingIndicator()
}

val tab1RcodeInIcon: @Composable() (() -> Unit) = {

    Icon(
        painter = painterResource(id = R.drawable.ic_rcodein),
        contentDescription = "rcodeIn",
        modifier = Modifier.fillMaxSize(),
        tint = Color.White
    )
}

val tab1PdIcon: @Composable() (() -> Unit) = {

    Icon(
        painter = painterResource(id = R.drawable.ic_pd),
        contentDescription = "pd",
        modifier = Modifier.fillMaxSize(),
        tint = Color.White
    )
}

/**
 * The tint is read from the tertiary_color resource, so this icon follows that resource rather
 * than staying white like the drawable icons.
 */
val tab1InfoIcon: @Composable() (() -> Unit) = {

    Icon(
        Icons.Filled.Info,
        contentDescription = "اطلاعات",
        modifier = Modifier.fillMaxSize(),
        tint = colorResource(id = R.color.tertiary_color)
    )
}

val tab1PdfDocIcon: @Composable() (() -> Unit) = {

    Icon(
        painter = painterResource(id = R.drawable.ic_mydoc),
        contentDescription = "pdf doc",
        modifier = Modifier.fillMaxSize(),
        tint = Color.White
    )
}
