/*
 * Gson model for one row of the faravari list, mapping each JSON key to a Kotlin property through
 * @SerializedName.
 */
package com.dallenix.arianmilanapp.data.model.faravari

import com.google.gson.annotations.SerializedName

/**
 * The two weight sums are the only Float fields and the only ones with no default value, so
 * callers must handle null for them.
 */
data class FaravariListDto(
    @SerializedName("scode") val scode: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("startDate") val startDate: String = "",
    @SerializedName("endDate") val endDate: String = "",
    @SerializedName("sum_weight_in") val sumWeightIN: Float?,
    @SerializedName("sum_weight_out")  val sumWeightOUT: Float?,
    @SerializedName("diffWeight") val diffWeight: String = "",
    @SerializedName("diffAyar") val diffAyar: String = ""
)
