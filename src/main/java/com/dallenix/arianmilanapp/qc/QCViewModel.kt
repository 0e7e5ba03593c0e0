/*
 * Holds the state behind the QC test screens as read-only flows: a paged QC test list for the
 * second tab, one selected test item, the PDF files of one QC code, and a single PDF download.
 * Each network call goes through RetrofitInstance.api. It raises and lowers the one shared
 * isLoading flag and sends failure text on errorFlow. The list is paged by clearStateAndLoad,
 * which empties it and loads page 1, and by loadMore, which advances the page. getQCTestList
 * itself only appends, so the two entry points must be paired. TAB1 is accepted by both entry
 * points but triggers nothing.
 */
package com.dallenix.arianmilanapp.qc

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dallenix.arianmilanapp.R
import com.dallenix.arianmilanapp.ResourceProvider
import com.dallenix.arianmilanapp.data.api.RetrofitInstance
import com.dallenix.arianmilanapp.data.model.QCTestDtO
import com.dallenix.arianmilanapp.data.model.pdfDTO.QCTestPDFDTO
import com.dallenix.arianmilanapp.utils.savePdfToCache
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException
import java.io.IOException

/**
 * resourceProvider supplies the localized prefixes put in front of each error message.
 */
class QCViewModel (
    private val resourceProvider: ResourceProvider
) : ViewModel() {
    /**
     * Grows page by page; only clearStateAndLoad empties it.
     */
    private val _qcTestList = MutableStateFlow<List<QCTestDtO>>(emptyList())
    val qcTestList: StateFlow<List<QCTestDtO>> = _qcTestList

    /**
     * Mirrors the server's count field for the current query, and is 0 when the body or count is
     * missing or after a reset.
     */
    private val _tab2TotalItems = MutableStateFlow(0)
    val tab2TotalItems: StateFlow<Int> = _tab2TotalItems
    // Filters for tab2
    data class Tab2Filters(
        val codeQC: String = "",
        val scode: String = "",
        val rcode: String = ""
    )
    /**
     * Only updateTab2Filters writes this, and no request reads it; callers pass the codes to
     * clearStateAndLoad and loadMore themselves.
     */
    private val _tab2Filters = MutableStateFlow(Tab2Filters())
    val tab2Filters = _tab2Filters.asStateFlow()

    /**
     * Reset to an empty QCTestPDFDTO at the start of every getQCPDFList call.
     */
    private val _qcPDFList = MutableStateFlow<QCTestPDFDTO>(QCTestPDFDTO())
    val qcPDFList = _qcPDFList.asStateFlow()

    /**
     * Written by getQCTestItem, by every successful list page and by setSelectedQCTestItem; an
     * empty QCTestDtO means nothing matched.
     */
    private val _selectedQCTestItem = MutableStateFlow<QCTestDtO>(QCTestDtO())
    val selectedQCTestItem: StateFlow<QCTestDtO> = _selectedQCTestItem

    /**
     * With no replay or buffer, a message emitted while nothing collects is dropped, and emit
     * waits until current collectors take it.
     */
    private val _errorFlow = MutableSharedFlow<String>()
    val errorFlow = _errorFlow.asSharedFlow()
    private val _isLoading = MutableStateFlow(false)
    val isLoading = _isLoading.asStateFlow()
    private fun setLoading(value: Boolean) {
        _isLoading.value = value
    }
    /**
     * A null body or null next reads as false.
     */
    private val _hasNextPage = MutableStateFlow(false)
    val hasNextPage = _hasNextPage.asStateFlow()
    private var tab1CurrentPage = 1
    /**
     * The page number sent by the next getQCTestList request; it starts at 1 and is reset there by
     * clearStateAndLoad.
     */
    private var tab2CurrentPage = 1
    /**
     * Holds only the latest list job; loadMore overwrites it without cancelling, so
     * clearStateAndLoad cancels just the most recent one.
     */
    private var loadJob: Job? = null
    // The running PDF list fetch, cancelled when the next dialog resets the list.
    private var pdfListJob: Job? = null
    /**
     * Passed as the page size to both list requests.
     */
    private var PAGE_SIZE = 50 //can be change
    var savedTabIndex: Int = 1

    /**
     * Runs in the caller's coroutine. It returns the cached file's absolute path, or null after a
     * non-success code, a null body or any exception. CancellationException is rethrown so the
     * broad catch below doesn't swallow cancellation of the caller.
     */
    suspend fun fetchQCPdf(pdfUrl: String, fileName: String, context: Context): String? {
        var pdfFilePath: String? = null
        try {
            _isLoading.value = true
            val response = RetrofitInstance.api.getPublicPdf(pdfUrl)
            if (response.isSuccessful && response.body() != null) {
                val file = savePdfToCache(context, response.body()!!, fileName)
                pdfFilePath = file.absolutePath
            } else {
                _errorFlow.emit("API Error: ${response.code()}")
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            _errorFlow.emit("Error: ${e.message}")
        } finally {
            _isLoading.value = false
        }
        return pdfFilePath
    }
    /**
     * The old job is cancelled before the list is cleared so that a late reply for an earlier
     * codeQC can't append to the new list. Exceptions other than HttpException and IOException are
     * not caught here.
     */
    fun getQCPDFList(codeQC: String = "") {
        pdfListJob?.cancel()
        _qcPDFList.value = QCTestPDFDTO()
        pdfListJob = viewModelScope.launch {
            try {
                setLoading(true)
                val response = RetrofitInstance.api.getQCPDFList(codeQC)
                if (response.isSuccessful) {
                    val result = response.body()?.results ?: emptyList()
                    if (result.isNotEmpty()) {
                        // Only the first result's pdfFiles are used; appending to the just-cleared
                        // value amounts to replacing it.
                        val pdfList = result.first().pdfFiles
                        _qcPDFList.value =
                            _qcPDFList.value.copy(pdfFiles = _qcPDFList.value.pdfFiles + pdfList)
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
                setLoading(false)
            }
        }
    }

    /**
     * This job is not kept in loadJob, so clearStateAndLoad does not cancel it.
     */
    fun getQCTestItem(codeQC: String = "", rcode: String = "") {
        viewModelScope.launch {
            try {
                setLoading(true)
                // This always requests page 1 and passes an empty scode.
                // Only the first match is kept as the selected item.
                val response =
                    RetrofitInstance.api.getQCTestList(1, PAGE_SIZE, codeQC, "", rcode)
                if (response.isSuccessful) {
                    val result = response.body()?.results ?: emptyList()
                    if (result.isNotEmpty()) {
                        _selectedQCTestItem.value = result.first()
                    } else {
                        _selectedQCTestItem.value = QCTestDtO()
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
                setLoading(false)
            }
        }
    }

    fun getQCTestList(codeQC: String = "", scode: String = "", rcode: String = "") {
        loadJob = viewModelScope.launch {
            try {
                setLoading(true)
                val response =
                    RetrofitInstance.api.getQCTestList(
                        tab2CurrentPage,
                        PAGE_SIZE,
                        codeQC,
                        scode,
                        rcode
                    )
                if (response.isSuccessful) {
                    val result = response.body()?.results ?: emptyList()
                    // Results are appended to what is already held, so page 2 extends page 1. A
                    // caller that wants a fresh list must go through clearStateAndLoad, which
                    // cancels a list still loading, empties the list and resets the page to 1 first.
                    _qcTestList.value = _qcTestList.value + result
                    // The nullable comparison treats a missing next as no further page.
                    _hasNextPage.value = response.body()?.next == true
                    _tab2TotalItems.value = response.body()?.count ?: 0
                    // Each successful page resets the selection. For example, after loadMore
                    // fetches page 2 the selection becomes page 2's first item, and an empty page
                    // clears it.
                    if (result.isNotEmpty()) {
                        _selectedQCTestItem.value = result.first()
                    } else {
                        _selectedQCTestItem.value = QCTestDtO()
                    }
                } else {
                    // This rolls back loadMore's increment. For example, the page moves from 2 to
                    // 3, the call returns 500, and the page goes back to 2. On page 1 the counter
                    // stays at 1.
                    if (tab2CurrentPage > 1) tab2CurrentPage -= 1
                    _errorFlow.emit(resourceProvider.getString(R.string.api_error) + ": ${response.code()}")
                }
            } catch (e: HttpException) {
                e.printStackTrace()
                if (tab2CurrentPage > 1) tab2CurrentPage -= 1
                _errorFlow.emit(resourceProvider.getString(R.string.network_error) + ": ${e.message}")
            } catch (e: IOException) {
                e.printStackTrace()
                if (tab2CurrentPage > 1) tab2CurrentPage -= 1
                _errorFlow.emit(resourceProvider.getString(R.string.io_error) + ": ${e.message}")
            } finally {
                setLoading(false)
            }
        }
    }

    /**
     * It resets the page, total, list and paging flag before launching, so the new request asks
     * for page 1 and its results are not appended to the old query's rows.
     */
    fun clearStateAndLoad(
        tab: TabType,
        codeQC: String = "",
        scode: String = "",
        rcode: String = ""
    ) {
        when (tab) {
            TabType.TAB2 -> {
                loadJob?.cancel()
                tab2CurrentPage = 1
                _tab2TotalItems.value = 0
                _qcTestList.value = emptyList()
                _hasNextPage.value = false
                // Cleared here because the cancelled job runs its finally block only when it next
                // resumes.
                _isLoading.value = false
                getQCTestList(codeQC, scode, rcode)
            }

            else -> {}
        }
    }

    /**
     * Nothing here checks hasNextPage or isLoading. The codes passed in should match those given
     * to clearStateAndLoad, or rows from a different query get appended to the same list.
     */
    fun loadMore(
        tab: TabType,
        codeQC: String = "",
        scode: String = "",
        rcode: String = ""
    ) {
        when (tab) {
            TabType.TAB2 -> {
                // The page counter moves forward before the request is made and is put back if the
                // call fails, so the next loadMore asks for the same page again.
                tab2CurrentPage++
                getQCTestList(codeQC, scode, rcode)
            }

            else -> {}
        }
    }

    /**
     * The next successful list page overwrites this choice.
     */
    fun setSelectedQCTestItem(item: QCTestDtO) {
        _selectedQCTestItem.value = item
    }

    /**
     * Only TAB2 has behaviour in clearStateAndLoad and loadMore.
     */
    enum class TabType {
        TAB1,
        TAB2
    }

    /**
     * All three fields are replaced together; passing an empty string clears that filter.
     */
    fun updateTab2Filters(codeQC: String, scode: String, rcode: String) {
        _tab2Filters.value = Tab2Filters(codeQC, scode, rcode)
    }

}
