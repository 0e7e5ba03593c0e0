package com.dallenix.arianmilanapp.ui.base

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.LayoutDirection
import com.dallenix.arianmilanapp.R
import com.dallenix.arianmilanapp.ui.theme.DalleNixAppTheme
import unnamed.MyTopAppBar

/**
 * یک کلاس پایه برای تمام اکتیویتی‌های اپلیکیشن که ساختار مشترک TopAppBar و RTL را فراهم می‌کند.
 */
abstract class BaseActivity : ComponentActivity() {

    // مولفه اصلی محتوا که باید در کلاس‌های فرزند پیاده‌سازی شود
    @Composable
    abstract fun ContentArea(modifier: Modifier)

    // عنوان صفحه برای نمایش در TopAppBar
    abstract val screenTitle: String

    // پراپرتی‌های کنترلی TopAppBar با مقادیر پیش‌فرض. می‌توان آن‌ها را در فرزند override کرد.
    open val showBackButton = false
    /**
     * These flags are read during composition, so overrides must be fixed values, not state
     * changed later.
     */
    open val showAppIcon = false
    open val showTopBar = true

    /**
     * Subclasses that need the RTL direction before the base setup runs must set it before calling
     * this method; the decor view direction covers framework views outside the Compose tree.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // اعمال RTL در لایه ویو
        window.decorView.layoutDirection = android.view.View.LAYOUT_DIRECTION_RTL

        // The decor view direction is set before the superclass call, so the window is already
        // right-to-left when the activity's own setup runs.
        super.onCreate(savedInstanceState)

        // محتوای اصلی صفحه که با Jetpack Compose ساخته شده
        setContent {
            // تعریف لایه کامپوزیشن برای محتوای Compose
            CompositionLocalProvider(
                value = LocalLayoutDirection provides LayoutDirection.Rtl
            ) {
                // The theme sits inside the RTL provider, so every themed component inherits
                // right-to-left layout.
                DalleNixAppTheme {
                    // سطح پس‌زمینه با رنگ پایه برنامه
                    Surface(
                        modifier = Modifier.fillMaxSize(),
                        color = colorResource(id = R.color.base_background)
                    ) {
                        // Scaffold padding reserves room for the top bar; when showTopBar is false
                        // the padding is zero.
                        Scaffold(
                            topBar = {
                                // نمایش TopAppBar فقط در صورتی که showTopBar true باشد
                                if (showTopBar) {
                                    // Back clicks go through the dispatcher, so any registered
                                    // back callbacks run before the default finish.
                                    MyTopAppBar(
                                        title = screenTitle,
                                        showBackButton = showBackButton,
                                        showIcon = showAppIcon,
                                        onBackClick = { onBackPressedDispatcher.onBackPressed() }
                                    )
                                }
                            }
                        ) { paddingValues ->
                            // فراخوانی محتوای انعطاف‌پذیر که توسط اکتیویتی فرزند تعریف می‌شود
                            ContentArea(modifier = Modifier.padding(paddingValues))
                        }
                    }
                }
            }
        }
    }

    /**
     * یک تابع کمکی برای ناوبری بین اکتیویتی‌ها
     * @param T کلاسی که می‌خواهیم به آن برویم
     * @param finishCurrent اگر true باشد، اکتیویتی فعلی بسته می‌شود
     * @param onIntentCreated بلاک کدی که خصوصیات اضافی برای Intent را تنظیم می‌کند
     */
    inline fun <reified T : ComponentActivity> goToActivity(
        finishCurrent: Boolean = false,
        crossinline onIntentCreated: (Intent) -> Unit = {}
    ) {
        // The lambda runs inside apply, so it receives the new Intent and can add extras or flags
        // before the activity is started.
        val intent = Intent(this, T::class.java).apply {
            onIntentCreated(this)
        }
        startActivity(intent)
        // finish runs after startActivity, so the new activity is already launched; with true the
        // current one leaves the back stack and back navigation skips it.
        if (finishCurrent) {
            finish()
        }
    }
}
