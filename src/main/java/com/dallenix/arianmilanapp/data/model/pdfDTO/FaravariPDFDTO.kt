/*
 * Holds an scode and its PDFDTO list, which Gson reads from the "scode" and "pdf_files" JSON keys,
 * both defaulting to empty.
 */
package com.dallenix.arianmilanapp.data.model.pdfDTO

import com.google.gson.annotations.SerializedName

data class FaravariPDFDTO(

    @SerializedName("scode")
    val scode: String = "",

    @SerializedName("pdf_files")
    val pdfFiles: List<PDFDTO> = emptyList()

)
