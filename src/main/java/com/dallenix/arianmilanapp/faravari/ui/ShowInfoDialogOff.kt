package com.dallenix.arianmilanapp.faravari.ui

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

/**
 * Dismiss handler that sets the description dialog flag to false.
 */
internal class ShowInfoDialogOff(
    private val showDialog: MutableState<Boolean>
) : Lambda<Unit>(0), Function0<Unit> {
    /**
     * The flag is written by assigning it directly.
     */
    override fun invoke() {
        // When the flag is already false, calling this leaves it false.
        showDialog.value = false
    }
}
