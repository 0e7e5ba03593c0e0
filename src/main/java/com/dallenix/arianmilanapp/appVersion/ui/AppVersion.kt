/*
 * Shows a Compose update button that reads the installed app's version code on click and sends it,
 * as a string, to AppVersionViewModel.checkAppVersion inside a coroutine from
 * rememberCoroutineScope. The returned VersionCheckResult is routed three ways: Success stores the
 * description, download URL and version name and opens a yes/no dialog, while NoNewVersion and
 * Error show a snackbar. The dialog flag, loading flag and fetched fields are remembered state
 * written by the click coroutine and read by the later branches, so each write triggers
 * recomposition. Confirming the dialog hands the download URL to onUpdateClick.
 */
package com.dallenix.arianmilanapp.appVersion.ui

import android.os.Build
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Update
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.dallenix.arianmilanapp.appVersion.AppVersionViewModel
import com.dallenix.arianmilanapp.appVersion.VersionCheckResult
import com.dallenix.arianmilanapp.ui.base.BaseCircularProgressIndicator
import com.dallenix.arianmilanapp.ui.base.BaseYesNoAlertDialog
import kotlinx.coroutines.launch

@Composable
fun CheckUpdateButton(
    viewModel: AppVersionViewModel,
    snackbarHostState: SnackbarHostState,
    onUpdateClick: (String) -> Unit
) {
    val context = LocalContext.current
    var showDialog by remember { mutableStateOf(false) }
    var updateDescription by remember { mutableStateOf<String?>(null) }
    var downloadUrl by remember { mutableStateOf<String?>(null) }
    var versionName by remember { mutableStateOf<String?>(null) }
    var isLoading by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    Button(
        onClick = {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            val currentVersionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // longVersionCode puts versionCodeMajor in the upper 32 bits and versionCode in
                // the lower 32; toInt keeps only the lower 32 bits, so a major of 1 with
                // versionCode 42 still yields 42.
                packageInfo.longVersionCode.toInt()
            } else {
                // Below API 28 only the int versionCode exists, so the deprecation warning is
                // suppressed.
                @Suppress("deprecation")
                packageInfo.versionCode
            }
            scope.launch {
                // The spinner shows only while the suspending check runs.
                isLoading = true
                val result = viewModel.checkAppVersion(currentVersionCode.toString())
                isLoading = false
                when (result) {
                    is VersionCheckResult.Success -> {
                        // The fields are assigned before showDialog so the dialog condition below
                        // finds them set.
                        updateDescription = result.description
                        downloadUrl = result.downloadUrl
                        versionName = result.versionName
                        showDialog = true
                    }

                    is VersionCheckResult.NoNewVersion -> {
                        // showSnackbar suspends until the snackbar is dismissed or times out, so
                        // this coroutine stays active until then.
                        snackbarHostState.showSnackbar("نسخه جدید یافت نشد.")
                    }

                    is VersionCheckResult.Error -> {
                        snackbarHostState.showSnackbar(result.message)
                    }
                }
            }
        },
        content = updateButtonContent
    )

    // Besides the flag, both the description and the URL must be non-null for the dialog to be
    // composed.
    if (showDialog && updateDescription != null && downloadUrl != null) {
        BaseYesNoAlertDialog(
            onDismiss = { showDialog = false },
            title = "نسخه جدید موجود است - نسخه $versionName",
            text = updateDescription ?: "",
            yesText = "بروزرسانی",
            noText = "لغو",
            onYes = {
                showDialog = false
                downloadUrl?.let { onUpdateClick.invoke(it) }
            },
            onNo = { showDialog = false }
        )
    }

    if (isLoading) {
        // fillMaxSize takes the space the parent allows and centres the spinner within it.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(8.dp),
            contentAlignment = Alignment.Center
        ) {
            BaseCircularProgressIndicator()
        }

    }
}

/**
 * As a top-level value, the button content lambda is created once and shared by every call of
 * CheckUpdateButton.
 */
private val updateButtonContent: @Composable RowScope.() -> Unit = {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(
            imageVector = Icons.Default.Update,
            contentDescription = "بروزرسانی",
            tint = Color.Black
        )
        Spacer(modifier = Modifier.size(8.dp))
        Text("بروزرسانی", color = Color.Black)
    }
}
