/*
 * Carries one record of text fields between JSON and Kotlin through Gson. Each property's JSON key
 * is fixed by its SerializedName annotation, so a Kotlin property can be renamed without changing
 * the wire format. imagePath and pdfPath read the snake_case keys image_path and pdf_path. Values
 * that look numeric, such as weight or moisture, are kept as text, and nothing here parses or
 * checks them.
 */
package com.dallenix.arianmilanapp.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor, which
 * Gson uses. As a result, a key missing from the JSON leaves its property as an empty string. A
 * key given as JSON null is still set to null by reflection, even though the type is non-null. The
 * generated equals, hashCode and copy cover all of these fields.
 */
data class QCTestDtO(
    @SerializedName("codeQC") val codeQC: String = "",
    @SerializedName("rcode") val rcode: String = "",
    @SerializedName("scode") val scode: String = "",
    @SerializedName("sampleName") val sampleName: String = "",
    @SerializedName("description") val description: String = "",
    @SerializedName("examType") val examType: String = "",
    @SerializedName("examDate") val examDate: String = "",
    @SerializedName("senders") val senders: String = "",
    @SerializedName("no") val no: String = "",
    @SerializedName("weight") val weight: String = "",
    @SerializedName("moisture") val moisture: String = "",
    @SerializedName("ayar") val ayar: String = "",
    @SerializedName("ounce") val ounce: String = "",
    @SerializedName("csh") val csh: String = "",
    @SerializedName("osh") val osh: String = "",
    @SerializedName("stainedHigh") val stainedHigh: String = "",
    @SerializedName("deformedHigh") val deformedHigh: String = "",
    @SerializedName("noIn100gr") val noIn100gr: String = "",
    @SerializedName("image_path") val imagePath: String = "",
    @SerializedName("pdf_path") val pdfPath: String = "",
    @SerializedName("sheetCode") val sheetCode: String = "",


    @SerializedName("goo") val goo: String = "",
    @SerializedName("ytch") val ytch: String = "",

    @SerializedName("kamDahan") val kamDahan: String = "",
    @SerializedName("charb") val charb: String = "",
    @SerializedName("pofaki") val pofaki: String = "",
    @SerializedName("gandomi") val gandomi: String = "",
    @SerializedName("khordeShekaste") val khordeShekaste: String = "",
    @SerializedName("khoshkoni") val khoshkoni: String = "",
    @SerializedName("zakhmi") val zakhmi: String = "",
    @SerializedName("lappe") val lappe: String = "",

    @SerializedName("kamel") val kamel: String = "",

    @SerializedName("dSize") val dSize: String = "",

    @SerializedName("deformedLow") val deformedLow: String = "",
    @SerializedName("stainedLow") val stainedLow: String = "",
    @SerializedName("freeSH") val freeSH: String = "",
    @SerializedName("freeK") val freeK: String = "",

    @SerializedName("pesteh") val pesteh: String = "",
    @SerializedName("foreignMaterial") val foreignMaterial: String = ""

)
