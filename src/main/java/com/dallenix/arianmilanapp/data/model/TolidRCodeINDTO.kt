/*
 * Holds one record of seven string fields that Gson reads from or writes to JSON, with each JSON
 * key matching its property name.
 */
package com.dallenix.arianmilanapp.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to an empty string, so the class can be built with no arguments, and weight
 * and number are kept as text rather than numbers.
 */
data class TolidRCodeINDTO(
    @SerializedName("scode") val scode: String = "",
    @SerializedName("rcode") val rcode: String = "",
    @SerializedName("subcodePP") val subcodePP: String = "",
    @SerializedName("rcodeName") val rcodeName: String = "",
    @SerializedName("weight") val weight: String = "",
    @SerializedName("number") val number: String = "",
    @SerializedName("loc") val loc: String = ""
)
