/*
 * Two overloads of one field, one taking a plain String and one taking a TextFieldValue. Both
 * forward to OutlinedTextField with the same rounded shape, single-line mode and colours. The
 * colours come from one private helper, so a style change there reaches both overloads. The label
 * lambda is always passed, so a label slot exists even with the default empty label.
 */
package com.dallenix.arianmilanapp.ui.base

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dallenix.arianmilanapp.R

/**
 * Single-line rounded text field whose label names the field; label and text use fontSize.
 */
@Composable
fun RoundedInputField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String = "",
    modifier: Modifier = Modifier,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    fontSize: TextUnit = 14.sp
) {
    // singleLine stops Enter from inserting a newline and scrolls long text sideways.
    // keyboardOptions is forwarded as given, so the default is a plain text keyboard.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        textStyle = TextStyle(fontSize = fontSize),
        label = { Text(text = label, fontSize = fontSize) },
        keyboardOptions = keyboardOptions,
        singleLine = true,
        shape = RoundedCornerShape(12.dp),
        colors = roundedInputFieldColors()
    )
}

/**
 * The same field for callers that keep the selection too (a TextFieldValue).
 */
@Composable
fun RoundedInputField(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    label: String = "",
    modifier: Modifier = Modifier,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    fontSize: TextUnit = 14.sp
) {
    // Because the caller stores the TextFieldValue, cursor and selection positions survive
    // recomposition and can be set by the caller. With the String overload, the field tracks them
    // internally.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        textStyle = TextStyle(fontSize = fontSize),
        label = { Text(text = label, fontSize = fontSize) },
        keyboardOptions = keyboardOptions,
        singleLine = true,
        shape = RoundedCornerShape(12.dp),
        colors = roundedInputFieldColors()
    )
}

/**
 * This helper must be composable because colorResource reads resources during composition. Only
 * the focused border, focused label and cursor use the primary colour; the unfocused border and
 * label keep the Material defaults. LoginPage's password field repeats these values, so changes
 * here must be copied there.
 */
@Composable
private fun roundedInputFieldColors(): TextFieldColors = OutlinedTextFieldDefaults.colors(
    focusedTextColor = colorResource(id = R.color.text_dark_color),
    unfocusedTextColor = colorResource(id = R.color.text_dark_color),
    focusedBorderColor = colorResource(id = R.color.primary_color),
    focusedLabelColor = colorResource(id = R.color.primary_color),
    cursorColor = colorResource(id = R.color.primary_color)
)
