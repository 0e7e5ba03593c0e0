/*
 * Requests the next page as a plain no-argument function that a list can call when it reaches its
 * end. Both states are read only inside invoke, so each call passes the code and title as they are
 * at that moment, not as they were when the object was built.
 */
package com.dallenix.arianmilanapp.faravari.ui

import androidx.compose.runtime.MutableState
import com.dallenix.arianmilanapp.faravari.FaravariViewModel

class LoadMoreAction(
    private val viewModel: FaravariViewModel,
    private val scodeState: MutableState<String>,
    private val titleState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        viewModel.loadMore(scode = scodeState.value, title = titleState.value)
    }
}

// Asks for the next page with the filters currently typed, through LoadMoreAction.
fun loadMore(viewModel: FaravariViewModel, scodeState: MutableState<String>, titleState: MutableState<String>) =
    LoadMoreAction(viewModel, scodeState, titleState)()
