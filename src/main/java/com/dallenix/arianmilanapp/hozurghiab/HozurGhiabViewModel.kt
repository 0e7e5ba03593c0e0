/*
 * Loads a paged list of HozurGhiabDTO records from one of two API endpoints, chosen by isPresent,
 * and publishes the accumulated list, total count, next-page flag, loading flag and error messages
 * as flows. fetchList stores the filters and appends each fetched page, loadMore moves to the next
 * page with those stored filters, and clearStateAndLoad empties everything before a fresh fetch.
 * The filter fields and currentPage are mutable state shared by these three calls.
 */
package com.dallenix.arianmilanapp.hozurghiab

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dallenix.arianmilanapp.R
import com.dallenix.arianmilanapp.ResourceProvider
import com.dallenix.arianmilanapp.data.api.RetrofitInstance
import com.dallenix.arianmilanapp.data.model.HozurGhiabDTO
import java.io.IOException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException

class HozurGhiabViewModel(private val resourceProvider: ResourceProvider) : ViewModel() {
    private val _hozurGhiab = MutableStateFlow<List<HozurGhiabDTO>>(emptyList())
    val hozurGhiab: StateFlow<List<HozurGhiabDTO>> = _hozurGhiab

    private val _totalItems = MutableStateFlow(0)
    val totalItems: StateFlow<Int> = _totalItems

    /**
     * Has no replay, so an error emitted while nothing is collecting is not delivered to a later
     * collector.
     */
    private val _errorFlow = MutableSharedFlow<String>()
    val errorFlow: SharedFlow<String> = _errorFlow

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    private val _hasNextPage = MutableStateFlow(false)
    val hasNextPage: StateFlow<Boolean> = _hasNextPage

    /**
     * One-based page number sent with each request; loadMore raises it and a failed request lowers
     * it again, never below 1.
     */
    private var currentPage = 1
    private val PAGE_SIZE = 50
    private var currentIsPresent = true
    private var currentPwCode = ""
    private var currentName = ""
    private var currentLastName = ""
    private var currentDep = ""
    /**
     * Holds the most recently launched load so clearStateAndLoad can cancel it.
     */
    private var loadJob: Job? = null

    init {
        // The first load asks for the isPresent list, page 1, with every filter empty.
        fetchList(true)
    }

    fun clearStateAndLoad(
        isPresent: Boolean,
        pwCode: String = "",
        name: String = "",
        lastName: String = "",
        dep: String = ""
    ) {
        // Reset before fetching, because fetchList appends results to the current list rather than
        // replacing it; a list still loading is cancelled so it cannot append to the new one.
        loadJob?.cancel()
        currentPage = 1
        _totalItems.value = 0
        _hozurGhiab.value = emptyList()
        _hasNextPage.value = false
        _isLoading.value = false
        fetchList(isPresent, pwCode, name, lastName, dep)
    }

    fun fetchList(
        isPresent: Boolean,
        pwCode: String = "",
        name: String = "",
        lastName: String = "",
        dep: String = ""
    ) {
        // Remembered so loadMore asks for the same list kind with the same filters.
        currentIsPresent = isPresent
        currentPwCode = pwCode
        currentName = name
        currentLastName = lastName
        currentDep = dep
        loadJob = viewModelScope.launch {
            try {
                _isLoading.value = true
                val response = if (isPresent)
                    RetrofitInstance.api.getHozurList(name, lastName, dep, pwCode, currentPage, PAGE_SIZE)
                else
                    RetrofitInstance.api.getGhiabList(name, lastName, dep, pwCode, currentPage, PAGE_SIZE)

                if (response.isSuccessful) {
                    val body = response.body()
                    // A null body or null results leaves the list unchanged, while the next two
                    // lines still set hasNextPage to false and the count to 0.
                    body?.results?.let { newItems ->
                        _hozurGhiab.value = _hozurGhiab.value + newItems
                    }
                    _hasNextPage.value = body?.next ?: false
                    _totalItems.value = body?.count ?: 0
                } else {
                    // For example, a failed page 3 sets currentPage back to 2, and a failed page 1
                    // leaves it at 1.
                    if (currentPage > 1) currentPage -= 1
                    val errorMsg = "${resourceProvider.getString(R.string.api_error)}: ${response.code()}"
                    _errorFlow.emit(errorMsg)
                }
            } catch (e: HttpException) {
                e.printStackTrace()
                if (currentPage > 1) currentPage -= 1
                val errorMsg = "${resourceProvider.getString(R.string.network_error)}: ${e.message}"
                _errorFlow.emit(errorMsg)
            } catch (e: IOException) {
                e.printStackTrace()
                if (currentPage > 1) currentPage -= 1
                val errorMsg = "${resourceProvider.getString(R.string.io_error)}: ${e.message}"
                _errorFlow.emit(errorMsg)
            } finally {
                // Runs on success, on failure and on cancellation, so the loading flag is cleared
                // on every exit path.
                _isLoading.value = false
            }
        }
    }

    /**
     * Advances the page before fetching; a failed request puts it back, so the next call asks for
     * the same page again.
     */
    fun loadMore() {
        currentPage++
        fetchList(currentIsPresent, currentPwCode, currentName, currentLastName, currentDep)
    }
}
