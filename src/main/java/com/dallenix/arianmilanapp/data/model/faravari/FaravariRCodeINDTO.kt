/*
 * Gson model for one rcodeIN entry tied to an scode; every value, including weight, is kept as a
 * string.
 */
package com.dallenix.arianmilanapp.data.model.faravari

import com.google.gson.annotations.SerializedName

/**
 * The weight property is read from the JSON key weightSys, not weight as in the OUT model.
 */
data class FaravariRCodeINDTO(
    @SerializedName("scode") val scode: String = "",
    @SerializedName("rcodeIN") val rcodeIN: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("weightSys") val weight: String = "",
    @SerializedName("ayar") val ayar: String = ""
)
