/*
 * Describes one item record that Gson maps to and from JSON, storing the key image_path as
 * imagePath while every other key matches its property name.
 */
package com.dallenix.arianmilanapp.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only ounce and ayar accept null, weight is a non-null Float, and the remaining eleven fields are
 * non-null Strings, none with a default value.
 */
data class WHGeneralDTO(
    @SerializedName("rcode") val rcode: String,
    @SerializedName("name") val name: String,
    @SerializedName("type") val type: String,
    @SerializedName("variety") val variety: String,
    @SerializedName("weight") val weight: Float,
    @SerializedName("ounce") val ounce: Float?,
    @SerializedName("ayar") val ayar: Float?,
    @SerializedName("warehouse") val warehouse: String,
    @SerializedName("ga") val ga: String,
    @SerializedName("codeRa") val codeRa: String,
    @SerializedName("raOwner") val raOwner: String,
    @SerializedName("owner") val owner: String,
    @SerializedName("location") val location: String,
    @SerializedName("image_path") val imagePath: String
)
