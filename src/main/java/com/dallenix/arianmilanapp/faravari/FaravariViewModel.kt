/*
 * Backs a paged, searchable list screen with its detail dialogs by calling the shared Retrofit API
 * and publishing each result as a StateFlow. The main list grows page by page into one accumulated
 * list: currentPage and loadJob track the running request, loadMore moves forward, and the clear
 * methods start over from page 1. The dialog data (description, PD titles, RCode in and out lists,
 * PDF file list) is fetched separately, and only the PDF list is reset first. A downloaded PDF is
 * written to the cache and returned as a path. All fetches share one isLoading flag and report
 * failures as text on errorFlow.
 */
package com.dallenix.arianmilanapp.faravari

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dallenix.arianmilanapp.R
import com.dallenix.arianmilanapp.ResourceProvider
import com.dallenix.arianmilanapp.data.api.RetrofitInstance
import com.dallenix.arianmilanapp.data.model.TolidDescriptionDTO
import com.dallenix.arianmilanapp.data.model.TolidPDTitleDTO
import com.dallenix.arianmilanapp.data.model.faravari.FaravariListDto
import com.dallenix.arianmilanapp.data.model.faravari.FaravariRCodeINDTO
import com.dallenix.arianmilanapp.data.model.faravari.FaravariRCodeOUTDTO
import com.dallenix.arianmilanapp.data.model.pdfDTO.FaravariPDFDTO
import com.dallenix.arianmilanapp.utils.savePdfToCache
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException
import java.io.IOException

/**
 * resourceProvider supplies the localized prefixes for error messages, so the ViewModel never
 * touches a Context for strings.
 */
class FaravariViewModel(private val resourceProvider: ResourceProvider) : ViewModel() {

    /**
     * Accumulates every page fetched since the last clear; getFaravariList appends to it rather
     * than replacing it.
     */
    private val _faravariList = MutableStateFlow<List<FaravariListDto>>(emptyList())
    val faravariList: StateFlow<List<FaravariListDto>> = _faravariList


    private val _faravariDescription = MutableStateFlow<List<TolidDescriptionDTO>>(emptyList())

    private val _faravariPDList = MutableStateFlow<List<TolidPDTitleDTO>>(emptyList())
    val faravariPDList: StateFlow<List<TolidPDTitleDTO>> = _faravariPDList

    private val _faravariRCodeList = MutableStateFlow<List<FaravariRCodeINDTO>>(emptyList())
    val faravariRCodeList: StateFlow<List<FaravariRCodeINDTO>> = _faravariRCodeList

    private val _faravariRCodeOutList = MutableStateFlow<List<FaravariRCodeOUTDTO>>(emptyList())
    val faravariRCodeOutList: StateFlow<List<FaravariRCodeOUTDTO>> = _faravariRCodeOutList


    /**
     * Holds a single FaravariPDFDTO whose pdfFiles the UI shows; getFaravariPDFList puts it back
     * to the default value before each fetch.
     */
    private val _faravariPDFList = MutableStateFlow(FaravariPDFDTO())
    val faravariPDFList: StateFlow<FaravariPDFDTO> = _faravariPDFList

    /**
     * The server's count for the whole query, not the number of items loaded so far; 0 when the
     * body has no count.
     */
    private val _totalItems = MutableStateFlow(0)
    val totalItems: StateFlow<Int> = _totalItems

    /**
     * Has no replay or buffer, so a message emitted while nothing collects is dropped and is not
     * delivered later.
     */
    private val _errorFlow = MutableSharedFlow<String>()
    val errorFlow: SharedFlow<String> = _errorFlow

    /**
     * One flag for every request in this class, so whichever fetch finishes sets it to false even
     * if another is still running.
     */
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    /**
     * Written only by the list requests; the description, PD and RCode fetches leave it alone, so
     * opening a dialog does not hide the list's load-more button.
     */
    private val _hasNextPage = MutableStateFlow(false)
    val hasNextPage: StateFlow<Boolean> = _hasNextPage

    /**
     * Page numbers start at 1. loadMore raises the page before fetching, a failed list request puts
     * it back, and the clear methods set it back to 1.
     */
    private var currentPage = 1
    private var PAGE_SIZE = 50
    /**
     * Only the latest list request is kept here, and both clear methods cancel it; a new
     * getFaravariList call replaces the reference without cancelling the earlier job.
     */
    private var loadJob: Job? = null
    // The running PDF list fetch, cancelled when the next dialog resets the list.
    private var pdfListJob: Job? = null

    /**
     * Loads page 1 with empty filters as soon as the ViewModel is created.
     */
    init {
        getFaravariList()
    }

    /**
     * Requests currentPage with the given filters and appends the results to the accumulated list.
     * hasNextPage and totalItems are taken from the same body. Any failure steps the page back by
     * one so that the next call asks for the same page again.
     */
    fun getFaravariList(scode: String = "", title: String = "") {
        loadJob = viewModelScope.launch {
            try {
                _isLoading.value = true
                val response = RetrofitInstance.api.getFaravariList(
                    page = currentPage,
                    pageSize = PAGE_SIZE,
                    scode = scode,
                    title = title
                )

                if (response.isSuccessful) {
                    response.body()?.results?.let { newList ->
                        _faravariList.value += newList
                    }
                    // next is compared with true, so a missing body or a null next both give
                    // false.
                    _hasNextPage.value = response.body()?.next == true
                    _totalItems.value = response.body()?.count ?: 0
                } else {
                    // For example, if loadMore moved the page from 1 to 2 and the server answers
                    // 500, the page returns to 1 and the next loadMore asks for page 2 again. The
                    // page is never lowered below 1.
                    if (currentPage > 1) currentPage -= 1
                    _errorFlow.emit("${resourceProvider.getString(R.string.api_error)}: ${response.code()}")
                }
            } catch (e: HttpException) {
                e.printStackTrace()
                if (currentPage > 1) currentPage -= 1
                _errorFlow.emit("${resourceProvider.getString(R.string.network_error)}: ${e.message}")
            } catch (e: IOException) {
                e.printStackTrace()
                if (currentPage > 1) currentPage -= 1
                _errorFlow.emit("${resourceProvider.getString(R.string.io_error)}: ${e.message}")
            } finally {
                // Cancellation is not caught above, so this also runs when a clear method cancels
                // the job, and isLoading returns to false.
                _isLoading.value = false
            }
        }
    }

    /**
     * Fetches the PDF file list for one scode. Only the pdfFiles of the first result are used, and
     * they are added to the list that was just emptied.
     */
    fun getFaravariPDFList(scode: String = "") {
        // Reset before loading new data
        pdfListJob?.cancel()
        // Done before the launch, so the dialog never shows the previous scode's files while the
        // new request is in flight.
        _faravariPDFList.value = FaravariPDFDTO()

        pdfListJob = viewModelScope.launch {
            try {
                _isLoading.value = true

                val response = RetrofitInstance.api.getFaravariPDFList(
                    scode = scode
                )

                if (response.isSuccessful) {
                    // A null body or null results counts as empty, which leaves the freshly reset
                    // default in place.
                    val resultList = response.body()?.results.orEmpty()

                    if (resultList.isNotEmpty()) {

                        // Always takes the first result
                        val newPdfList = resultList.first().pdfFiles

                        // Append to existing list
                        _faravariPDFList.value =
                            _faravariPDFList.value.copy(
                                pdfFiles = _faravariPDFList.value.pdfFiles + newPdfList
                            )
                    }

                } else {
                    // The HTTP status code is added after the localized prefix so that the cause
                    // can be told apart.
                    _errorFlow.emit(resourceProvider.getString(R.string.api_error) + ": ${response.code()}")
                }
            } catch (e: HttpException) {
                e.printStackTrace()
                _errorFlow.emit(resourceProvider.getString(R.string.network_error) + ": ${e.message}")
            } catch (e: IOException) {
                e.printStackTrace()
                _errorFlow.emit(resourceProvider.getString(R.string.io_error) + ": ${e.message}")
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * Resets paging and the list without fetching. The PDF list and the dialog lists keep their
     * values.
     */
    fun clearState() {
        loadJob?.cancel()
        currentPage = 1
        _totalItems.value = 0
        _faravariList.value = emptyList()
        _hasNextPage.value = false
        _isLoading.value = false
    }

    /**
     * The reset happens before the request is launched, so the fetch always asks for page 1 and
     * appends onto an empty list; a list request still running is cancelled first.
     */
    fun clearStateAndLoad(scode: String = "", title: String = "") {
        loadJob?.cancel()
        currentPage = 1
        _totalItems.value = 0
        _faravariList.value = emptyList()
        _hasNextPage.value = false
        _isLoading.value = false
        getFaravariList(scode, title)
    }

    /**
     * Only fetchFaravariPdf uses this; the other methods write _isLoading directly.
     */
    private fun setLoading(isLoading: Boolean) {
        _isLoading.value = isLoading
    }


    /**
     * Runs in the caller's coroutine rather than viewModelScope, so it ends with the caller's
     * scope. It returns the desc of the first result, and null when the result list is empty, the
     * request fails or that desc is null. All results are appended to _faravariDescription.
     */
    suspend fun fetchFaravariDescription(code: String): String? {
        var result: String? = null
        try {
            _isLoading.value = true
            val response = RetrofitInstance.api.getTolidDescription(code)
            if (response.isSuccessful) {
                val results = response.body()?.results
                if (!results.isNullOrEmpty()) {
                    _faravariDescription.value += results
                    result = results.firstOrNull()?.desc
                }
            }else{
                _errorFlow.emit(resourceProvider.getString(R.string.api_error) + ": ${response.code()}")
            }
        } catch (e: HttpException) {
            e.printStackTrace()
            _errorFlow.emit(resourceProvider.getString(R.string.network_error) + ": ${e.message}")
        } catch (e: IOException) {
            e.printStackTrace()
            _errorFlow.emit(resourceProvider.getString(R.string.io_error) + ": ${e.message}")
        } finally {
            _isLoading.value = false
        }
        return result
    }

    /**
     * The PD list is replaced only when the body carries results. An error, or a body without
     * results, leaves the previous list in place.
     */
    suspend fun fetchFaravariPDList(code: String) {
        try {
            _isLoading.value = true
            val response = RetrofitInstance.api.getTolidPDList(scode = code)
            if (response.isSuccessful) {
                response.body()?.results?.let {
                    _faravariPDList.value = it
                }
            } else {
                _errorFlow.emit(resourceProvider.getString(R.string.api_error) + ": ${response.code()}")
            }
        } catch (e: HttpException) {
            e.printStackTrace()
            _errorFlow.emit(resourceProvider.getString(R.string.network_error) + ": ${e.message}")
        } catch (e: IOException) {
            e.printStackTrace()
            _errorFlow.emit(resourceProvider.getString(R.string.io_error) + ": ${e.message}")
        } finally {
            _isLoading.value = false
        }
    }

    /**
     * Downloads a private file and writes it to the app cache through savePdfToCache under
     * fileName. It returns the absolute path of the cached file, or null after emitting an error.
     */
    suspend fun fetchFaravariPdf(
        folder: String,
        fileName: String,
        context: Context
    ): String? {
        return try {
            setLoading(true)

            // No separator is inserted, so folder must end with one. For example, "docs/" and
            // "a.pdf" give "docs/a.pdf".
            val path = "$folder$fileName"

            val response = RetrofitInstance.api.getPrivateFile(path)

            // Returning null from inside the try still runs finally, so loading is cleared on this
            // path too.
            if (!response.isSuccessful || response.body() == null) {
                _errorFlow.emit("API Error: ${response.code()}")
                return null
            }

            // The null check just above makes this non-null assertion hold.
            val pdfFile = savePdfToCache(context, response.body()!!, fileName)
            pdfFile.absolutePath
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            _errorFlow.emit("Error: ${e.message}")
            null
        } finally {
            setLoading(false)
        }
    }

    /**
     * Fetches the RCode in list for one code. Like the PD fetch, it replaces the list only when
     * results are present.
     */
    suspend fun fetchFaravariRCodeInList(code: String) {
        try {
            _isLoading.value = true
            val response = RetrofitInstance.api.getFaravariRCodeInList(code)
            if (response.isSuccessful) {
                response.body()?.results?.let {
                    _faravariRCodeList.value = it
                }
            } else {
                _errorFlow.emit(resourceProvider.getString(R.string.api_error) + ": ${response.code()}")
            }
        } catch (e: HttpException) {
            e.printStackTrace()
            _errorFlow.emit(resourceProvider.getString(R.string.network_error) + ": ${e.message}")
        } catch (e: IOException) {
            e.printStackTrace()
            _errorFlow.emit(resourceProvider.getString(R.string.io_error) + ": ${e.message}")
        } finally {
            _isLoading.value = false
        }
    }

    /**
     * Same pattern for the RCode out list: the list is replaced on results, and an error is
     * emitted on a failed status or exception.
     */
    suspend fun fetchFaravariRCodeOutList(code: String) {
        try {
            _isLoading.value = true
            val response = RetrofitInstance.api.getFaravariRCodeOutList(code)
            if (response.isSuccessful) {
                response.body()?.results?.let {
                    _faravariRCodeOutList.value = it
                }
            } else {
                _errorFlow.emit(resourceProvider.getString(R.string.api_error) + ": ${response.code()}")
            }
        } catch (e: HttpException) {
            e.printStackTrace()
            _errorFlow.emit(resourceProvider.getString(R.string.network_error) + ": ${e.message}")
        } catch (e: IOException) {
            e.printStackTrace()
            _errorFlow.emit(resourceProvider.getString(R.string.io_error) + ": ${e.message}")
        } finally {
            _isLoading.value = false
        }
    }

    /**
     * Pass the same scode and title as the current search, or the next page will come from another
     * query and be appended to this list. For example, after page 1 this requests page 2. Nothing
     * is asked while a request is still loading.
     */
    fun loadMore(scode: String = "", title: String = "") {
            // isLoading is shared, so a running dialog or PDF fetch blocks paging as well as a
            // running list request.
            if (_isLoading.value) return
            // Raised before the request; if the request fails, getFaravariList lowers it again.
            currentPage++
            getFaravariList(scode, title)
    }
}
