/*
 * Keeps the Faravari screen's reusable composable lambdas: a black-and-white snackbar, a
 * scroll-to-top arrow, a centred loading spinner for lazy lists, and several full-size icons. Each
 * one is a val of a single object, so every caller gets the same lambda instance instead of
 * building a new one on each recomposition. FaravariLoadingItem, at the end, calls the stored
 * loading lambda with its own LazyItemScope as the receiver. No state is shared and no call order
 * is needed.
 */
package com.dallenix.arianmilanapp.faravari.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.dallenix.arianmilanapp.R
import com.dallenix.arianmilanapp.ui.base.BaseCircularProgressIndicator

// Static composable content shared by the Faravari screen.
internal object ComposableSingletonsFaravariActivity {

    // Snackbar content that is static per slot
    val snackbarContent: @Composable (SnackbarData) -> Unit =
        { data ->
            Snackbar(
                snackbarData = data,
                containerColor = Color.Black,
                contentColor = Color.White
            )
        }

    // Scroll to top icon
    val scrollToTopIcon: @Composable () -> Unit =
        {
            Icon(
                imageVector = Icons.Filled.KeyboardArrowUp,
                contentDescription = "Scroll to Top"
            )
        }

    // Loading indicator item
    val loadingIndicatorItem: @Composable LazyItemScope.() -> Unit =
        {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(16.dp),
                contentAlignment = Alignment.Center
            ) {
                // The surrounding Box takes all the space the item is given, insets it by 16dp and
                // centres the indicator inside it.
                BaseCircularProgressIndicator()
            }
        }

    // Various icons (rcodeIn, rcodeOut, pd, info, pdf)
    val rcodeInIcon: @Composable () -> Unit =
        {
            Icon(
                painter = androidx.compose.ui.res.painterResource(id = R.drawable.ic_rcodein),
                contentDescription = "rcodeIn",
                modifier = Modifier.fillMaxSize(),
                tint = Color.Unspecified
            )
        }

    /**
     * Like rcodeInIcon, tint is Color.Unspecified, so Icon draws the drawable in its own colours
     * instead of recolouring it with the current content colour.
     */
    val rcodeOutIcon: @Composable () -> Unit =
        {
            Icon(
                painter = androidx.compose.ui.res.painterResource(id = R.drawable.ic_rcodeout),
                contentDescription = "rcodeOut",
                modifier = Modifier.fillMaxSize(),
                tint = Color.Unspecified
            )
        }

    /**
     * fillMaxSize makes these icons follow the size of whatever container the caller puts them in,
     * so the caller sets their size.
     */
    val pdIcon: @Composable () -> Unit =
        {
            Icon(
                painter = androidx.compose.ui.res.painterResource(id = R.drawable.ic_pd),
                contentDescription = "pd",
                modifier = Modifier.fillMaxSize(),
                tint = Color.Unspecified
            )
        }

    /**
     * This is the only icon here that uses a Material vector and a tint. The tint is read from a
     * colour resource during composition, so it follows the current configuration's resources.
     */
    val infoIcon: @Composable () -> Unit =
        {
            Icon(
                imageVector = Icons.Filled.Info,
                contentDescription = "اطلاعات",
                modifier = Modifier.fillMaxSize(),
                tint = colorResource(id = R.color.tertiary_color)
            )
        }

    /**
     * Follows the same drawable-with-no-tint pattern as the rcode and pd icons above.
     */
    val pdfDocIcon: @Composable () -> Unit =
        {
            Icon(
                painter = androidx.compose.ui.res.painterResource(id = R.drawable.ic_mydoc),
                contentDescription = "pdf doc",
                modifier = Modifier.fillMaxSize(),
                tint = Color.Unspecified
            )
        }
}

// The list's footer item while a page loads: the shared loading indicator item.
@Composable
fun LazyItemScope.FaravariLoadingItem() = ComposableSingletonsFaravariActivity.loadingIndicatorItem(this)
