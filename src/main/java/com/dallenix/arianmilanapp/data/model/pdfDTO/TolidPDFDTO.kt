/*
 * Holds an scode with its PDFDTO list from the "scode" and "pdf_files" keys, the same JSON shape
 * as FaravariPDFDTO.
 */
package com.dallenix.arianmilanapp.data.model.pdfDTO

import com.google.gson.annotations.SerializedName

data class TolidPDFDTO(

    @SerializedName("scode")
    val scode: String = "",

    @SerializedName("pdf_files")
    val pdfFiles: List<PDFDTO> = emptyList()

)
