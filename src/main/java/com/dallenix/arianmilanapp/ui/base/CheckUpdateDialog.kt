/*
 * Shows a modal dialog that fetches update details for one version through a suspend function
 * supplied by the caller, then displays them. Two remembered states drive the body: isLoading
 * chooses between a spinner and text, and description holds the fetched result. Both the close
 * button and a dismiss request go to onDismiss, so the caller decides whether the dialog stays
 * shown.
 */
package com.dallenix.arianmilanapp.ui.base

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dallenix.arianmilanapp.R

@Composable
fun CheckUpdateDialog(
    versionCode: String?,
    onDismiss: () -> Unit,
    title: String = "بروزرسانی",
    callCheckUpdate : suspend (versionCode:String)-> String?
    ) {

    var description by remember { mutableStateOf<String?>(null) }

    // Starts true so the first frame shows the spinner before the effect has a chance to run.
    var isLoading by remember { mutableStateOf(true) }

    // Keyed on versionCode, so a new value cancels a running call and fetches again, while null
    // skips the fetch.
    LaunchedEffect(versionCode) {
        if (versionCode != null) {
            isLoading = true
            // A null result is stored as is and later selects the fallback text rather than an
            // empty body.
            description = callCheckUpdate(versionCode)
            isLoading = false
        }
    }

    val containerColor = colorResource(R.color.base_bottomsheet_background)

    AlertDialog(
        onDismissRequest = onDismiss,

        confirmButton = {
            BaseButton(
                text = "بستن",
                onClick = onDismiss
            )
        },
        title = {
            Text(
                color = colorResource(R.color.text_dark_color),
                text = title,
                modifier = Modifier.padding(vertical = 4.dp),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
            )

        },
        text = {
            Column(
                modifier = Modifier

            ) {

                HorizontalDivider(
                    modifier = Modifier.padding(start = 16.dp, end = 16.dp),
                    thickness = 0.5.dp,
                    color = colorResource(id = R.color.primary_color)
                )

                // While loading, the body holds only the divider and an indicator centered with
                // 14dp padding.
                if(isLoading){
                    Box(
                        modifier = Modifier.fillMaxSize().padding(14.dp),
                        contentAlignment = Alignment.Center
                    ){
                        BaseCircularProgressIndicator()
                    }
                }else {
                    // The elvis branch runs only when description is null, because let returns
                    // Unit after drawing the text.
                    description ?.let {
                        Text(
                            text = it,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Normal,
                            color = colorResource(R.color.text_dark_color),
                            modifier = Modifier.padding(vertical = 16.dp)
                        )

                    }?: run {
                        Text(
                            text = "اطلاعاتی یافت نشد",
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Normal,
                            color = colorResource(R.color.text_dark_color),
                            modifier = Modifier.padding(vertical = 16.dp)
                        )
                    }

                }
            }
        },
        containerColor = containerColor

    )
}
