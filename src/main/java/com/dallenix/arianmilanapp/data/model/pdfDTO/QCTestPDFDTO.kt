/*
 * Pairs a codeQC value with its PDFDTO list, read from the "codeQC" and "pdf_files" keys, both
 * defaulting to empty.
 */
package com.dallenix.arianmilanapp.data.model.pdfDTO

import com.google.gson.annotations.SerializedName

data class QCTestPDFDTO(

    @SerializedName("codeQC")
    val codeQC: String = "",

    @SerializedName("pdf_files")
    val pdfFiles: List<PDFDTO> = emptyList()

)
