/*
 * One PDF entry whose name and path Gson fills from "pdf_name" and "pdf_path", both defaulting to
 * empty strings.
 */
package com.dallenix.arianmilanapp.data.model.pdfDTO

import com.google.gson.annotations.SerializedName

data class PDFDTO(

    @SerializedName("pdf_name")
    val pdfName: String = "",

    @SerializedName("pdf_path")
    val pdfPath: String = ""

)
