/*
 * Declares the backend's HTTP endpoints as a Retrofit interface of suspend methods that callers
 * await from coroutines. Every method returns Retrofit's Response wrapper, so a non-2xx status
 * comes back as a value to check with isSuccessful rather than as an exception. Most calls are
 * GETs under data/api/v1 that take query filters, with page and page_size on the list calls. Two
 * calls return raw ResponseBody bytes, and two POSTs send a TokenRequest or RefreshTokenRequest
 * for a TokenResponse.
 */
package com.dallenix.arianmilanapp.data.api

import com.dallenix.arianmilanapp.data.model.AppVersionDTO
import com.dallenix.arianmilanapp.data.model.DailyCurrencyListDto
import com.dallenix.arianmilanapp.data.model.HozurGhiabDTO
import com.dallenix.arianmilanapp.data.model.QCTestDtO
import com.dallenix.arianmilanapp.data.model.RefreshTokenRequest
import com.dallenix.arianmilanapp.data.model.ResponseDto
import com.dallenix.arianmilanapp.data.model.ResponseTolidDto
import com.dallenix.arianmilanapp.data.model.TokenRequest
import com.dallenix.arianmilanapp.data.model.TokenResponse
import com.dallenix.arianmilanapp.data.model.TolidDescriptionDTO
import com.dallenix.arianmilanapp.data.model.TolidIUndonePPListDto
import com.dallenix.arianmilanapp.data.model.TolidInlineProductionDto
import com.dallenix.arianmilanapp.data.model.TolidIpListEndPredictionDto
import com.dallenix.arianmilanapp.data.model.TolidPDTitleDTO
import com.dallenix.arianmilanapp.data.model.TolidRCodeINDTO
import com.dallenix.arianmilanapp.data.model.WHGeneralDTO
import com.dallenix.arianmilanapp.data.model.faravari.FaravariListDto
import com.dallenix.arianmilanapp.data.model.faravari.FaravariRCodeINDTO
import com.dallenix.arianmilanapp.data.model.faravari.FaravariRCodeOUTDTO
import com.dallenix.arianmilanapp.data.model.pdfDTO.FaravariPDFDTO
import com.dallenix.arianmilanapp.data.model.pdfDTO.QCTestPDFDTO
import com.dallenix.arianmilanapp.data.model.pdfDTO.TolidPDFDTO

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface ApiService {

    @GET
    suspend fun getPublicPdf(
        @Url url: String
    ): Response<ResponseBody>

    /**
     * Null Float bounds are left out of the query string, while each String filter is non-null and
     * always sent.
     */
    @GET("data/api/v1/whGeneralFilter")
    suspend fun getWHGeneral(
        @Query("rcode") rcode: String,
        @Query("owner") owner: String,
        @Query("type") type: String,
        @Query("variety") variety: String,
        @Query("warehouse") warehouse: String,
        @Query("ga") ga: String,
        @Query("ounce_min") ounceMin: Float?,
        @Query("ounce_max") ounceMax: Float?,
        @Query("ayar_min") ayarMin: Float?,
        @Query("ayar_max") ayarMax: Float?,
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int
    ): Response<ResponseDto<WHGeneralDTO>>

    /**
     * Uses the ResponseTolidDto envelope, as do getInlineProductionList and getUndonePPList;
     * totalWeight travels as text.
     */
    @GET("data/api/v1/iplist-end-prediction")
    suspend fun getIpListEndPredictionList(
        @Query("lineCode") lineCode: String,
        @Query("scls") scls: String,
        @Query("title") title: String,
        @Query("totalWeight") totalWeight: String,
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int
    ): Response<ResponseTolidDto<TolidIpListEndPredictionDto>>

    @GET ("data/api/v1/tolid-pdlist")
    suspend fun getTolidPDList(
        @Query("scode") scode:String
    ):Response<ResponseDto<TolidPDTitleDTO>>

    @GET ("data/api/v1/tolid-description")
    suspend fun getTolidDescription(
        @Query("scode") scode:String
    ):Response<ResponseDto<TolidDescriptionDTO>?>

    @GET("data/api/v1/tolid-rcode-in-list")
    suspend fun getTolidRCodeInList(
        @Query("scode") scode: String
    ): Response<ResponseDto<TolidRCodeINDTO>>

    /**
     * Same single-scode lookup as the calls above, returning TolidPDFDTO like the two other Tolid
     * PDF-list calls below.
     */
    @GET("data/api/v1/inline-productions-pdfs")
    suspend fun getTolidInlineProductionPDFList(
        @Query("scode") scode: String
    ): Response<ResponseDto<TolidPDFDTO>>

    @GET("data/api/v1/inline-productions")
    suspend fun getInlineProductionList (

        @Query("scode") scode: String,
        @Query("title") title: String,
        @Query("weight") weight: String,
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int
    ): Response<ResponseTolidDto<TolidInlineProductionDto>>

    /**
     * Paging comes before dateShamsi here, while other methods order their filters differently, so
     * named arguments guard against swapping positional values.
     */
    @GET("data/api/v1/daily-currency-list")
    suspend fun getDailyCurrencyList(
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int,
        @Query("dateShamsi") dateShamsi: String
    ): Response<ResponseDto<DailyCurrencyListDto>>

    @GET("data/api/v1/faravari-pdfs")
    suspend fun getFaravariPDFList(
        @Query("scode") scode: String
    ): Response<ResponseDto<FaravariPDFDTO>>

    /**
     * Keyed by scls, matching the filter of getIpListEndPredictionList, not by scode.
     */
    @GET("data/api/v1/iplist-end-prediction-pdfs")
    suspend fun getTolidIPListEndPredictionPDFList(
        @Query("scls") scls: String
    ): Response<ResponseDto<TolidPDFDTO>>

    @GET("data/api/v1/undone-pplist")
    suspend fun getUndonePPList(
        @Query("scode") scode: String,
        @Query("title") title: String,
        @Query("weight") weight: String,
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int
    ): Response<ResponseTolidDto<TolidIUndonePPListDto>>

    @GET("data/api/v1/undone-pplist-pdfs")
    suspend fun getTolidUndonePPListPDFList(
        @Query("scode") scode: String
    ): Response<ResponseDto<TolidPDFDTO>>

    /**
     * Sits under auth/api/v1 rather than data/api/v1 and sends the version and platform as plain
     * strings.
     */
    @GET("auth/api/v1/check-update")
    suspend fun checkUpdate(
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int,
        @Query("current_version") currentVersion: String,
        @Query("platform") platform: String
    ): Response<ResponseDto<AppVersionDTO>>

    @GET("data/api/v1/hozur")
    suspend fun getHozurList(
        @Query("name") name: String,
        @Query("last_name") lastName: String,
        @Query("dep") dep: String,
        @Query("pw_code") pwCode: String,
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int
    ): Response<ResponseDto<HozurGhiabDTO>>


    /**
     * Same parameters and result type as getHozurList; only the path differs, so one caller
     * routine can serve both.
     */
    @GET("data/api/v1/ghiab")
    suspend fun getGhiabList(
        @Query("name") name: String,
        @Query("last_name") lastName: String,
        @Query("dep") dep: String,
        @Query("pw_code") pwCode: String,
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int
    ): Response<ResponseDto<HozurGhiabDTO>>

    @GET ("data/api/v1/faravari-list")
    suspend fun getFaravariList(
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int,
        @Query("scode") scode: String,
        @Query("title") title: String
    ):Response<ResponseDto<FaravariListDto>>

     /**
      * All three codes are non-null Strings, so a caller filtering on one still passes values for
      * the other two.
      */
     @GET ("data/api/v1/qc-test")
    suspend fun getQCTestList(
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int,
        @Query("codeQC") codeQC: String,
        @Query("scode") scode: String,
        @Query("rcode") rcode: String
        ):Response<ResponseDto<QCTestDtO>>

    @GET ("data/api/v1/qc-test-pdfs")
    suspend fun getQCPDFList(
        @Query("codeQC") codeQC: String
    ):Response<ResponseDto<QCTestPDFDTO>?>

    @GET ("data/api/v1/faravari-rcode-out-list")
    suspend fun getFaravariRCodeOutList(
        @Query("scode") scode: String
    ):Response<ResponseDto<FaravariRCodeOUTDTO>>

    @GET ("data/api/v1/faravari-rcode-in-list")
    suspend fun getFaravariRCodeInList(
        @Query("scode") scode: String
    ):Response<ResponseDto<FaravariRCodeINDTO>>

    /**
     * encoded = true keeps slashes in filePath as given, so docs/a/b.pdf requests
     * files/private/docs/a/b.pdf instead of docs%2Fa%2Fb.pdf. Any other reserved characters must
     * already be escaped by the caller.
     */
    @GET("files/private/{file_path}")
    suspend fun getPrivateFile(
        @Path(value = "file_path", encoded = true) filePath: String
    ): Response<ResponseBody>

    /**
     * The leading slash resolves from the base URL's host root and drops any base path, unlike the
     * relative data/api paths. AuthInterceptor forwards paths ending in /token without a bearer
     * header.
     */
    @POST("/auth/api/v1/token")
    suspend fun getToken(@Body tokenRequest: TokenRequest): Response<TokenResponse>

    /**
     * AuthInterceptor calls this on a 401 and keeps only the access field. Because paths ending in
     * /token/refresh bypass the interceptor, a rejected refresh cannot trigger another refresh.
     */
    @POST("/auth/api/v1/token/refresh")
    suspend fun refreshToken(@Body refreshTokenRequest: RefreshTokenRequest): Response<TokenResponse>
}
