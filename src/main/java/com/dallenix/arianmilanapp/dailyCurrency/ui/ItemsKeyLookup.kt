/*
 * Converts an index to a key by fetching that entry from the captured list and applying the key
 * function to it.
 */
package com.dallenix.arianmilanapp.dailyCurrency.ui

import com.dallenix.arianmilanapp.data.model.DailyCurrencyListDto

internal class ItemsKeyLookup(
    private val key: (DailyCurrencyListDto) -> Any,
    private val items: List<DailyCurrencyListDto>,
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
