/*
 * Renders one daily currency record as a fixed run of labelled rows inside the caller's Column:
 * the class holds the record and its ColumnScope extension emits one InfoRow per field, date
 * first.
 */
package com.dallenix.arianmilanapp.dailyCurrency.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import com.dallenix.arianmilanapp.data.model.DailyCurrencyListDto
import com.dallenix.arianmilanapp.ui.base.InfoRow

internal class DailyCurrencyInfoCardContent(
    private val item: DailyCurrencyListDto
) {
    @Composable
    fun ColumnScope.Content() {

        // A null field shows "N/A" instead of dropping its row, so every record yields the same
        // rows in the same order.
        InfoRow ("تاریخ:", item.dateShamsi ?: "N/A")
        InfoRow ("جامی:", item.jami ?: "N/A")
        InfoRow ("هرات:", item.harat ?: "N/A")
        InfoRow ("تهران:", item.tehran ?: "N/A")
        InfoRow ("بن بست:", item.bonBast ?: "N/A")
        InfoRow ("حواله شخص:", item.havaleShakhs ?: "N/A")
        InfoRow ("حواله شرکت:", item.havaleSherkat ?: "N/A")
        InfoRow ("دلار اسکناس مرکز مبادلات:", item.eskenasMM ?: "N/A")
        InfoRow ("دلار حواله مرکز مبادلات:", item.havalehMM ?: "N/A")
        InfoRow ("حواله یورو:", item.havalehEuro ?: "N/A")
        InfoRow ("یورو:", item.euro ?: "N/A")
        InfoRow ("درهم:", item.derham ?: "N/A")
        InfoRow ("روپیه:", item.roupi ?: "N/A")
    }


}
