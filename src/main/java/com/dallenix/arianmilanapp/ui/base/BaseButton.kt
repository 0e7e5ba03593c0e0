package com.dallenix.arianmilanapp.ui.base

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dallenix.arianmilanapp.R

/**
 * Rounded button in the app's primary colour with white text. A null text draws an empty label.
 */
@Composable
fun BaseButton(
    text: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 14.sp
) {
    // Only the text and its size are chosen here; shape and colors come from BaseRichButton, so
    // both buttons always match.
    BaseRichButton(onClick = onClick, modifier = modifier) {
        Text(text = text.orEmpty(), fontSize = fontSize)
    }
}

/**
 * Same look as BaseButton, but the caller draws the content (for example a label with values).
 */
@Composable
fun BaseRichButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable RowScope.() -> Unit
) {
    // enabled is not passed, so the button is always enabled and the disabled colors never show.
    // Text in the content turns white through contentColor.
    Button(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = colorResource(id = R.color.primary_color),
            contentColor = Color.White
        ),
        content = content
    )
}

/**
 * "Load more" button shown under a paged list; padded like the inline ones of the other screens.
 */
@Composable
fun LoadMoreButton(modifier: Modifier = Modifier, onClick: () -> Unit) {
    // The padding is chained after the caller's modifier, so it insets the button inside whatever
    // size the caller set. With fillMaxWidth from the caller, it leaves 16dp on each side.
    BaseButton(
        text = stringResource(id = R.string.load_more),
        onClick = onClick,
        modifier = modifier.padding(horizontal = 16.dp)
    )
}
