/*
 * Closes the full-screen image by setting the shared flag it holds to false.
 */
package com.dallenix.arianmilanapp.hozurghiab.ui

import androidx.compose.runtime.MutableState

internal class HozurGhiabInfoCardHideImageAction(private val showImageFullScreen: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showImageFullScreen.value = false
    }
}
