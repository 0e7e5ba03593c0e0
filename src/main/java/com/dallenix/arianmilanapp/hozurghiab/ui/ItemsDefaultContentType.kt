/*
 * Content-type function returning null for any item it receives.
 */
package com.dallenix.arianmilanapp.hozurghiab.ui

object ItemsDefaultContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
