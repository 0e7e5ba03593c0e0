package com.dallenix.arianmilanapp.data.model

/**
 * مدل داده‌ای برای پاسخ حاوی توکن دسترسی و توکن بازآوری (Refresh Token).
 */
data class TokenResponse(
    val access: String, // توکن دسترسی (Access Token)

    val refresh: String // توکن بازآوری (Refresh Token)
)
