package com.dallenix.arianmilanapp.data.model

import com.google.gson.annotations.SerializedName

// برای پارس کردن پاسخ‌های صفحه‌بندی شده
data class ResponseDto<T>(
    @SerializedName("count")    val count: Int,
    @SerializedName("next")     val next: Boolean = false,
    @SerializedName("previous") val previous: Boolean = false,
    @SerializedName("results")  val results: List<T>,
    @SerializedName("mandeh_sum")   val totalWeight: String = "-",
)
