/*
 * Carries one record of seventeen text fields that Gson fills from JSON. Each property takes its
 * value from the exact key in its SerializedName annotation.
 */
package com.dallenix.arianmilanapp.data.model

import com.google.gson.annotations.SerializedName

/**
 * All fields are Strings, so values arrive as raw text and any number parsing is left to callers.
 * The "" defaults give a no-argument constructor, so a missing key reads as an empty string. The
 * keys mix underscores and casing, so a property can be renamed but its annotation value must stay
 * as it is.
 */
data class DailyCurrencyListDto(
    @SerializedName("code_DCP") val codeDCP: String = "",
    @SerializedName("date") val date: String = "",
    @SerializedName("jami") val jami: String = "",
    @SerializedName("harat") val harat: String = "",
    @SerializedName("tehran") val tehran: String = "",
    @SerializedName("bonBast") val bonBast: String = "",
    @SerializedName("havale_Shakhs") val havaleShakhs: String = "",
    @SerializedName("havale_Sherkat") val havaleSherkat: String = "",
    @SerializedName("eskenas_MM") val eskenasMM: String = "",
    @SerializedName("havaleh_MM") val havalehMM: String = "",
    @SerializedName("havaleh_Euro") val havalehEuro: String = "",
    @SerializedName("euro") val euro: String = "",
    @SerializedName("dscrp1") val dscrp1: String = "",
    @SerializedName("derham") val derham: String = "",
    @SerializedName("dscrp2") val dscrp2: String = "",
    @SerializedName("roupi") val roupi: String = "",
    @SerializedName("dateShamsi") val dateShamsi: String = ""
)
