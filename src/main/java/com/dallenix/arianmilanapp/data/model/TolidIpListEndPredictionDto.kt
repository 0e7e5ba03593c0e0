/*
 * Gson-mapped record carrying lineCode, scls, title and totalWeight, plus an end point split
 * across endDate, endDateShamsi and endTime.
 */
package com.dallenix.arianmilanapp.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every property is a String that defaults to empty, so a key left out of the JSON yields an empty
 * value rather than null.
 */
data class TolidIpListEndPredictionDto(
    @SerializedName("lineCode")
    val lineCode: String = "",

    @SerializedName("scls")
    val scls: String = "",

    @SerializedName("title")
    val title: String = "",

    @SerializedName("totalWeight")
    val totalWeight: String = "",

    @SerializedName("endDate")
    val endDate: String = "",

    @SerializedName("endDateShamsi")
    val endDateShamsi: String = "",

    @SerializedName("endTime")
    val endTime: String = ""
)
