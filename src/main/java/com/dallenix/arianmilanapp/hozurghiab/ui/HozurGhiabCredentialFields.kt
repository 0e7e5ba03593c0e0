/*
 * Draws a row of two equal-width text fields inside a lazy list item. Each field is bound to a
 * caller-owned MutableState, and every edit is written straight back to that state, so the caller
 * always reads the current values.
 */
package com.dallenix.arianmilanapp.hozurghiab.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dallenix.arianmilanapp.ui.base.RoundedInputField

@Composable
internal fun LazyItemScope.HozurGhiabCredentialFields(
    pwCode: MutableState<String>,
    name: MutableState<String>
) {
    Row(
        modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Giving both fields weight(1f) splits the row width evenly once the 8 dp gap is taken
        // out.
        RoundedInputField(
            pwCode.value,
            { pwCode.value = it },
            "کد کارت ساعت",
            Modifier.weight(1f)
        )
        RoundedInputField(
            name.value,
            { name.value = it },
            "نام",
            Modifier.weight(1f)
        )
    }

}
