package com.dallenix.arianmilanapp.dailyCurrency

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dallenix.arianmilanapp.R
import com.dallenix.arianmilanapp.ResourceProvider
import com.dallenix.arianmilanapp.data.api.RetrofitInstance
import com.dallenix.arianmilanapp.data.model.DailyCurrencyListDto

import java.io.IOException

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

import retrofit2.HttpException

class DailyCurrencyViewModel(private val resourceProvider: ResourceProvider) :ViewModel(){

    private val _dailyCurrencyList = MutableStateFlow<List<DailyCurrencyListDto>>(emptyList())
    val dailyCurrencyList: StateFlow<List<DailyCurrencyListDto>> = _dailyCurrencyList


    private val _totalItems = MutableStateFlow(0)
    val totalItems: StateFlow<Int> = _totalItems

    /**
     * No replay buffer, so an error emitted while nothing is collecting is dropped rather than
     * shown later.
     */
    private val _errorFlow = MutableSharedFlow<String>() // Flow برای رویدادهای خطا
    val errorFlow: SharedFlow<String> = _errorFlow

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading


    private val _hasNextPage = MutableStateFlow(false)
    val hasNextPage: StateFlow<Boolean> = _hasNextPage

    private var currentPage: Int = 1
    private var PAGE_SIZE: Int = 50
    // The date of the last request, so loadMore asks for the next page of the same date.
    private var currentDateShamsi: String = ""
    private var loadJob: Job? = null

    /**
     * The first page loads as soon as the model is created, with an empty date filter.
     */
    init {
        getDailyCurrencyList()
    }


    fun getDailyCurrencyList(dateShamsi: String = "") {
        currentDateShamsi = dateShamsi
        loadJob = viewModelScope.launch {
            try {
                // نمایش لودینگ
                setLoading(true)
                val response =
                    RetrofitInstance.api.getDailyCurrencyList(currentPage, PAGE_SIZE,dateShamsi)
                if (response.isSuccessful) {
                    response.body()?.results?.let {
                        // Pages are appended, not replaced; a fresh query must clear the list
                        // first or old rows stay.
                        _dailyCurrencyList.value = _dailyCurrencyList.value + it
                    }
                    // A missing body or a next value other than true both mean no further page.
                    _hasNextPage.value = response.body()?.next == true
                    // A missing body or count resets the total to zero.
                    _totalItems.value = response.body()?.count ?: 0

                } else {
                    // A non-2xx response does not throw; it is reported with its status code and
                    // the list is left unchanged. The page is put back so a retry asks for it again.
                    if (currentPage > 1) currentPage -= 1
                    _errorFlow.emit(resourceProvider.getString(R.string.api_error) + ": ${response.code()}")

                }

            } catch (e: HttpException) {
                // خطای HTTP
                e.printStackTrace()
                if (currentPage > 1) currentPage -= 1
                _errorFlow.emit(resourceProvider.getString(R.string.network_error) + ": ${e.message}")

            } catch (e: IOException) {
                // خطای ورودی/خروجی
                e.printStackTrace()
                if (currentPage > 1) currentPage -= 1
                _errorFlow.emit(resourceProvider.getString(R.string.io_error) + ": ${e.message}")

            } finally {
                // مخفی کردن لودینگ
                setLoading(false)
            }
        }
    }

    private fun setLoading(loading: Boolean) {
        _isLoading.value = loading
    }

    fun clearState(){
        loadJob?.cancel()
        currentPage = 1
        _totalItems.value = 0
        _dailyCurrencyList.value = emptyList()
        _hasNextPage.value = false
        _isLoading.value = false
    }

    /**
     * The reset runs before the fetch so the new date's results start from page 1 on an empty
     * list; a load still running is cancelled first, so its rows are not appended.
     */
    fun clearStateAndLoad(dateShamsi: String = "") {
        loadJob?.cancel()
        currentPage = 1
        _totalItems.value = 0
        _dailyCurrencyList.value = emptyList()
        _hasNextPage.value = false
        _isLoading.value = false
        getDailyCurrencyList(dateShamsi = dateShamsi)
    }
    /**
     * The page is advanced before fetching; this request is sent with the date the list was loaded
     * with. Nothing is asked while a page is still loading.
     */
    fun loadMore() {
        if (_isLoading.value) return
        currentPage++
        getDailyCurrencyList(currentDateShamsi)
    }

}
