package com.dallenix.arianmilanapp.data.model

import com.google.gson.annotations.SerializedName

/**
 * مدل داده‌ای برای ارسال نام کاربری و رمز عبور جهت دریافت توکن (Login).
 */
data class TokenRequest(
    @SerializedName("username")
    val username: String,

    @SerializedName("password")
    val password: String
)
