package com.dallenix.arianmilanapp.dailyCurrency.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.dallenix.arianmilanapp.ui.base.RoundedInputField

/**
 * Composable for the date input row with three fields: Day, Month, Year.
 *
 * @param day Mutable state string for the day.
 * @param month Mutable state string for the month.
 * @param year Mutable state string for the year.
 * @param minYear The minimum allowed year.
 * @param maxYear The maximum allowed year.
 */
class DateRowItem(
    private val day: MutableState<String>,
    private val month: MutableState<String>,
    private val minYear: Int,
    private val maxYear: Int,
    private val year: MutableState<String>
) {
    /**
     * Each of the three fields keeps its state either empty or holding a value its own rule
     * allows. Invalid input is never stored.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            RoundedInputField(
                value = day.value,
                onValueChange = { input ->
                    val digits = input.filter { it.isDigit() }
                    when {
                        digits.isEmpty() -> day.value = ""
                        // A value outside 1..31 or one too long for Int leaves the state
                        // unchanged, so the keystroke is dropped. toInt().toString() strips
                        // leading zeros, so "07" is stored as "7".
                        digits.toIntOrNull() in 1..31 -> day.value = digits.toInt().toString()
                    }
                },
                label = "روز",
                modifier = Modifier.weight(1f),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )
            RoundedInputField(
                value = month.value,
                onValueChange = { input ->
                    val digits = input.filter { it.isDigit() }
                    when {
                        digits.isEmpty() -> month.value = ""
                        // Only 1..12 is accepted, and leading zeros are stripped. The day is not
                        // checked against the month, so 31 can be kept alongside month 2.
                        digits.toIntOrNull() in 1..12 -> month.value = digits.toInt().toString()
                    }
                },
                label = "ماه",
                modifier = Modifier.weight(1f),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )
            RoundedInputField(
                value = year.value,
                onValueChange = { input ->
                    val digits = input.filter { it.isDigit() }.take(4)
                    when {
                        // A partial year is accepted only while some year in range still starts with it
                        digits.length < 4 -> {
                            // With 1390..1410, "13" and "141" are accepted as partial years, "39"
                            // and "41" are not. The range is walked once per keystroke.
                            if (digits.isEmpty() || (minYear..maxYear).any { it.toString().startsWith(digits) })
                                year.value = digits
                        }
                        // A full four-digit year outside minYear..maxYear is rejected, and the
                        // last accepted value stays in place.
                        digits.toIntOrNull() in minYear..maxYear -> year.value = digits
                    }
                },
                label = "سال",
                modifier = Modifier.weight(1f),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )
        }
    }
}
