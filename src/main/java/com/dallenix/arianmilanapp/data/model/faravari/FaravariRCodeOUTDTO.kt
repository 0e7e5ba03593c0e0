/*
 * Gson model for one rcodeOUT entry tied to an scode, with the same fields as the IN model.
 */
package com.dallenix.arianmilanapp.data.model.faravari

import com.google.gson.annotations.SerializedName

/**
 * Here weight comes from the plain weight key, and numeric values must be parsed from strings
 * before any arithmetic.
 */
data class FaravariRCodeOUTDTO(
    @SerializedName("scode") val scode: String = "",
    @SerializedName("rcodeOUT") val rcodeOUT: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("weight") val weight: String = "",
    @SerializedName("ayar") val ayar: String = ""
)
