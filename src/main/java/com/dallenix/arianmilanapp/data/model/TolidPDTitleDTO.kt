/*
 * Gson-mapped record holding scode, lineSeries, lineCode, a weightIN and weightOUT pair, and their
 * diff, all as strings.
 */
package com.dallenix.arianmilanapp.data.model

import com.google.gson.annotations.SerializedName

/**
 * diff is taken as sent in the JSON and is not computed from weightIN and weightOUT here; every
 * field defaults to empty.
 */
data class TolidPDTitleDTO(
    @SerializedName("scode")
    val scode: String = "",

    @SerializedName("lineSeries")
    val lineSeries: String = "",

    @SerializedName("lineCode")
    val lineCode: String = "",

    @SerializedName("weightIN")
    val weightIN: String = "",

    @SerializedName("weightOUT")
    val weightOUT: String = "",

    @SerializedName("diff")
    val diff: String = ""
)
