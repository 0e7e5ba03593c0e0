/*
 * Draws a second row of two labelled text fields for a lazy list item. As in the credential row,
 * each field reads from and writes to a MutableState the caller holds, so the values survive being
 * scrolled out of view only if the caller remembers them above the lazy list.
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
internal fun LazyItemScope.HozurGhiabDetailFields(
    lastName: MutableState<String>,
    dep: MutableState<String>
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Both fields have weight 1f, so each takes half of the width left after the 8 dp spacing.
        RoundedInputField(
            lastName.value,
            { newLastName -> lastName.value = newLastName },
            "نام خانوادگی",
            Modifier.weight(1f)
        )
        RoundedInputField(
            dep.value,
            { newDep -> dep.value = newDep },
            "دپارتمان",
            Modifier.weight(1f)
        )

    }
}
