/*
 * Content-type function that returns null for every entry, so all cards share one type.
 */
package com.dallenix.arianmilanapp.dailyCurrency.ui

import com.dallenix.arianmilanapp.data.model.DailyCurrencyListDto

internal object ItemsContentTypeDefault : (DailyCurrencyListDto) -> Nothing? {
    override fun invoke(item: DailyCurrencyListDto): Nothing? = null
}
