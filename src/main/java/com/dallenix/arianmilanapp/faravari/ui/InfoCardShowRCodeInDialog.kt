/*
 * Zero-argument callback that sets the shared showRCodeInDialog flag to true and never clears it.
 */
package com.dallenix.arianmilanapp.faravari.ui

import androidx.compose.runtime.MutableState

internal class InfoCardShowRCodeInDialog(
    private val showRCodeInDialog: MutableState<Boolean>,
): (()-> Unit) {
    override fun invoke() {
        showRCodeInDialog.value = true
    }
}
