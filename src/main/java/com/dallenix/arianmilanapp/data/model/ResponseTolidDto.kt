package com.dallenix.arianmilanapp.data.model

import com.google.gson.annotations.SerializedName

// برای پارس کردن پاسخ های صفحه بندی شده 
data class ResponseTolidDto<T>(
    @SerializedName("count")    val count: Int,
    @SerializedName("next")     val next: Boolean = false,
    @SerializedName("previous") val previous: Boolean = false,
    @SerializedName("results")  val results: List<T>,
    @SerializedName("sum_total_weight")   val totalWeight: String = "-",
)
