/*
 * Shared composable lambdas for this screen. Each lambda is created once when the object
 * initializes, so every caller passes the same instance.
 */
package com.dallenix.arianmilanapp.hozurghiab.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.dallenix.arianmilanapp.ui.base.BaseCircularProgressIndicator

internal object ComposableSingletonsHozurGhiabActivityKt {

	/**
	 * Colors are fixed to dark gray with white text; the message and any action come from the
	 * SnackbarData that the host supplies.
	 */
	internal val snackbarContent: @Composable (SnackbarData) -> Unit = { snackbarData ->
		Snackbar(
			snackbarData = snackbarData,
			containerColor = Color.DarkGray,
			contentColor = Color.White,
		)
	}

	/**
	 * The LazyItemScope receiver lets this be passed directly as the content of a lazy-list item.
	 */
	internal val loadingIndicatorItem: @Composable LazyItemScope.() -> Unit = {
		Box(
			modifier = Modifier
				.fillMaxWidth()
				.padding(16.dp),
			contentAlignment = Alignment.Center
		) {
			BaseCircularProgressIndicator()
		}
	}

	/**
	 * The RowScope receiver matches the content slot of Material buttons. The label text is fixed.
	 */
	internal val loadMoreLabel: @Composable RowScope.() -> Unit = {
		Text(text = "بیشتر")
	}
}
