/*
 * Gson model pairing an scode with a desc text, both defaulting to empty strings.
 */
package com.dallenix.arianmilanapp.data.model

import com.google.gson.annotations.SerializedName

data class TolidDescriptionDTO(
    @SerializedName("scode")
    val scode: String = "",
    @SerializedName("desc")
    val desc: String = "",
)
