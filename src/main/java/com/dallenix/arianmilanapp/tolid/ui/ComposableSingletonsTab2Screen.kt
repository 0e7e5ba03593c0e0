/*
 * Holds stateless composable lambdas that are built a single time at file load and can be handed
 * to any slot of matching type. Three paint drawable icons in fixed white, an Info icon takes its
 * color from resources, and a loading indicator serves as list item content.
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
 * Typed with a LazyItemScope receiver, so it fits only where a lazy list asks for item content. It
 * shows the loading indicator without touching the scope.
 */
val tab2LoadingItem: @Composable() (LazyItemScope.() -> Unit) = {

    LoadingIndicator()
}

/**
 * fillMaxSize makes the icon take all the space its parent allows, so the enclosing container
 * decides how large it draws.
 */
val tab2RcodeInIcon: @Composable() (() -> Unit) = {

    Icon(
        painter = painterResource(id = R.drawable.ic_rcodein),
        contentDescription = "rcodeIn",
        modifier = Modifier.fillMaxSize(),
        tint = Color.White
    )
}

val tab2PdIcon: @Composable() (() -> Unit) = {

    Icon(
        painter = painterResource(id = R.drawable.ic_pd),
        contentDescription = "pd",
        modifier = Modifier.fillMaxSize(),
        tint = Color.White
    )
}

val tab2InfoIcon: @Composable() (() -> Unit) = {

    Icon(
        Icons.Filled.Info,
        contentDescription = "اطلاعات",
        modifier = Modifier.fillMaxSize(),
        tint = colorResource(id = R.color.tertiary_color)
    )
}

val tab2PdfDocIcon: @Composable() (() -> Unit) = {

    Icon(
        painter = painterResource(id = R.drawable.ic_mydoc),
        contentDescription = "pdf doc",
        modifier = Modifier.fillMaxSize(),
        tint = Color.White
    )
}
