/*
 * Shows one attendance record inside a card's column: a row that gives 60% of its width to six
 * labelled text fields and 40% to an optional circular photo loaded with Coil. Any missing text
 * value is shown as "N/A". Tapping the photo sets the shared showImageFullScreen flag to true.
 * HozurGhiabInfoCardHideImageAction is the counterpart that sets such a flag back to false. The
 * tap is enabled only after the image request succeeds, so placeholder and error images never open
 * the full-screen view. A fixed 8 dp spacer always follows the row.
 */
package com.dallenix.arianmilanapp.hozurghiab.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import coil.transition.CrossfadeTransition
import com.dallenix.arianmilanapp.R
import com.dallenix.arianmilanapp.data.model.HozurGhiabDTO
import com.dallenix.arianmilanapp.ui.base.InfoRow

@Composable
fun ColumnScope.HozurGhiabInfoCardContent(dto: HozurGhiabDTO, showImageFullScreen: MutableState<Boolean>) {
    val textAlignment = Alignment.Start

    // The weights on the two child columns share the row width in proportion: on a 300 dp row the
    // text gets 180 dp and the photo column 120 dp.
    Row(
        modifier = Modifier.fillMaxSize(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {

        Column(
            modifier = Modifier.weight(0.6f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = textAlignment
        ) {
            InfoRow("کد پرسنلی:", dto.codePid ?: "N/A")
            InfoRow("کد کارت ساعت:", dto.pwCode ?: "N/A")
            InfoRow("نام:", dto.name ?: "N/A")
            InfoRow("نام خانوادگی:", dto.lastName ?: "N/A")
            InfoRow("دپارت\u200cمان:", dto.department ?: "N/A")
            InfoRow("ملیت:", dto.nationality ?: "N/A")
        }

        Column(
            modifier = Modifier.weight(0.4f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = textAlignment
        ) {
            // When there is no image path, this column stays empty but still takes its 40% of the
            // width.
            if (dto.imagePath != null) {
                // One drawable serves as both the placeholder and the error image. The result is
                // circle-cropped and crossfades in over 100 ms.
                val painter = rememberAsyncImagePainter(
                    ImageRequest.Builder(LocalContext.current)
                        .data(dto.imagePath)
                        .transitionFactory(CrossfadeTransition.Factory(100))
                        .placeholder(R.drawable.ic_placeholder_profile)
                        .error(R.drawable.ic_placeholder_profile)
                        .transformations(CircleCropTransformation())
                        .build()
                )
                // The painter's state is read during composition, so the clickable's enabled flag
                // is recomputed as loading moves to Success or Error.
                val state = painter.state

                Image(
                    painter = painter,
                    contentDescription = "Image",
                    modifier = Modifier
                        .size(80.dp)
                        .padding(bottom = 4.dp)
                        .align(Alignment.CenterHorizontally)
                        .clip(CircleShape)
                        .background(Color(0xFFF0F0F0), RectangleShape)
                        .clickable(enabled = state is AsyncImagePainter.State.Success) {
                            showImageFullScreen.value = true
                        },
                    contentScale = ContentScale.Crop
                )
            }
        }
    }
    Spacer(modifier = Modifier.height(8.dp))
}
