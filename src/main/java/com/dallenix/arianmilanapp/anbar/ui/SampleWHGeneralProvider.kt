/*
 * Supplies sample WHGeneralDTO values for Compose previews; the tooling renders the annotated
 * preview once per element of values.
 */
package com.dallenix.arianmilanapp.anbar.ui

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.dallenix.arianmilanapp.data.model.WHGeneralDTO

class SampleWHGeneralProvider : PreviewParameterProvider<WHGeneralDTO> {
    /**
     * This sequence holds one element, so the preview shows a single card; its constructor
     * arguments are positional.
     */
    override val values = sequenceOf(
        WHGeneralDTO(
            "001122",
            "طلای نمونه",
            "سکه",
            "تمام بهار",
            150f,
            2f,
            750f,
            "تهران",
            "رزرو شده",
            "RA777",
            "raowner",
            "شرکت نمونه",
            "قفسه 3",
            ""
        ),
    )
}
