package com.dallenix.arianmilanapp.anbar

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dallenix.arianmilanapp.R
import com.dallenix.arianmilanapp.ResourceProvider
import com.dallenix.arianmilanapp.data.api.RetrofitInstance
import com.dallenix.arianmilanapp.data.model.WHGeneralDTO
import java.io.IOException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException

class AnbarViewModel(
    private val resourceProvider: ResourceProvider
) : ViewModel() {

    // رویداد اعمال فیلتر
    private val _applyFilterEvent = MutableStateFlow(false)
    /**
     * This is a StateFlow, so it holds the true value until resetApplyFilterEvent is called. A
     * collector that starts later will see the same event again, and setting true twice without a
     * reset does not emit a second time.
     */
    val applyFilterEvent: StateFlow<Boolean> = _applyFilterEvent

    fun triggerApplyFilter() {
        _applyFilterEvent.value = true  // رویداد اعمال فیلتر
    }

    fun resetApplyFilterEvent() {
        _applyFilterEvent.value = false // ریست کردن رویداد
    }

    // متغیرهای نگهداری مقادیر فیلتر شده
    private val _selectedCode = MutableStateFlow("")
    val selectedCode: StateFlow<String> = _selectedCode

    private val _selectedOwner = MutableStateFlow("")
    val selectedOwner: StateFlow<String> = _selectedOwner

    private val _selectedType = MutableStateFlow("")
    val selectedType: StateFlow<String> = _selectedType

    private val _selectedVariety = MutableStateFlow("")
    val selectedVariety: StateFlow<String> = _selectedVariety

    private val _selectedWarehouse = MutableStateFlow("")
    val selectedWarehouse: StateFlow<String> = _selectedWarehouse

    private val _selectedGA = MutableStateFlow("")
    val selectedGA: StateFlow<String> = _selectedGA

    private val _selectedOunceMin = MutableStateFlow(0f)
    val selectedOunceMin: StateFlow<Float> = _selectedOunceMin

    private val _selectedOunceMax = MutableStateFlow(0f)
    val selectedOunceMax: StateFlow<Float> = _selectedOunceMax

    private val _selectedAyarMin = MutableStateFlow(0f)
    val selectedAyarMin: StateFlow<Float> = _selectedAyarMin

    private val _selectedAyarMax = MutableStateFlow(0f)
    val selectedAyarMax: StateFlow<Float> = _selectedAyarMax

    fun setSelectedCode(code: String) { _selectedCode.value = code }
    fun setSelectedOwner(owner: String) { _selectedOwner.value = owner }
    fun setSelectedType(type: String) { _selectedType.value = type }
    fun setSelectedNumber(type: String) { _selectedVariety.value = type }
    fun setSelectedStore(type: String) { _selectedWarehouse.value = type }
    fun setSelectedGA(ga: String) { _selectedGA.value = ga }
    fun setSelectedOunceMin(ounce: Float) { _selectedOunceMin.value = ounce }
    fun setSelectedOunceMax(ounce: Float) { _selectedOunceMax.value = ounce }
    fun setSelectedAyarMin(ayar: Float) { _selectedAyarMin.value = ayar }
    fun setSelectedAyarMax(ayar: Float) { _selectedAyarMax.value = ayar }

    // محدوده‌ی انس و عیار
    fun setSelectedOunceRange(min: Float, max: Float) {
        _selectedOunceMin.value = min
        _selectedOunceMax.value = max
    }

    fun setSelectedAyarRange(min: Float, max: Float) {
        _selectedAyarMin.value = min
        _selectedAyarMax.value = max
    }

    // تابع ریست کردن تمامی فیلترها
    fun resetAllFilters() {
        _selectedCode.value = ""
        _selectedOwner.value = ""
        _selectedType.value = ""
        _selectedVariety.value = ""
        _selectedWarehouse.value = ""
        _selectedGA.value = ""
        _selectedOunceMin.value = 0f
        _selectedOunceMax.value = 0f
        _selectedAyarMin.value = 0f
        _selectedAyarMax.value = 0f
    }

    private val _whGenerals = MutableStateFlow<List<WHGeneralDTO>>(emptyList()) // لیست محصولات
    val whGenerals: StateFlow<List<WHGeneralDTO>> = _whGenerals
    private val _totalItems = MutableStateFlow(0) // تعداد کل محصولات
    val totalItems: StateFlow<Int> = _totalItems

    private val _totalWeight = MutableStateFlow("-")
    val totalWeight: StateFlow<String> = _totalWeight

    // مدیریت خطاها
    private val _errorFlow = MutableSharedFlow<String>()
    val errorFlow: SharedFlow<String> = _errorFlow
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    private val _hasNextPage = MutableStateFlow(false)
    val hasNextPage: StateFlow<Boolean> = _hasNextPage

    private var currentPage = 1
    private var loadJob: Job? = null
    private var PAGE_SIZE = 50

    /**
     * These are public mutable bounds that this class never reads. They are distinct from the
     * selected range, which starts at 0f.
     */
    var OUNCE_MIN = 18f
    var OUNCE_MAX = 50f
    var AYAR_MIN = 0f
    var AYAR_MAX = 100f

    private fun setLoading(loading: Boolean) {
        _isLoading.value = loading
    }

    fun clearState() {
        loadJob?.cancel() // a request of the old search may not append to the emptied list
        currentPage = 1  // بازگشت به صفحه اول
        _totalItems.value = 0  // صفر کردن تعداد محصولات
        _whGenerals.value = emptyList()
        _hasNextPage.value = false  // عدم وجود صفحه بعدی
        _isLoading.value = false  // عدم فعالیت بارگذاری
    }

    fun clearStateAndLoad(
        code: String = "", // مقدار پیش‌فرض
        owner: String = "",
        type: String = "",
        variety: String = "",
        warehouse: String = "",
        ga: String = "",
        ounceMin: Float?,
        ounceMax: Float?,
        ayarMin: Float?,
        ayarMax: Float?
    ) {
        // The state must be reset before the request, because getWHGeneral appends to the existing
        // list and reads currentPage. If this order is reversed, the new results are mixed with
        // the old ones. A request still running for the old search is cancelled for the same reason.
        loadJob?.cancel()
        currentPage = 1  // بازگشت به صفحه اول
        _totalItems.value = 0  // صفر کردن تعداد محصولات
        _whGenerals.value = emptyList()
        _hasNextPage.value = false  // عدم وجود صفحه بعدی
        _isLoading.value = false  // عدم فعالیت بارگذاری

        getWHGeneral(code, owner, type, variety, warehouse, ga, ounceMin, ounceMax, ayarMin, ayarMax)
    }

    fun getSelectedCode() = _selectedCode.value
    fun getSelectedOwner() = _selectedOwner.value
    fun getSelectedType() = _selectedType.value
    fun getSelectedNumber() = _selectedVariety.value
    fun getSelectedStore() = _selectedWarehouse.value
    fun getSelectedGA() = _selectedGA.value
    fun getSelectedOunceMin() = _selectedOunceMin.value
    fun getSelectedOunceMax() = _selectedOunceMax.value
    fun getSelectedAyarMin() = _selectedAyarMin.value
    fun getSelectedAyarMax() = _selectedAyarMax.value

    fun getWHGeneral(
        code: String ,
        owner: String ,
        type: String ,
        variety: String,
        warehouse: String,
        ga: String ,
        ounceMin: Float? ,
        ounceMax: Float?,
        ayarMin: Float? ,
        ayarMax: Float?
    ) {
        // اگر اولین گزینه‌ی هر لیست انتخاب شده باشد، رشته‌ی خالی ارسال می‌شود
        val processedType = type.takeIf { it != resourceProvider.getStringArray(R.array.types).first() } ?: ""
        // Each picker's first array entry means "no filter", so a matching value is sent as an
        // empty string. For example, if the first entry of R.array.numbers is chosen,
        // processedNumber becomes "". This relies on every array being non-empty, because first()
        // throws on an empty array.
        val processedNumber = variety.takeIf { it != resourceProvider.getStringArray(R.array.numbers).first() } ?: ""
        val processedStore = warehouse.takeIf { it != resourceProvider.getStringArray(R.array.stores).first() } ?: ""
        val processedGA = ga.takeIf { it != resourceProvider.getStringArray(R.array.ga).first() } ?: ""

        loadJob = viewModelScope.launch {
            try {
                setLoading(true)  // شروع بارگذاری
                val response = RetrofitInstance.api.getWHGeneral(
                    code, owner, processedType, processedNumber ,processedStore,processedGA,ounceMin,
                    ounceMax, ayarMin, ayarMax, currentPage, PAGE_SIZE
                )
                if (response.isSuccessful) {
                    val generalList = response.body()
                    generalList?.results?.let {
                        // New results are appended to the current list rather than replacing it,
                        // which is how paging builds the full list. A fresh search must therefore
                        // empty _whGenerals first, as clearStateAndLoad does, or the old rows
                        // remain.
                        _whGenerals.value = _whGenerals.value + it  // اضافه کردن نتایج به لیست خودمان
                    }
                    // A missing body or a null next both give false, so paging stops whenever the
                    // response carries no body.
                    _hasNextPage.value = generalList?.next == true  // بررسی اینکه آیا صفحه بعدی وجود دارد
                    // Without a body this resets the count to 0 and the weight to "-", even if
                    // earlier pages had loaded.
                    _totalItems.value = generalList?.count ?: 0  // تعداد کل محصولات
                    _totalWeight.value = generalList?.totalWeight ?: "-"
                } else {
                    // A non-2xx reply leaves the list, page flags and counts untouched and only
                    // emits the status code. Because the shared flow has no replay, the message is
                    // lost if nothing is collecting at that moment. The page is put back, so a
                    // retry asks for the same page.
                    if (currentPage > 1) currentPage -= 1
                    _errorFlow.emit(resourceProvider.getString(R.string.api_error) + ": " + "${response.code()}")
                }
            } catch (e: HttpException) {
                e.printStackTrace()
                if (currentPage > 1) currentPage -= 1
                _errorFlow.emit(resourceProvider.getString(R.string.network_error) + ": " + "${e.message}")
            } catch (e: IOException) {
                e.printStackTrace()
                if (currentPage > 1) currentPage -= 1
                _errorFlow.emit(resourceProvider.getString(R.string.io_error) + ": " + "${e.message}")
            } finally {
                // Loading is cleared on every path, including failures. Exceptions other than
                // HttpException and IOException still propagate, but they also pass through here
                // first.
                setLoading(false)  // پایان بارگذاری
            }
        }
    }

    fun loadMore(
        code: String,
        owner: String,
        type: String,
        number: String,
        store: String,
        ga: String,
        ounceMin: Float,
        ounceMax: Float,
        ayarMin: Float,
        ayarMax: Float
    )
    {
        // The page is advanced before the request is sent; a failed request puts it back, so a
        // retry after an error asks for the same page again.
        currentPage += 1
        // A bound of zero or less means "unset" and is sent as null. This matches resetAllFilters,
        // which stores 0f, so after a reset no range is sent.
        val processedOunceMin = if (ounceMin > 0) ounceMin else null
        val processedOunceMax = if (ounceMax > 0) ounceMax else null
        val processedAyarMin = if (ayarMin > 0) ayarMin else null
        val processedAyarMax = if (ayarMax > 0) ayarMax else null
        getWHGeneral(
            code,
            owner,
            type,
            number,
            store,
            ga,
            processedOunceMin,
            processedOunceMax,
            processedAyarMin,
            processedAyarMax
        )
    }

    // مقداردهی اولیه لیست‌ها
    init {
        // The first page is requested with no filters as soon as the view model is created. This
        // runs while currentPage is still 1.
        getWHGeneral(
            code = "",
            owner = "",
            type = "",
            variety = "",
            warehouse = "",
            ga = "",
            ounceMin = null,
            ounceMax = null,
            ayarMin = null,
            ayarMax = null
        )
    }

}
