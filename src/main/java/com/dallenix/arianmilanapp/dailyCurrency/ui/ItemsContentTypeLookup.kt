/*
 * Adapts a per-entry content-type function to the index-based form that LazyListScope.items
 * expects.
 */
package com.dallenix.arianmilanapp.dailyCurrency.ui

import com.dallenix.arianmilanapp.data.model.DailyCurrencyListDto

internal class ItemsContentTypeLookup(
    private val contentType: (DailyCurrencyListDto) -> Any?,
    private val items: List<DailyCurrencyListDto>,
) : (Int) -> Any? {

    /**
     * An index outside the captured list throws, so this must be the same list whose size was
     * given as the count.
     */
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
