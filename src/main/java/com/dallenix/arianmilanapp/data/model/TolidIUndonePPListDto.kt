/*
 * Gson-mapped record of scode, title and weight; every value is a string that defaults to empty.
 */
package com.dallenix.arianmilanapp.data.model

import com.google.gson.annotations.SerializedName

data class TolidIUndonePPListDto(
    @SerializedName("scode")
    val scode: String = "",

    @SerializedName("title")
    val title: String = "",

    @SerializedName("weight")
    val weight: String = ""
)
