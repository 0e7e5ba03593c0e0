/*
 * Shows a paged, filterable list of stock records from AnbarViewModel as cards, with a filter
 * area, a totals row, a loading spinner and a load-more button. The view model exposes StateFlows
 * that ContentArea collects as Compose state, so each emission recomposes the list. Its error flow
 * is turned into snackbars. The load-more button reads the current filter selections back from the
 * same view model and passes them to loadMore. Each card can open QCActivity for its record's
 * rcode, and can show the record's image in a full-screen dialog once the image has loaded.
 */
package com.dallenix.arianmilanapp.anbar.ui

import android.annotation.SuppressLint
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import com.dallenix.arianmilanapp.DefaultResourceProvider
import com.dallenix.arianmilanapp.R
import com.dallenix.arianmilanapp.anbar.AnbarViewModel
import com.dallenix.arianmilanapp.data.model.WHGeneralDTO
import com.dallenix.arianmilanapp.qc.ui.QCActivity
import com.dallenix.arianmilanapp.ui.base.BaseActivity
import com.dallenix.arianmilanapp.ui.base.BaseInfoCard
import com.dallenix.arianmilanapp.ui.base.BaseButton
import com.dallenix.arianmilanapp.ui.base.ScrollToTopFab
import com.dallenix.arianmilanapp.ui.base.FullDialogImageViewer
import com.dallenix.arianmilanapp.ui.base.InfoRow
import com.dallenix.arianmilanapp.ui.base.LoadingIndicator
import androidx.lifecycle.viewmodel.compose.viewModel
import kotlinx.coroutines.flow.collectLatest

/**
 * Supplies the title, the back-button flag and the body composable that BaseActivity's override
 * points ask for.
 */
class AnbarActivity : BaseActivity() {

    /**
     * Lazy, because getString needs the activity's resources, and those are not available while
     * the property initializers run at construction time.
     */
    override val screenTitle by lazy { getString(R.string.menu_anbar) }
    override val showBackButton = true

    @Composable
    @SuppressLint("UnusedMaterial3ScaffoldPaddingParameter")
    override fun ContentArea(modifier: Modifier) {

        val context = LocalContext.current
        // The view model is kept by the activity's ViewModelStore, so loaded pages and selected
        // filters outlive a configuration change such as rotation, and it is cleared when the
        // activity finishes. It holds the application context, not this activity.
        val viewModel = viewModel { AnbarViewModel(resourceProvider = DefaultResourceProvider(context.applicationContext)) }
        // Remembered so the same host survives recomposition, since the error collector below and
        // the Scaffold's SnackbarHost must share it.
        val snackbarHostState = remember { SnackbarHostState() }

        // ✅ Flow Collector
        LaunchedEffect(Unit) {
            // showSnackbar suspends until the snackbar is dismissed or times out. With
            // collectLatest, a newer error cancels that wait and replaces the visible message
            // instead of queueing behind it.
            viewModel.errorFlow.collectLatest { errorMsg ->
                snackbarHostState.showSnackbar(
                    message = errorMsg,
                    duration = SnackbarDuration.Long
                )
            }
        }

        // The same state object drives both the LazyColumn and ScrollToTopFab, so the button
        // scrolls this exact list.
        val listState = rememberLazyListState()
        val coroutineScope = rememberCoroutineScope()
        // Each collectAsState value recomposes the screen on emission, and together they decide
        // which items the list below contains.
        val whGenerals by viewModel.whGenerals.collectAsState()
        val isLoading by viewModel.isLoading.collectAsState()
        val hasNextPage by viewModel.hasNextPage.collectAsState()
        val totalItems by viewModel.totalItems.collectAsState()
        val totalWeight by viewModel.totalWeight.collectAsState()

        // The content lambda does not apply the Scaffold's inner padding, which is what the
        // SuppressLint annotation on ContentArea is there for.
        Scaffold(
            modifier = modifier,
            snackbarHost = {
                SnackbarHost(hostState = snackbarHostState) { data ->
                    Snackbar(snackbarData = data)
                }
            },
            floatingActionButton = { ScrollToTopFab(listState) }
        ) {
            Surface(
                modifier = Modifier.fillMaxSize(),
                color = Color.White
            ) {
                // The 80 dp bottom padding lets the last item scroll clear of the floating button
                // area.
                LazyColumn(
                    contentPadding = PaddingValues(bottom = 80.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    state = listState,
                    modifier = Modifier.fillMaxWidth()
                ) {

                    item {
                        // The filter area is the first list item, so it scrolls away with the
                        // cards. It receives this same view model instance, which is where
                        // load-more later reads the selections from.
                        DropdownScreen(viewModel)
                    }

                    item {
                        // Both totals come straight from the view model's flows and are
                        // interpolated with toString. They are not computed from the cards loaded
                        // so far.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp, vertical = 16.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.Top,

                        ) {
                            Text(
                                "تعداد کل:  $totalItems",
                                color = Color(0xFF5C6353),
                                fontWeight = FontWeight.Bold
                            )
                            Text(
                                "وزن کل:  $totalWeight",
                                color = Color(0xFF5C6353),
                                fontWeight = FontWeight.Bold
                                )
                        }
                    }

                    // Items are addressed by index with no key, so per-card remembered state such
                    // as the image-dialog flag stays with the position. For example, if the list
                    // is reloaded, a dialog open on the third card would now belong to whatever
                    // record lands third.
                    items(whGenerals.size) { index ->
                        val whGeneral = whGenerals[index]
                        InfoCard(whGeneral)
                    }

                    // While loading, a spinner item is shown below the cards.
                    if (isLoading) {
                        item {
                            LoadingIndicator()
                        }
                    }

                    // This condition is the negation of the spinner's, so the list ends in either
                    // the spinner, the button or nothing. If loadMore sets isLoading at once, the
                    // button vanishes while a page is in flight.
                    if (!isLoading && hasNextPage) {
                        item {
                            BaseButton(
                                text = getString(R.string.load_more),
                                onClick = {
                                    viewModel.loadMore(
                                        viewModel.getSelectedCode(),
                                        viewModel.getSelectedOwner(),
                                        viewModel.getSelectedType(),
                                        viewModel.getSelectedNumber(),
                                        viewModel.getSelectedStore(),
                                        viewModel.getSelectedGA(),
                                        viewModel.getSelectedOunceMin(),
                                        viewModel.getSelectedOunceMax(),
                                        viewModel.getSelectedAyarMin(),
                                        viewModel.getSelectedAyarMax()
                                    )
                                },
                                modifier = Modifier.padding(horizontal = 16.dp)
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Renders one record as a three-column card. Its only local state is whether the full-screen
     * image dialog is open.
     */
    @Composable
    fun InfoCard(whGeneral: WHGeneralDTO) {

        // Remembered per list position, because the LazyColumn supplies no item keys.
        var showImageFullScreen by remember { mutableStateOf(false) }

        Box(modifier = Modifier.padding(horizontal = 16.dp)) {
            BaseInfoCard {
                // IntrinsicSize.Min makes the row as tall as its tallest column, so the
                // fillMaxHeight children stretch to match and the info button can be centred
                // vertically.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Min),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // The weights 0.1, 0.5 and 0.4 sum to 1, so the row is split into 10%, 50% and
                    // 40% of its width.
                    Box(
                        modifier = Modifier
                            .weight(0.1f)
                            .fillMaxHeight(),
                        contentAlignment = Alignment.Center
                    ) {
                        // QCActivity receives the record's rcode under "rcode" and the flag
                        // "openTab1" set to true. Those key strings must match what QCActivity
                        // reads.
                        IconButton(
                            onClick = {
                                val intent = Intent(this@AnbarActivity, QCActivity::class.java)
                                intent.putExtra("rcode", whGeneral.rcode)
                                intent.putExtra("openTab1", true)
                                startActivity(intent)
                            }
                        ) {
                            Icon(imageVector = Icons.Default.Info, contentDescription = null)
                        }
                    }
                    Column(
                        modifier = Modifier
                            .weight(0.5f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // rcode is passed as is, while each nullable text field falls back to "-"
                        // when null.
                        InfoRow("کد:", whGeneral.rcode)
                        InfoRow("نام:", whGeneral.name ?: "-")
                        InfoRow("نوع:", whGeneral.type ?: "-")
                        InfoRow("رقم:", whGeneral.variety ?: "-")
                        // weight is stringified directly, without the null fallback the other
                        // fields use.
                        InfoRow("مانده:", whGeneral.weight.toString())
                        InfoRow("مالک:", whGeneral.owner ?: "-")
                        InfoRow("محل استقرار:", whGeneral.location ?: "-")
                        InfoRow("وضعیت تخصیص:", whGeneral.ga ?: "-")
                        InfoRow("کد تخصیص:", whGeneral.codeRa ?: "-")
                    }
                    Column(
                        modifier = Modifier
                            .weight(0.4f)
                            .fillMaxHeight(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Without an imagePath, no image slot is reserved and this column shows
                        // only the ounce, ayar and warehouse rows.
                        if (whGeneral.imagePath != null) {
                            val painter = rememberAsyncImagePainter(
                                ImageRequest.Builder(LocalContext.current)
                                    .data(whGeneral.imagePath)
                                    .crossfade(true)
                                    .placeholder(R.drawable.ic_image_broken)       // تصویر پیش‌فرض هنگام لودینگ
                                    .error(R.drawable.ic_image_broken)             // تصویر در صورت خطا
                                    .transformations(CircleCropTransformation())   // گرد کردن تصویر
                                    .build()
                            )

                            // The 80 dp square is clipped to a circle and given a light grey
                            // background, which shows behind the image while it loads.
                            Image(
                                painter = painter,
                                contentDescription = "Image",
                                modifier = Modifier
                                    .size(80.dp)
                                    .padding(bottom = 4.dp)
                                    .align(Alignment.CenterHorizontally)
                                    .clip(CircleShape)
                                    .background(Color(0xFFF0F0F0))
                                    .clickable(enabled = painter.state is AsyncImagePainter.State.Success) {
                                        showImageFullScreen = true
                                    }
                                    ,
                                contentScale = ContentScale.Crop
                            )
                        }
                        // ounce and ayar are nullable, so each is stringified only when present
                        // and otherwise shown as "-".
                        InfoRow("انس:", whGeneral.ounce?.toString() ?: "-")
                        InfoRow("عیار:", whGeneral.ayar?.toString() ?: "-")
                        InfoRow("انبار:", whGeneral.warehouse ?: "-")
                    }
                }
                Spacer(modifier = Modifier.height(8.dp))
            }

            // The dialog lives inside this card's Box. onDismiss, which resets the flag, is the
            // only path shown that closes it.
            if (showImageFullScreen) {
                FullDialogImageViewer(
                    imageUrl = whGeneral.imagePath,
                    onDismiss = { showImageFullScreen = false }
                )
            }
        }
    }

}
