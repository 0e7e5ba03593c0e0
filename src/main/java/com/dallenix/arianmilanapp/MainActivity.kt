/*
 * Hosts a three-tab screen (services, notifications, more) inside BaseActivity's content area and
 * runs an in-app APK update. MoreScreen gets a callback that calls startApkDownload. That method
 * queues a DownloadManager request for a fixed file in the external cache and stores the returned
 * id in downloadId. A receiver registered in onCreate hears download-complete broadcasts and acts
 * only on the one whose id equals downloadId, passing the downloaded file's uri to installApk.
 * Registration in onCreate and unregistration in onDestroy must stay paired, and both
 * downloadManager and downloadId are shared between the download method and the receiver.
 */
package com.dallenix.arianmilanapp

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Widgets
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.core.content.ContextCompat
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.dallenix.arianmilanapp.appVersion.AppVersionViewModel
import com.dallenix.arianmilanapp.ui.base.BaseActivity
import com.dallenix.arianmilanapp.ui.theme.PrimaryColor
import com.dallenix.arianmilanapp.ui.theme.SecondaryColor
import com.dallenix.arianmilanapp.utils.installApk

class MainActivity : BaseActivity() {

    /**
     * Set in onCreate and set again in startApkDownload; the receiver reads it with a safe call,
     * so a null here only skips the uri lookup.
     */
    private var downloadManager: DownloadManager? = null
    /**
     * Holds the id of the most recent queued download, or -1 before any download or after a failed
     * start; the receiver compares each completed id against it.
     */
    private var downloadId: Long = -1

    @Composable
    override fun ContentArea(modifier: Modifier) {
        val navController = rememberNavController()
        // Index of the highlighted tab: 0 services, 1 notifications, 2 more, matching the item
        // order below and the route list in the effect.
        var selectedTab by remember { mutableStateOf(0) }
        // The highlighted tab follows the shown destination, also after Back.
        val currentRoute = navController.currentBackStackEntryAsState().value?.destination?.route
        LaunchedEffect(currentRoute) {
            // A route missing from the list gives indexOf -1, so no item is highlighted; for
            // example "more" gives 2 and "services" gives 0.
            if (currentRoute != null) selectedTab = listOf("services", "notifications", "more").indexOf(currentRoute)
        }

        // remember keeps one view model for the life of this composition, so recompositions do not
        // rebuild it; a new composition creates a fresh one.
        val appVersionViewModel = remember { AppVersionViewModel(DefaultResourceProvider(baseContext)) }
        // The same state feeds the Scaffold's snackbar host and MoreScreen, so messages raised on
        // the more tab appear above the bottom bar.
        val snackbarHostState = remember { SnackbarHostState() }
        Column(modifier = modifier.fillMaxSize()) {
            Scaffold(
                bottomBar = {
                    NavigationBar(containerColor = SecondaryColor) {
                        // popUpTo("services") without inclusive keeps the start screen at the
                        // bottom of the stack, and launchSingleTop stops a repeat tap from pushing
                        // a second copy. The stack is therefore at most services plus one tab, and
                        // Back from any tab returns to services.
                        NavigationBarItem(
                            selected = selectedTab == 0,
                            onClick = {
                                selectedTab = 0
                                navController.navigate("services") { popUpTo("services"); launchSingleTop = true }
                            },
                            icon = { Icon(Icons.Default.Widgets, contentDescription = "خدمات") },
                            label = { Text("خدمات", style = MaterialTheme.typography.bodySmall) },
                            colors = NavigationBarItemDefaults.colors(
                                selectedIconColor = PrimaryColor,
                                selectedTextColor = PrimaryColor,
                                indicatorColor = Color.Transparent,
                                unselectedIconColor = Color.Gray,
                                unselectedTextColor = Color.Gray
                            )
                        )

                        // Uses the same navigation options as the first item; its index 1 must
                        // stay in step with the position of "notifications" in the route list.
                        NavigationBarItem(
                            selected = selectedTab == 1,
                            onClick = {
                                selectedTab = 1
                                navController.navigate("notifications") { popUpTo("services"); launchSingleTop = true }
                            },
                            icon = { Icon(Icons.Default.Notifications, contentDescription = "اعلانات") },
                            label = { Text("اعلانات") },
                            colors = NavigationBarItemDefaults.colors(
                                selectedIconColor = PrimaryColor,
                                selectedTextColor = PrimaryColor,
                                indicatorColor = Color.Transparent,
                                unselectedIconColor = Color.Gray,
                                unselectedTextColor = Color.Gray
                            )
                        )

                        NavigationBarItem(
                            selected = selectedTab == 2,
                            onClick = {
                                selectedTab = 2
                                navController.navigate("more") { popUpTo("services"); launchSingleTop = true }
                            },
                            icon = { Icon(Icons.Default.MoreHoriz, contentDescription = "بیشتر") },
                            label = { Text("بیشتر") },
                            colors = NavigationBarItemDefaults.colors(
                                selectedIconColor = PrimaryColor,
                                selectedTextColor = PrimaryColor,
                                indicatorColor = Color.Transparent,
                                unselectedIconColor = Color.Gray,
                                unselectedTextColor = Color.Gray
                            )
                        )
                    }
                },
                snackbarHost = {
                    SnackbarHost(snackbarHostState, snackbar = { data -> Snackbar(snackbarData = data) })
                },
                containerColor = colorResource(R.color.base_background),
            ) { paddingValues ->
                NavHost(
                    navController,
                    startDestination = "services",
                    modifier = Modifier
                        .padding(paddingValues)
                        .fillMaxSize()
                ) {
                    // These route strings must match both the navigate calls and the list used to
                    // derive selectedTab, or the highlight and navigation drift apart.
                    composable("services") { ServicesScreen() }
                    composable("notifications") { NotificationsScreen() }
                    composable("more") {
                        // The id returned by startApkDownload is not used here; the receiver reads
                        // it from the field instead.
                        MoreScreen(appVersionViewModel, snackbarHostState) { url ->
                            startApkDownload(url)
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fetched before the receiver is registered so onReceive can already resolve a finished
        // download's uri.
        downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

        val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        // Registered once here and unregistered in onDestroy; the flag lets the download
        // provider's broadcast reach the receiver on API 33+.
        ContextCompat.registerReceiver(this, downloadReceiver, filter, ContextCompat.RECEIVER_EXPORTED)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the receiver registered in onCreate; once the activity is gone, no install
        // starts from a completion broadcast.
        unregisterReceiver(downloadReceiver)
    }

    // ذخیره id دانلود
    fun startApkDownload(url: String): Long {
        return try {
            // Every download targets the same file name in the app's external cache, so a file
            // left by an earlier run is deleted first.
            val apkFile = java.io.File(getExternalCacheDir(), "freddy-update.apk")
            if (apkFile.exists()) apkFile.delete()

            // The Request constructor throws for a uri that is not http or https, which the catch
            // below turns into an error toast and -1. The settings allow metered and roaming
            // networks, and the notification stays visible after completion.
            val request = DownloadManager.Request(Uri.parse(url))
                .setTitle("دانلود نسخه جدید")
                .setDescription("در حال دانلود بروزرسانی...")
                .setMimeType("application/vnd.android.package-archive")
                .setAllowedOverMetered(true)
                .setAllowedOverRoaming(true)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationUri(Uri.fromFile(apkFile))

            // Overwriting downloadId here means only the latest download triggers an install; a
            // broadcast for an earlier, still-pending id is ignored by the receiver.
            downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            downloadId = downloadManager!!.enqueue(request)

            Toast.makeText(this, "دانلود شروع شد...", Toast.LENGTH_SHORT).show()
            downloadId
        } catch (e: Exception) {
            // Any failure to build or enqueue the request shows the exception message and returns
            // -1, and downloadId keeps its previous value.
            Toast.makeText(this, "خطا در شروع دانلود: ${e.message}", Toast.LENGTH_LONG).show()
            -1
        }
    }

    private val downloadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Falls back to -1 when the broadcast carries no id.
            val completedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            if (completedId == downloadId) {
                // getUriForDownloadedFile returns null when the download did not finish
                // successfully, which leads to the failure toast below.
                val uri = downloadManager?.getUriForDownloadedFile(completedId)
                if (uri != null) {
                    installApk(context, uri)
                } else {
                    Toast.makeText(context, "دانلود انجام نشد.", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Header settings for BaseActivity: no title, no back button, and the app icon shown, since
     * this is the top-level screen.
     */
    override val screenTitle: String
        get() = ""
    override val showBackButton: Boolean
        get() = false
    override val showAppIcon: Boolean
        get() = true
}
