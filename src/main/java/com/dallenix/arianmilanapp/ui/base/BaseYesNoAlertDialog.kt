/*
 * Builds a modal yes/no confirmation dialog: a rounded surface holding a bold title, a divider, a
 * body text and two equal-width buttons. The caller supplies every callback and the dialog keeps
 * no state of its own, so it stays on screen until the caller stops composing it in response to
 * onYes, onNo or onDismiss.
 */
package com.dallenix.arianmilanapp.ui.base

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.dallenix.arianmilanapp.R

/**
 * Button labels default to the Persian words for yes and no, and passing other strings replaces
 * them.
 */
@Composable
fun BaseYesNoAlertDialog(
    onDismiss: () -> Unit,
    title: String,
    text: String,
    yesText: String? = "بله",
    noText: String? = "خیر",
    onYes: () -> Unit,
    onNo: () -> Unit
) {
    // A back press or a tap outside the surface calls onDismiss, which is kept apart from onNo, so
    // dismissing never runs the no action.
    Dialog(onDismissRequest = onDismiss) {
        Surface(
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            shape = RoundedCornerShape(12.dp),
            color = colorResource(R.color.base_bottomsheet_background)
        ) {
            Column(Modifier.padding(16.dp)) {

                Text(
                    title,
                    modifier = Modifier.padding(vertical = 4.dp),
                    color = colorResource(R.color.text_dark_color),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
                HorizontalDivider(
                    modifier = Modifier.padding(vertical = 8.dp),
                    thickness = 1.dp,
                    color = colorResource(R.color.primary_color)
                )
                Text(
                    text,
                    modifier = Modifier.padding(vertical = 4.dp),
                    color = colorResource(R.color.text_dark_color),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                )
                Spacer(Modifier.height(16.dp))
                Row(
                    Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // The no button comes first, and because Row follows the layout direction it
                    // sits on the right in a right-to-left locale. Both buttons have weight 1f, so
                    // they split the width left after the 8 dp gap evenly.
                    BaseButton(text = noText, onClick = onNo, modifier = Modifier.weight(1f))
                    BaseButton(text = yesText , onClick = onYes, modifier = Modifier.weight(1f))
                }
            }
        }
    }
}
