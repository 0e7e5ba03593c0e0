/*
 * Builds the warehouse filter panel in Compose, where text fields, two range pickers and four list
 * pickers write their choices into AnbarViewModel's state flows and the screen reads them back to
 * reload the listing. Two reload paths exist. The search button and a confirmed range sheet call
 * triggerApplyFilter, whose event the LaunchedEffect in DropdownScreen turns into
 * clearStateAndLoad. Picking an item from a list sheet calls clearState and getWHGeneral at once
 * instead. On both paths a range bound of 0 means unset and is sent as null, and the clear button
 * resets every filter and reloads with no range bounds.
 */
package com.dallenix.arianmilanapp.anbar.ui

import android.content.Context

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dallenix.arianmilanapp.R
import com.dallenix.arianmilanapp.anbar.AnbarViewModel
import com.dallenix.arianmilanapp.ui.base.BaseBottomSheet
import com.dallenix.arianmilanapp.ui.base.BaseButton
import com.dallenix.arianmilanapp.ui.base.FloatRangeBottomSheet
import com.dallenix.arianmilanapp.ui.base.BaseRichButton
import com.dallenix.arianmilanapp.ui.base.FilterActionButtons
import com.dallenix.arianmilanapp.ui.base.RoundedInputField

import java.util.Locale

/**
 * Range picker for ayar. The button shows a placeholder while both bounds are 0 and otherwise
 * prints max, a dash, then min, each to one decimal. Confirming the sheet stores the range and
 * raises the apply-filter event rather than loading the data itself.
 */
@Composable
fun AyarSelector(viewModel: AnbarViewModel, modifier: Modifier = Modifier) {
    // True while the range sheet is shown; remember keeps it across recompositions but not across
    // a configuration change.
    var showSheet by remember { mutableStateOf(false) }
    // Scope handed to the sheet, tied to this composable's time in composition.
    val coroutineScope = rememberCoroutineScope()

    val selectedAyarMin by viewModel.selectedAyarMin.collectAsState()
    val selectedAyarMax by viewModel.selectedAyarMax.collectAsState()

    BaseRichButton(
        onClick = { showSheet = true },
        modifier = modifier
    ) {
        // The placeholder appears only when both bounds are 0; if just one is 0 the label still
        // prints it, so max 21.5 with min 0 reads as 21.5, a dash, then 0.0.
        if (selectedAyarMin == 0f && selectedAyarMax == 0f) {
            Text(text = "عیار", fontSize = 16.sp)
        } else {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // format here uses the device default locale, so the digits and decimal mark
                // follow it; this text is for display only and is never parsed back.
                Text(text = "عیار: %.1f ".format(selectedAyarMax), fontSize = 14.sp)
                Text(text = "-", fontSize = 24.sp)
                Text(text = " %.1f".format(selectedAyarMin), fontSize = 14.sp)
            }
        }
    }

    if (showSheet) {
        // An unset bound opens the sheet at that end of the full range, e.g. min 0 with max 22
        // starts the sheet at AYAR_MIN and 22.
        val currentMin = if (selectedAyarMin == 0f) viewModel.AYAR_MIN else selectedAyarMin
        val currentMax = if (selectedAyarMax == 0f) viewModel.AYAR_MAX else selectedAyarMax

        // Unlike OunceSelector, the chosen values are stored as the sheet returns them, without
        // rounding.
        FloatRangeBottomSheet(
            title = "انتخاب بازه عیار",
            initialMin = currentMin,
            initialMax = currentMax,
            range = viewModel.AYAR_MIN..viewModel.AYAR_MAX,
            onDismiss = { showSheet = false },
            onRangeSelected = { min, max ->
                // مقادیر را در ViewModel ذخیره کن
                viewModel.setSelectedAyarRange(min, max)
                showSheet = false
                viewModel.triggerApplyFilter()
            },
            coroutineScope = coroutineScope
        )
    }
}

/**
 * Main filter panel. It lays out the inputs, tracks which list sheet is open, and runs the reload
 * whenever a search or a range selector raises the apply-filter event.
 */
@Composable
fun DropdownScreen(viewModel: AnbarViewModel) {

    val context = LocalContext.current
    // All four string arrays are reread from resources on every recomposition; each one backs one
    // list sheet.
    val types = getStringArrayResource(context, R.array.types)

    val numbers = getStringArrayResource(context, R.array.numbers)

    val stores = getStringArrayResource(context, R.array.stores)

    val ga = getStringArrayResource(context, R.array.ga)

    // Holds the label of the list picker whose sheet is open, or null for none. The same label
    // strings are matched in both when blocks below, so the button, the item lookup and the setter
    // dispatch must spell them alike.
    var showSheetFor by remember { mutableStateOf<String?>(null) }
    val coroutineScope = rememberCoroutineScope()
    // skipPartiallyExpanded opens the sheet fully expanded; this one state object serves whichever
    // list sheet is open.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)


    val selectedCode by viewModel.selectedCode.collectAsState()
    val selectedOwner by viewModel.selectedOwner.collectAsState()
    val maxOunce by viewModel.selectedOunceMax.collectAsState()
    val maxAyar by viewModel.selectedAyarMax.collectAsState()
    // The effect below restarts each time this value changes.
    val applyFilter by viewModel.applyFilterEvent.collectAsState()

    // این LaunchedEffect تنها یبار پس از کلیک دکمه بررسی کلیک اجرا می‌شود
    LaunchedEffect(applyFilter) {
        // A restart with a false value does nothing, so only a raised event leads to a load.
        if (applyFilter) {
            // The getters read the current values here while the inputs bind to the state flows.
            val code = viewModel.getSelectedCode()
            val owner = viewModel.getSelectedOwner()
            val type = viewModel.getSelectedType()
            val number = viewModel.getSelectedNumber()
            // Inside this block ga is the selected value and hides the resource list of the same
            // name.
            val ga = viewModel.getSelectedGA()
            val store = viewModel.getSelectedStore()
            // 0 is the "not set" value for ounce and ayar, so it is passed as null and the bound
            // is left out of the query.
            val ounceMax = if (viewModel.getSelectedOunceMax() == 0f) null else viewModel.getSelectedOunceMax()
            val ounceMin = if (viewModel.getSelectedOunceMin() == 0f) null else viewModel.getSelectedOunceMin()
            val ayarMax = if (viewModel.getSelectedAyarMax() == 0f) null else viewModel.getSelectedAyarMax()
            val ayarMin = if (viewModel.getSelectedAyarMin() == 0f) null else viewModel.getSelectedAyarMin()

            // Arguments are positional, and store comes before ga here, so their order must follow
            // clearStateAndLoad's parameter list.
            viewModel.clearStateAndLoad(
                code, owner, type, number, store, ga, ounceMin, ounceMax, ayarMin, ayarMax
            )
            // Consumes the event once the load has been requested, so the next search or range
            // confirmation starts from a reset flag.
            viewModel.resetApplyFilterEvent()
        }
    }

    Column(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 4.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Code and owner fields write each keystroke to the view model but do not reload; they
        // take effect on the next search or list selection.
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            RoundedInputField(
                value = selectedCode,
                onValueChange = { viewModel.setSelectedCode(it) },
                label = "کد",
                modifier = Modifier.weight(1f)
            )
            RoundedInputField(
                value = selectedOwner,
                onValueChange = { viewModel.setSelectedOwner(it) },
                label = "مالک",
                modifier = Modifier.weight(1f)
            )
        }
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The ounce and ayar selectors split the row equally by weight.
            OunceSelector(viewModel, modifier = Modifier.weight(1f))
            AyarSelector(viewModel, modifier = Modifier.weight(1f))
        }
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(3.dp)
        ) {
            // Each button shows the current choice, or its own label when the choice is empty, and
            // that label is also the key that opens its sheet.
            BaseButton(
                text = viewModel.selectedType.collectAsState().value.ifEmpty { "نوع" },
                onClick = { showSheetFor = "نوع" },
                modifier = Modifier.weight(1f),
                fontSize = 12.sp
            )

            BaseButton(
                text = viewModel.selectedVariety.collectAsState().value.ifEmpty { "رقم"
                },
                onClick = { showSheetFor = "رقم" },
                modifier = Modifier.weight(1f),
                fontSize = 12.sp
            )

            BaseButton(
                text = viewModel.selectedWarehouse.collectAsState().value.ifEmpty { "انبار"
                },
                onClick = { showSheetFor = "انبار" },
                modifier = Modifier.weight(1f),
                fontSize = 12.sp
            )

            BaseButton(
                text = viewModel.selectedGA.collectAsState().value.ifEmpty { "تخصیص"
                },
                onClick = { showSheetFor = "تخصیص" },
                modifier = Modifier.weight(1f),
                fontSize = 12.sp
            )
        }


        Spacer(modifier = Modifier.height(8.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {

            // Forces left-to-right order for the action buttons, so their placement does not flip
            // with the surrounding right-to-left layout.
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    // Clear resets every filter first. It then reloads with null for all four
                    // range bounds and leaves the other arguments at clearStateAndLoad's defaults,
                    // without going through the apply-filter event.
                    FilterActionButtons(
                        onSearchClick = { viewModel.triggerApplyFilter() },
                        onClearClick = {
                            viewModel.resetAllFilters()
                            viewModel.clearStateAndLoad(
                                ounceMin = null,
                                ounceMax = null,
                                ayarMin = null,
                                ayarMax = null
                            )
                        }
                    )
                }
            }
        }
    }
    // Picks the item list by the open sheet's label key. The else branch yields an empty list for
    // any other key, although only the four button labels ever set showSheetFor.
    showSheetFor?.let { key ->
        val items = when (key) {
            "نوع" -> types
            "رقم" -> numbers
            "انبار" -> stores
            "تخصیص" -> ga
            else -> emptyList()
        }

        // Selecting an item stores it through the setter matching the key. It then calls
        // clearState and getWHGeneral directly with every current filter, again sending 0 range
        // bounds as null. This path bypasses the apply-filter event and clearStateAndLoad.
        BaseBottomSheet(
            title = "انتخاب $key",
            items = items,
            onDismiss = { showSheetFor = null },
            onItemSelected = { selected ->
                when (key) {
                    "نوع" -> viewModel.setSelectedType(selected)
                    "رقم" -> viewModel.setSelectedNumber(selected)
                    "انبار" -> viewModel.setSelectedStore(selected)
                    "تخصیص" -> viewModel.setSelectedGA(selected)
                }

                viewModel.clearState()
                val selectedCode = viewModel.getSelectedCode()
                val selectedOwner = viewModel.getSelectedOwner()
                val selectedType = viewModel.getSelectedType()
                val selectedNumber = viewModel.getSelectedNumber()
                val selectedStore = viewModel.getSelectedStore()
                val selectedGA = viewModel.getSelectedGA()
                val selectedMaxOunce = if (viewModel.getSelectedOunceMax() == 0f) null else viewModel.getSelectedOunceMax()
                val selectedMinOunce = if (viewModel.getSelectedOunceMin() == 0f) null else viewModel.getSelectedOunceMin()
                val selectedMaxAyar = if (viewModel.getSelectedAyarMax() == 0f) null else viewModel.getSelectedAyarMax()
                val selectedMinAyar = if (viewModel.getSelectedAyarMin() == 0f) null else viewModel.getSelectedAyarMin()

                viewModel.getWHGeneral(
                    code = selectedCode,
                    owner = selectedOwner,
                    type = selectedType,
                    variety = selectedNumber,
                    warehouse = selectedStore,
                    ga = selectedGA,
                    ounceMin = selectedMinOunce,
                    ounceMax = selectedMaxOunce,
                    ayarMin = selectedMinAyar,
                    ayarMax = selectedMaxAyar
                )
            },
            coroutineScope = coroutineScope,
            state = sheetState
        )
    }
}

/**
 * Turns a string-array resource into a List. It reads no composition state, so every call rereads
 * the resources.
 */
@Composable
fun getStringArrayResource(context: Context, resId: Int): List<String> {
    return context.resources.getStringArray(resId).toList()
}

/**
 * Same flow as AyarSelector for the ounce range, except that the chosen bounds are rounded to one
 * decimal before they are stored.
 */
@Composable
fun OunceSelector(viewModel: AnbarViewModel, modifier: Modifier = Modifier) {
    var showSheet by remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()

    val selectedOunceMin by viewModel.selectedOunceMin.collectAsState()
    val selectedOunceMax by viewModel.selectedOunceMax.collectAsState()

    BaseRichButton(
        onClick = { showSheet = true },
        modifier = modifier
    ) {
        // The placeholder rule matches the one used when the filter is applied, where a 0 bound
        // counts as not set.
        if (selectedOunceMin == 0f && selectedOunceMax == 0f) {
            Text(text = "انس", fontSize = 16.sp)
        } else {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(text = "انس: %.1f ".format(selectedOunceMax), fontSize = 14.sp)
                Text(text = "-", fontSize = 24.sp)
                Text(text = " %.1f".format(selectedOunceMin), fontSize = 14.sp)
            }
        }
    }

    if (showSheet) {
        // Unset bounds open the sheet at OUNCE_MIN or OUNCE_MAX.
        val currentMin = if (selectedOunceMin == 0f) viewModel.OUNCE_MIN else selectedOunceMin
        val currentMax = if (selectedOunceMax == 0f) viewModel.OUNCE_MAX else selectedOunceMax

        // Locale.US makes format write a dot as the decimal mark, which toFloat can parse; a
        // default locale with a comma or other digits could make that parse fail. For example,
        // 12.34 becomes "12.3" and then 12.3f. A bound that rounds to 0.0 is afterwards treated
        // the same as unset.
        com.dallenix.arianmilanapp.ui.base.OunceFloatRangeBottomSheet(
            title = "انتخاب بازه انس",
            initialMin = currentMin,
            initialMax = currentMax,
            range = viewModel.OUNCE_MIN..viewModel.OUNCE_MAX,
            onDismiss = { showSheet = false },
            onRangeSelected = { min, max ->
                val roundedMin =
                    "%.1f".format(Locale.US, min).toFloat() // حتماً Float می‌ماند و با setSelectedOunceRange سازگار است
                val roundedMax = "%.1f".format(Locale.US, max).toFloat()

                viewModel.setSelectedOunceRange(roundedMin, roundedMax)
                showSheet = false
                viewModel.triggerApplyFilter()

            },
            coroutineScope = coroutineScope
        )
    }
}
