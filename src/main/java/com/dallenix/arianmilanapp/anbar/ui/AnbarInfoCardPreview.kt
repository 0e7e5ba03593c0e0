/*
 * Renders InfoCard in the Compose preview, once for each sample WHGeneralDTO from
 * SampleWHGeneralProvider.
 */
package com.dallenix.arianmilanapp.anbar.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import com.dallenix.arianmilanapp.data.model.WHGeneralDTO

@Composable
@Preview
fun PreviewInfoCard(
    @PreviewParameter(SampleWHGeneralProvider::class) sample: WHGeneralDTO
) {
    // Creates an AnbarActivity directly, outside the Android lifecycle, only to call its InfoCard
    // member.
    AnbarActivity().InfoCard(sample)
}
