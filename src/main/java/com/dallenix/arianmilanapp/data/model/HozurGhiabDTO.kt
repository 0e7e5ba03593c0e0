package com.dallenix.arianmilanapp.data.model

import com.google.gson.annotations.SerializedName

/**
 * مدل داده‌ای برای دریافت اطلاعات یک فرد در لیست حضور و غیاب.
 */
data class HozurGhiabDTO(
    @SerializedName("code_pid")
    val codePid: String = "",

    @SerializedName("pw_code")
    val pwCode: String = "",

    @SerializedName("name")
    val name: String = "",

    @SerializedName("last_name")
    val lastName: String = "",

    @SerializedName("dep")
    val department: String = "", // واحد سازمانی

    @SerializedName("nationality")
    val nationality: String = "", // ملیت

    @SerializedName("image_path")
    val imagePath: String = ""
)
