package com.dallenix.arianmilanapp.faravari.ui

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

/**
 * Dismiss handler that sets the PD dialog flag to false.
 */
internal class ShowPDDialogOff(
    private val showPDDialog: MutableState<Boolean>
) : Lambda<Unit>(0), Function0<Unit> {
    /**
     * The flag is cleared by assigning it directly.
     */
    override fun invoke(){
        // Only this flag changes; the card's other dialog flags keep their values.
        showPDDialog.value = false
    }
}
