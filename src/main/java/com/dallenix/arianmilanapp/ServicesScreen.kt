/*
 * Builds the services tab from a fixed list of pairs, each a title string resource and an activity
 * class. Each pair becomes one clickable card showing an icon, the title and a trailing arrow. A
 * tap starts the pair's class through an explicit Intent built from the composition's context,
 * with no extra flags. Adding a screen to the hub means adding one pair to serviceItems, and the
 * cards appear in the list's order. The screen holds no state, and the column scrolls so every
 * card stays reachable on short screens.
 */
package com.dallenix.arianmilanapp

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dallenix.arianmilanapp.anbar.ui.AnbarActivity
import com.dallenix.arianmilanapp.dailyCurrency.ui.DailyCurrencyActivity
import com.dallenix.arianmilanapp.faravari.ui.FaravariActivity
import com.dallenix.arianmilanapp.hozurghiab.ui.HozurGhiabActivity
import com.dallenix.arianmilanapp.qc.ui.QCActivity
import com.dallenix.arianmilanapp.tolid.ui.TolidActivity

/**
 * The screens reachable from the main hub, each with its menu title; every activity uses the same
 * string as its own top-bar title.
 */
private val serviceItems: List<Pair<Int, Class<out Activity>>> = listOf(
    R.string.menu_anbar to AnbarActivity::class.java,
    R.string.menu_qc to QCActivity::class.java,
    R.string.menu_tolid to TolidActivity::class.java,
    R.string.menu_faravari to FaravariActivity::class.java,
    R.string.menu_currency to DailyCurrencyActivity::class.java,
    R.string.menu_hozur_ghiab to HozurGhiabActivity::class.java
)

/**
 * The "services" tab: one card per screen; a tap starts that screen's activity on top of the hub.
 */
@Composable
fun ServicesScreen() {
    // The context is captured in composition because the card click lambdas run outside it, where
    // LocalContext cannot be read.
    val context = LocalContext.current
    // verticalScroll comes before padding, so the 16dp padding belongs to the scrolled content and
    // moves with the cards instead of staying as a fixed frame.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The Pair is destructured as first = title resource and second = activity class. Each
        // card's lambda captures its own activityClass, so tapping the third card starts the Tolid
        // activity.
        serviceItems.forEach { (titleRes, activityClass) ->
            Card(
                onClick = { context.startActivity(Intent(context, activityClass)) },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = colorResource(R.color.menu_background_color))
            ) {
                // Only the title has a weight, so it takes all width left after the 32dp icon, the
                // 12dp gap and the 20dp arrow. A long title therefore wraps inside that space
                // instead of pushing the arrow off the card.
                Row(
                    modifier = Modifier.padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Every card uses the same drawable, and a null contentDescription marks it as
                    // decorative, so accessibility services read only the title.
                    Image(
                        painter = painterResource(R.drawable.ic_card_icon),
                        contentDescription = null,
                        modifier = Modifier.size(32.dp)
                    )
                    Spacer(modifier = Modifier.width(12.dp))
                    Text(
                        stringResource(titleRes),
                        modifier = Modifier.weight(1f),
                        color = colorResource(R.color.text_dark_color),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // The arrow sits at the row's end edge, which is the left side in a
                    // right-to-left layout, and it is decorative like the leading icon.
                    Icon(
                        painter = painterResource(R.drawable.ic_arrow_right),
                        contentDescription = null,
                        modifier = Modifier.size(20.dp)
                    )
                }
            }
        }
    }
}
