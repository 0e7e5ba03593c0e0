/*
 * Callback object that sets the shared Compose boolean state to false when invoked.
 */
package com.dallenix.arianmilanapp.faravari.ui

import androidx.compose.runtime.MutableState
import kotlin.jvm.functions.Function0

class ShowRCodeInDialogOff(
    private val showRCodeInDialog: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        showRCodeInDialog.value = false
    }
}
