/*
 * Gson-mapped record that pairs an item's scode, title and weight with its start date in two forms
 * and an inProgressDays count.
 */
package com.dallenix.arianmilanapp.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only scodeExistsInPrediction is a Boolean, read from its snake_case key and defaulting to false;
 * weight and inProgressDays are strings and must be parsed before any arithmetic.
 */
data class TolidInlineProductionDto(
    @SerializedName("scode")
    val scode: String = "",

    @SerializedName("title")
    val title: String = "",

    @SerializedName("weight")
    val weight: String = "",

    @SerializedName("startDate")
    val startDate: String = "",

    @SerializedName("inProgressDays")
    val inProgressDays: String = "",

    @SerializedName("startDateShamsi")
    val startDateShamsi: String = "",

    @SerializedName("scode_exists_in_prediction")
    val scodeExistsInPrediction: Boolean = false
)
