/*
 * Holds the state behind three paged production lists and their detail and PDF lookups. It fetches
 * everything through RetrofitInstance.api, exposes the results as StateFlows and reports failures
 * as strings on errorFlow. clearStateAndLoad resets a tab, stores its filters, cancels the running
 * list job and requests page 1. loadMore then advances that tab's page counter and fetches again
 * with the stored filters, and each successful response appends rows and overwrites the tab's
 * count, total weight and the shared hasNextPage. The list fetches share loadJob, and the PDF list
 * fetches share pdfListJob and one TolidPDFDTO flow, so starting another of either kind cancels
 * the previous one; every fetch sets and clears the single isLoading flag.
 */
package com.dallenix.arianmilanapp.tolid

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dallenix.arianmilanapp.R
import com.dallenix.arianmilanapp.ResourceProvider
import com.dallenix.arianmilanapp.data.api.RetrofitInstance
import com.dallenix.arianmilanapp.data.model.TolidDescriptionDTO
import com.dallenix.arianmilanapp.data.model.TolidIUndonePPListDto
import com.dallenix.arianmilanapp.data.model.TolidInlineProductionDto
import com.dallenix.arianmilanapp.data.model.TolidIpListEndPredictionDto
import com.dallenix.arianmilanapp.data.model.TolidPDTitleDTO
import com.dallenix.arianmilanapp.data.model.TolidRCodeINDTO
import com.dallenix.arianmilanapp.data.model.pdfDTO.TolidPDFDTO
import com.dallenix.arianmilanapp.utils.savePdfToCache
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * The ResourceProvider is used only to turn string resources into error prefixes; the TAB2 and
 * TAB3 list fetches and the PDF download emit literal English prefixes instead.
 */
class TolidViewModel(
    private val resourceProvider: ResourceProvider
) : ViewModel() {

    /**
     * The rows of every TAB1 page loaded since the last clearStateAndLoad, in page order, because
     * each response is appended to the current value.
     */
    private val _inlineProduction = MutableStateFlow<List<TolidInlineProductionDto>>(emptyList())
    val inlineProduction: StateFlow<List<TolidInlineProductionDto>> = _inlineProduction

    /**
     * The server's count for the whole TAB1 query, not the number of rows loaded so far; it is 0
     * after a reset and when a body has no count.
     */
    private val _tab1TotalItems = MutableStateFlow(0)
    val tab1TotalItems: StateFlow<Int> = _tab1TotalItems

    /**
     * "-" marks a total weight not yet known: it is set on reset and kept when a successful body
     * has no totalWeight.
     */
    private val _tab1TotalWeights = MutableStateFlow("-")
    val tab1TotalWeights: StateFlow<String> = _tab1TotalWeights


    /**
     * TAB2 rows, accumulated across pages in the same way as inlineProduction and cleared only by
     * clearStateAndLoad(TAB2).
     */
    private val _ipListEndPrediction = MutableStateFlow<List<TolidIpListEndPredictionDto>>(emptyList())
    val ipListEndPrediction: StateFlow<List<TolidIpListEndPredictionDto>> = _ipListEndPrediction

    private val _tab2TotalItems = MutableStateFlow(0)
    val tab2TotalItems: StateFlow<Int> = _tab2TotalItems

    private val _tab2TotalWeights = MutableStateFlow("-")
    val tab2TotalWeights: StateFlow<String> = _tab2TotalWeights



    /**
     * TAB3 rows, accumulated across pages and cleared only by clearStateAndLoad(TAB3).
     */
    private val _undonePPList = MutableStateFlow<List<TolidIUndonePPListDto>>(emptyList())
    val undonePPList: StateFlow<List<TolidIUndonePPListDto>> = _undonePPList

    private val _tab3TotalItems = MutableStateFlow(0)
    val tab3TotalItems: StateFlow<Int> = _tab3TotalItems

    private val _tab3TotalWeights = MutableStateFlow("-")
    val tab3TotalWeights: StateFlow<String> = _tab3TotalWeights

    /**
     * Grows with every successful fetchTolidDescription and is never reset here, so it may hold
     * entries for several scodes.
     */
    private val _tolidDescription = MutableStateFlow<List<TolidDescriptionDTO>>(emptyList())
    val tolidDescription: StateFlow<List<TolidDescriptionDTO>> = _tolidDescription

    /**
     * Replaced whole by each successful fetchTolidPDList; a failed call leaves the previous list
     * in place.
     */
    private val _tolidPDList = MutableStateFlow<List<TolidPDTitleDTO>>(emptyList())
    val tolidPDList: StateFlow<List<TolidPDTitleDTO>> = _tolidPDList

    private val _tolidRCodeList = MutableStateFlow<List<TolidRCodeINDTO>>(emptyList())
    val tolidRCodeList: StateFlow<List<TolidRCodeINDTO>> = _tolidRCodeList

    /**
     * Starts as a default TolidPDFDTO; each PDF list request resets it to that default and then
     * fills in pdfFiles.
     */
    private val _tolidPDFList = MutableStateFlow(TolidPDFDTO())
    val tolidPDFList: StateFlow<TolidPDFDTO> = _tolidPDFList

    /**
     * Created with no replay and no buffer, so a message emitted while nothing collects is
     * dropped, and emit suspends until every active collector has taken it.
     */
    private val _errorFlow = MutableSharedFlow<String>()
    val errorFlow: SharedFlow<String> = _errorFlow

    /**
     * One flag for all fetches in this class, so it shows that some request is running, not which
     * one.
     */
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    /**
     * Written by whichever list response for any tab lands last, and reset to false by every
     * clearStateAndLoad.
     */
    private val _hasNextPage = MutableStateFlow(false)
    val hasNextPage: StateFlow<Boolean> get() = _hasNextPage

    /**
     * Page numbers start at 1. loadMore raises them before fetching, and a failed fetch lowers
     * them again, never below 1.
     */
    private var tab1CurrentPage = 1
    private var tab2CurrentPage = 1
    private var tab3CurrentPage = 1
    /**
     * Sent as pageSize with every list request for all three tabs.
     */
    private val PAGE_SIZE = 50

    /**
     * The filters of each tab's last clearStateAndLoad, so loadMore asks for the next page of the
     * same query.
     */
    data class TabFilters(
        val lineCode: String = "",
        val scls: String = "",
        val scode: String = "",
        val title: String = "",
        val weight: String = ""
    )
    /**
     * Has no entry for a tab until its first clearStateAndLoad; loadMore on such a tab uses
     * TabFilters() with every field empty.
     */
    private val tabFilters = mutableMapOf<TabType, TabFilters>()

    /**
     * The running list fetch of any tab; the tabs share hasNextPage and isLoading, so a reset
     * cancels it before its rows or flags land on the new query.
     */
    private var loadJob: Job? = null
    // The running PDF list fetch, cancelled when the next dialog resets the list.
    private var pdfListJob: Job? = null

    /**
     * Each tab passes on only the filters its endpoint takes: TAB1 and TAB3 send scode, title and
     * weight, and TAB2 sends lineCode, title, weight as totalWeight, and scls. All five values are
     * stored for loadMore regardless.
     */
    fun clearStateAndLoad(
        tab: TabType,
        lineCode: String = "",
        scls: String = "",
        scode: String = "",
        title: String = "",
        weight: String = ""
    ) {
        // loadJob is shared by all tabs, so this also cancels a list fetch still running for a
        // different tab.
        loadJob?.cancel()
        tabFilters[tab] = TabFilters(lineCode, scls, scode, title, weight)
        when (tab) {
            TabType.TAB1 -> {
                tab1CurrentPage = 1
                _tab1TotalItems.value = 0
                _tab1TotalWeights.value = "-"
                _inlineProduction.value = emptyList()
                // hasNextPage is one flow shared by all tabs, so the last list response wins.
                _hasNextPage.value = false
                _isLoading.value = false
                fetchInlineProductionList(scode, title, weight)
            }

            TabType.TAB2 -> {
                tab2CurrentPage = 1
                _tab2TotalItems.value = 0
                _tab2TotalWeights.value = "-"
                _ipListEndPrediction.value = emptyList()
                _hasNextPage.value = false
                _isLoading.value = false
                fetchIpListEndPredictionList(lineCode, title, weight, scls)
            }

            TabType.TAB3 -> {
                tab3CurrentPage = 1
                _tab3TotalItems.value = 0
                _tab3TotalWeights.value = "-"
                _undonePPList.value = emptyList()
                _hasNextPage.value = false
                _isLoading.value = false
                fetchUndonePPList(scode, title, weight)
            }
        }
    }


    /**
     * Requests the page held in tab1CurrentPage, which clearStateAndLoad sets to 1 and loadMore
     * advances. This method never moves the counter forward, only back on failure, and calling it
     * twice without either of them appends the same page twice.
     */
    fun fetchInlineProductionList(
        scode: String = "",
        title: String = "",
        weight: String = "",
    ) {
        // clearStateAndLoad cancels this coroutine, so a fetch of an earlier query appends nothing
        // after the reset.
        loadJob = viewModelScope.launch {
            try {
                _isLoading.value = true


                val response = RetrofitInstance.api.getInlineProductionList(
                    scode = scode,
                    title = title,
                    weight = weight,
                    page = tab1CurrentPage,
                    pageSize = PAGE_SIZE
                )
                if (response.isSuccessful) {
                    // A successful response with an empty body leaves the rows unchanged but still
                    // sets hasNextPage to false, the count to 0 and the weight to "-".
                    val responseBody = response.body()
                    // Append new results to existing list
                    responseBody?.results?.let { newResults ->
                        _inlineProduction.value = _inlineProduction.value + newResults
                    }
                    // A missing body or next field reads as no further page.
                    _hasNextPage.value = responseBody?.next ?: false
                    _tab1TotalItems.value = responseBody?.count ?: 0
                    _tab1TotalWeights.value = responseBody?.totalWeight ?: "-"

                } else {
                    // Undoes the step loadMore took, so the next loadMore asks for the same page
                    // again. For example, if loadMore moves the page from 2 to 3 and the request
                    // fails, the page returns to 2 and the next loadMore requests page 3 again.
                    if (tab1CurrentPage > 1) tab1CurrentPage -= 1
                    _errorFlow.emit(
                        resourceProvider.getString(R.string.api_error) + ": " + response.code()
                    )
                }
            } catch (e: HttpException) {
                e.printStackTrace()
                if (tab1CurrentPage > 1) tab1CurrentPage -= 1
                _errorFlow.emit(
                    resourceProvider.getString(R.string.network_error) + ": " + e.message
                )
            } catch (e: IOException) {
                e.printStackTrace()
                if (tab1CurrentPage > 1) tab1CurrentPage -= 1
                _errorFlow.emit(
                    resourceProvider.getString(R.string.io_error) + ": " + e.message
                )
            } finally {
                // The finally block also runs when clearStateAndLoad cancels this job, so
                // isLoading is cleared on cancellation too.
                _isLoading.value = false
            }
        }
    }

    /**
     * Same flow as fetchInlineProductionList, for TAB2 with its own page counter, rows and totals.
     * The weight filter arrives here as totalWeight.
     */
    fun fetchIpListEndPredictionList(
        lineCode: String = "",
        title: String = "",
        totalWeight: String = "",
        scls: String = "",
    ) {
        loadJob = viewModelScope.launch {
            try {
                _isLoading.value = true


                val response = RetrofitInstance.api.getIpListEndPredictionList(
                    lineCode = lineCode,
                    scls = scls,
                    title = title,
                    totalWeight = totalWeight,
                    page = tab2CurrentPage,
                    pageSize = PAGE_SIZE
                )
                if (response.isSuccessful) {
                    val responseBody = response.body()
                    // Append new results to existing list
                    responseBody?.results?.let { newResults ->
                        _ipListEndPrediction.value = _ipListEndPrediction.value + newResults
                    }
                    _hasNextPage.value = responseBody?.next ?: false
                    _tab2TotalItems.value = responseBody?.count ?: 0
                    _tab2TotalWeights.value = responseBody?.totalWeight ?: "-"
                } else {
                    if (tab2CurrentPage > 1) tab2CurrentPage -= 1
                    _errorFlow.emit("API error: ${response.code()}")
                }
            } catch (e: HttpException) {
                e.printStackTrace()
                if (tab2CurrentPage > 1) tab2CurrentPage -= 1
                // Retrofit's HttpException.message() gives the HTTP status message, unlike the
                // e.message property used in the other fetches.
                _errorFlow.emit("Network error: ${e.message()}")
            } catch (e: IOException) {
                e.printStackTrace()
                if (tab2CurrentPage > 1) tab2CurrentPage -= 1
                _errorFlow.emit("IO error: ${e.message}")
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * Runs in the caller's coroutine and is not tracked by loadJob, so clearStateAndLoad does not
     * cancel it. It returns the desc of the first result in this response, or null when the call
     * fails or returns no results. Exceptions other than HttpException and IOException propagate
     * to the caller once isLoading is cleared.
     */
    suspend fun fetchTolidDescription(scode: String): String? {
        var tolidDesc: String? = null
        try {
            _isLoading.value = true
            val response = RetrofitInstance.api.getTolidDescription(scode)

            if (response.isSuccessful) {
                val responseBody = response.body()
                // Descriptions are appended and never cleared in this class, so looking up several
                // scodes adds all their results to one list.
                if (!responseBody?.results.isNullOrEmpty()) {
                    _tolidDescription.value = _tolidDescription.value + responseBody?.results!!

                    // The first result of this response, not of the accumulated list, so the
                    // returned text belongs to the scode just requested.
                    tolidDesc = responseBody?.results?.firstOrNull()?.desc

                }

            } else {
                _errorFlow.emit(
                    resourceProvider.getString(R.string.api_error) + ": " + response.code()
                )
            }
        } catch (e: HttpException) {
            e.printStackTrace()
            _errorFlow.emit(
                resourceProvider.getString(R.string.network_error) + ": " + e.message
            )
        } catch (e: IOException) {
            e.printStackTrace()
            _errorFlow.emit(
                resourceProvider.getString(R.string.io_error) + ": " + e.message
            )
        } finally {
            _isLoading.value = false
        }
        return tolidDesc
    }

    /**
     * Unlike the paged lists, this replaces the flow's value, so the flow holds only the latest
     * scode's results. A body without results keeps the old value.
     */
    suspend fun fetchTolidPDList(scode: String) {
        try {
            _isLoading.value = true
            val response = RetrofitInstance.api.getTolidPDList(scode)

            if (response.isSuccessful) {
                val responseBody = response.body()
                responseBody?.results?.let {
                    _tolidPDList.value = it
                }
            } else {
                _errorFlow.emit(
                    resourceProvider.getString(R.string.api_error) + ": " + response.code()
                )
            }
        } catch (e: HttpException) {
            e.printStackTrace()
            _errorFlow.emit(
                resourceProvider.getString(R.string.network_error) + ": " + e.message
            )
        } catch (e: IOException) {
            e.printStackTrace()
            _errorFlow.emit(
                resourceProvider.getString(R.string.io_error) + ": " + e.message
            )
        } finally {
            _isLoading.value = false
        }
    }

    /**
     * Fetches the file at dir + fileName with plain concatenation, so dir must end with its own
     * separator. The file is saved to cache under the name fileName, and its absolute path is
     * returned, or null on failure.
     */
    suspend fun fetchTolidPdf(dir: String, fileName: String, context: Context): String? {
        var localPath: String? = null
        try {
            _isLoading.value = true

            val response = RetrofitInstance.api.getPrivateFile(dir + fileName)

            if (response.isSuccessful && response.body() != null) {
                val file = savePdfToCache(context, response.body()!!, fileName = fileName)
                localPath = file.absolutePath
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
        return localPath
    }

    /**
     * Replaces tolidRCodeList with the latest results in the same way fetchTolidPDList replaces
     * its list.
     */
    suspend fun fetchTolidRCodeInList(scode: String) {
        try {
            _isLoading.value = true

            val response = RetrofitInstance.api.getTolidRCodeInList(scode = scode)

            if (response.isSuccessful) {
                val responseBody = response.body()
                responseBody?.results?.let {
                    _tolidRCodeList.value = it
                }
            } else {
                _errorFlow.emit(
                    resourceProvider.getString(R.string.api_error) + ": " + response.code()
                )
            }
        } catch (e: HttpException) {
            e.printStackTrace()
            _errorFlow.emit(
                resourceProvider.getString(R.string.network_error) + ": " + e.message
            )
        } catch (e: IOException) {
            e.printStackTrace()
            _errorFlow.emit(
                resourceProvider.getString(R.string.io_error) + ": " + e.message
            )
        } finally {
            _isLoading.value = false
        }
    }

    /**
     * Same paging flow as fetchInlineProductionList, for TAB3 with tab3CurrentPage and the
     * undonePPList rows and totals.
     */
    fun fetchUndonePPList(
        scode: String = "",
        title: String = "",
        weight: String = ""
    ) {
        loadJob = viewModelScope.launch {
            try {
                _isLoading.value = true

                val response = RetrofitInstance.api.getUndonePPList(
                    scode = scode,
                    title = title,
                    weight = weight,
                    page = tab3CurrentPage,
                    pageSize = PAGE_SIZE
                )

                if (response.isSuccessful) {
                    val responseBody = response.body()

                    responseBody?.results?.let { newResults ->
                        _undonePPList.value = _undonePPList.value + newResults
                    }

                    _hasNextPage.value = responseBody?.next ?: false
                    _tab3TotalItems.value = responseBody?.count ?: 0
                    _tab3TotalWeights.value = responseBody?.totalWeight ?: "-"
                } else {
                    if (tab3CurrentPage > 1) tab3CurrentPage -= 1
                    _errorFlow.emit("API error: ${response.code()}")
                }
            } catch (e: HttpException) {
                e.printStackTrace()
                if (tab3CurrentPage > 1) tab3CurrentPage -= 1
                _errorFlow.emit("Network error: ${e.message()}")
            } catch (e: IOException) {
                e.printStackTrace()
                if (tab3CurrentPage > 1) tab3CurrentPage -= 1
                _errorFlow.emit("IO error: ${e.message}")
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * The list is reset before the launch, so the dialog never shows files from the previous
     * request while this one runs.
     */
    fun getTolidIPListEndPredictionPDFList(scls: String = "") {

        // Cancelling first stops a slower earlier request from adding its files to the list that
        // was just cleared.
        pdfListJob?.cancel()
        _tolidPDFList.value = TolidPDFDTO()
        pdfListJob = viewModelScope.launch {
            try {
                _isLoading.value = true


                val response = RetrofitInstance.api.getTolidIPListEndPredictionPDFList(
                    scls = scls,
                )
                if (response.isSuccessful) {
                    val results = response.body()?.results ?: emptyList()

                    if (results.isNotEmpty()) {


                        // Only the first result's pdfFiles are used; any further results in the
                        // response are ignored.
                        val firstPdfFiles = results.first().pdfFiles
                        // Because the list was just reset, this append leaves exactly the first
                        // result's files, and every other field keeps its TolidPDFDTO default.
                        _tolidPDFList.value = _tolidPDFList.value.copy(
                            pdfFiles = _tolidPDFList.value.pdfFiles + firstPdfFiles
                        )

                    }
                } else {
                    _errorFlow.emit(
                        resourceProvider.getString(R.string.api_error) + ": " + response.code()
                    )
                }
            } catch (e: HttpException) {
                e.printStackTrace()
                _errorFlow.emit(
                    resourceProvider.getString(R.string.network_error) + ": " + e.message
                )
            } catch (e: IOException) {
                e.printStackTrace()
                _errorFlow.emit(
                    resourceProvider.getString(R.string.io_error) + ": " + e.message
                )
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * Same reset, cancel and first-result rule as getTolidIPListEndPredictionPDFList, but it
     * queries the inline production PDF endpoint by scode.
     */
    fun getTolidInlineProductionsPDFList(scode: String = "") {

        pdfListJob?.cancel()
        _tolidPDFList.value = TolidPDFDTO()
        pdfListJob = viewModelScope.launch {
            try {
                _isLoading.value = true


                val response = RetrofitInstance.api.getTolidInlineProductionPDFList(
                    scode = scode,
                )
                if (response.isSuccessful) {
                    val results = response.body()?.results ?: emptyList()

                    if (results.isNotEmpty()) {


                        val firstPdfFiles = results.first().pdfFiles
                        _tolidPDFList.value = _tolidPDFList.value.copy(
                            pdfFiles = _tolidPDFList.value.pdfFiles + firstPdfFiles
                        )

                    }
                } else {
                    _errorFlow.emit(
                        resourceProvider.getString(R.string.api_error) + ": " + response.code()
                    )
                }
            } catch (e: HttpException) {
                e.printStackTrace()
                _errorFlow.emit(
                    resourceProvider.getString(R.string.network_error) + ": " + e.message
                )
            } catch (e: IOException) {
                e.printStackTrace()
                _errorFlow.emit(
                    resourceProvider.getString(R.string.io_error) + ": " + e.message
                )
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * Same pattern again, for the undone PP PDF endpoint queried by scode.
     */
    fun getTolidUndonePPListPDFList(scode: String = "") {

        pdfListJob?.cancel()
        _tolidPDFList.value = TolidPDFDTO()
        pdfListJob = viewModelScope.launch {
            try {
                _isLoading.value = true


                val response = RetrofitInstance.api.getTolidUndonePPListPDFList(
                    scode = scode,
                )
                if (response.isSuccessful) {
                    val results = response.body()?.results ?: emptyList()

                    if (results.isNotEmpty()) {


                        val firstPdfFiles = results.first().pdfFiles
                        _tolidPDFList.value = _tolidPDFList.value.copy(
                            pdfFiles = _tolidPDFList.value.pdfFiles + firstPdfFiles
                        )

                    }
                } else {
                    _errorFlow.emit(
                        resourceProvider.getString(R.string.api_error) + ": " + response.code()
                    )
                }
            } catch (e: HttpException) {
                e.printStackTrace()
                _errorFlow.emit(
                    resourceProvider.getString(R.string.network_error) + ": " + e.message
                )
            } catch (e: IOException) {
                e.printStackTrace()
                _errorFlow.emit(
                    resourceProvider.getString(R.string.io_error) + ": " + e.message
                )
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * TAB1 drives the inline production list, TAB2 the end-prediction list and TAB3 the undone PP
     * list.
     */
    enum class TabType {
        TAB1,
        TAB2,
        TAB3
    }

    /**
     * Checks neither hasNextPage nor isLoading and does not cancel loadJob, so the caller decides
     * when another page is due. Each call advances that tab's page by one.
     */
    fun loadMore(tab: TabType) {
        // The next page is fetched with the filters the tab was last loaded with.
        val filters = tabFilters[tab] ?: TabFilters()
        when (tab) {
            TabType.TAB1 -> {
                // For example, right after clearStateAndLoad(TAB1) the page is 1, so the first
                // loadMore requests page 2 and appends its rows to those of page 1.
                tab1CurrentPage++
                fetchInlineProductionList(filters.scode, filters.title, filters.weight)
            }

            TabType.TAB2 -> {
                tab2CurrentPage++
                fetchIpListEndPredictionList(filters.lineCode, filters.title, filters.weight, filters.scls)
            }

            TabType.TAB3 -> {
                tab3CurrentPage++
                fetchUndonePPList(filters.scode, filters.title, filters.weight)
            }

        }
    }
}
