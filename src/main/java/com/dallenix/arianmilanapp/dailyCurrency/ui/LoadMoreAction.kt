/*
 * Click handler that calls the view model's loadMore on every invocation.
 */
package com.dallenix.arianmilanapp.dailyCurrency.ui

import com.dallenix.arianmilanapp.dailyCurrency.DailyCurrencyViewModel

internal class LoadMoreAction(
    private val viewModel: DailyCurrencyViewModel,
) : () -> Unit {

    override fun invoke() {
        viewModel.loadMore()
    }
}
