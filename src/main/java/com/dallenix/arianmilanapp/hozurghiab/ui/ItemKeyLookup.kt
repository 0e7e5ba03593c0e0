/*
 * Maps an index to the key of the item there.
 */
package com.dallenix.arianmilanapp.hozurghiab.ui

class ItemKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {

    override fun invoke(index: Int): Any = key(items[index])
}
