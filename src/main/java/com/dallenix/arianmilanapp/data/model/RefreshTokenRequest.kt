package com.dallenix.arianmilanapp.data.model

import com.google.gson.annotations.SerializedName

/**
 * مدل داده‌ای برای درخواست تولید توکن‌های جدید با استفاده از Refresh Token.
 */
data class RefreshTokenRequest(
    @SerializedName("refresh")
    val refresh: String
)
