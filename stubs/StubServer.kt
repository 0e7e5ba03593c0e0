// A stand-in for the company's server, for the app's tests and the start command (StartApp).
// It serves every path of data/api/ApiService.kt on 127.0.0.1 with the JSON shapes of data/model,
// working from the rows in stubs/data/company.json (classpath resource "stubs/company.json").
package stubs

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Lists page by `page` / `page_size` with `next` true while rows remain; text filters match as
 * "contains" and are ignored when empty. Every call but the token ones needs a live bearer token.
 * image_path, download_url and QC pdf_path are absolute URLs on this server; the other pdf_path
 * values are folders under files/private/ ending in "/", as the app asks for pdfPath + pdfName.
 */
class StubServer(private val accessTokenLifetimeMillis: Long = 30 * 60 * 1000L) {

    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val data: JsonObject = StubServer::class.java.getResourceAsStream("/stubs/company.json")!!
        .reader(Charsets.UTF_8).use { JsonParser.parseReader(it).asJsonObject }

    /** Usernames and passwords of the data's users, for tests that sign in. */
    val users: Map<String, String> = data.getAsJsonArray("users").map { it.asJsonObject }
        .associate { it.str("username") to it.str("password") }

    /** When set, the next call (images aside) answers with this HTTP code, then it clears. */
    @Volatile
    var failNextWith: Int? = null

    /** Path and decoded query of every call received, oldest first, so tests can see what was asked. */
    val requests = java.util.concurrent.ConcurrentLinkedQueue<Pair<String, Map<String, String>>>()

    private val accessTokens = ConcurrentHashMap<String, Long>() // token -> expiry time
    private val refreshTokens = ConcurrentHashMap.newKeySet<String>()

    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    /** "http://127.0.0.1:<port>/"; valid after start(). */
    val baseUrl: String get() = "http://127.0.0.1:${server!!.address.port}/"

    fun start(): StubServer {
        val pool = Executors.newCachedThreadPool { r -> Thread(r, "stub-server").apply { isDaemon = true } }
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                try {
                    handle(ex)
                } catch (e: Exception) {
                    runCatching { json(ex, 500, detail("${e::class.java.simpleName}: ${e.message}")) }
                } finally {
                    ex.close()
                }
            }
            executor = pool
            start()
        }
        executor = pool
        return this
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    /** Makes every access token handed out so far expire now, so the app's next call refreshes. */
    fun expireAccessTokens() {
        accessTokens.replaceAll { _, _ -> 0L }
    }

    // ---- rows ------------------------------------------------------------------------------

    private fun rows(key: String) = data.getAsJsonArray(key).map { it.asJsonObject }

    /** Warehouse rows built from the templates, cycling through the type/variety/warehouse/ga values. */
    private val warehouseRows: List<JsonObject> = data.getAsJsonObject("warehouse").let { wh ->
        val templates = wh.getAsJsonArray("templates").map { it.asJsonObject }
        fun values(key: String) = wh.getAsJsonArray(key).map { it.asString }
        val types = values("types"); val varieties = values("varieties")
        val warehouses = values("warehouses"); val ga = values("ga")
        (0 until wh.get("count").asInt).map { i ->
            val t = templates[i % templates.size]
            val type = types[i % types.size]
            val variety = varieties[(i / types.size) % varieties.size]
            JsonObject().apply {
                addProperty("rcode", "R-${1001 + i}")
                addProperty("name", "${t.str("name")} $type $variety")
                addProperty("type", type)
                addProperty("variety", variety)
                addProperty("weight", t.get("weight").asDouble + (i * 37 % 400) / 2.0)
                addProperty("ounce", t.num("ounce")?.let { it + (i * 5) % 11 })
                addProperty("ayar", t.num("ayar")?.let { it - (i * 7) % 13 })
                addProperty("warehouse", warehouses[(i / (types.size * varieties.size)) % warehouses.size])
                addProperty("ga", ga[(i / 2) % ga.size])
                addProperty("codeRa", "${t.str("codeRa")}-${i % 7 + 1}")
                addProperty("raOwner", t.str("raOwner"))
                addProperty("owner", t.str("owner"))
                addProperty("location", t.str("location"))
            }
        }
    }

    /** files/private/ paths the data names: inline, prediction and undone PP lists, and faravari. */
    private fun privateFolder(list: String, code: String) = when (list) {
        "inlineProductions" -> "tolid/inline/$code/"
        "endPredictions" -> "tolid/prediction/$code/"
        "undonePP" -> "tolid/undone/$code/"
        else -> "$list/$code/"
    }

    private val privateFiles: Set<String> =
        listOf("inlineProductions" to "scode", "endPredictions" to "scls", "undonePP" to "scode", "faravari" to "scode")
            .flatMap { (list, key) ->
                rows(list).flatMap { row -> row.strings("pdfs").map { privateFolder(list, row.str(key)) + it } }
            }.toSet()

    private val publicQcFiles: Set<String> = rows("qcTests").flatMap { it.strings("pdfs") }.toSet()

    // ---- dispatch --------------------------------------------------------------------------

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        val q = query(ex.requestURI.rawQuery)
        requests.add(path to q)
        if (!path.startsWith("/images/")) {
            val fail = synchronized(this) { failNextWith.also { failNextWith = null } }
            if (fail != null) return json(ex, fail, detail("failure set by failNextWith"))
        }
        if (path.startsWith("/images/") && path.endsWith(".png")) return send(ex, 200, png(path.hashCode()), "image/png")
        if (path.startsWith("/files/public/qc/")) {
            val name = path.removePrefix("/files/public/qc/")
            return if (name in publicQcFiles) send(ex, 200, pdf(name), "application/pdf") else notFound(ex)
        }
        if (path.startsWith("/downloads/")) {
            val version = rows("appVersions").firstOrNull { path == "/downloads/${apkName(it)}" }
                ?: return notFound(ex)
            return send(ex, 200, apk(version.str("version_name")), "application/vnd.android.package-archive")
        }
        when (path.trimEnd('/')) {
            "/auth/api/v1/token" -> return if (ex.requestMethod != "POST") json(ex, 405, detail("POST only")) else login(ex)
            "/auth/api/v1/token/refresh" -> return if (ex.requestMethod != "POST") json(ex, 405, detail("POST only")) else refresh(ex)
        }
        if (!authorized(ex)) return json(ex, 401, detail("Given token not valid for any token type"))
        if (path.startsWith("/files/private/")) {
            val file = path.removePrefix("/files/private/")
            return if (file in privateFiles) send(ex, 200, pdf(file.substringAfterLast('/')), "application/pdf") else notFound(ex)
        }
        val base = baseUrl
        val body: JsonObject = when (path.trimEnd('/')) {
            "/data/api/v1/whGeneralFilter" -> {
                val ounceMin = q["ounce_min"]?.toDoubleOrNull(); val ounceMax = q["ounce_max"]?.toDoubleOrNull()
                val ayarMin = q["ayar_min"]?.toDoubleOrNull(); val ayarMax = q["ayar_max"]?.toDoubleOrNull()
                val found = warehouseRows.filter { r ->
                    r.has(q, "rcode", "owner", "type", "variety", "warehouse", "ga") &&
                        inRange(r.num("ounce"), ounceMin, ounceMax) && inRange(r.num("ayar"), ayarMin, ayarMax)
                }
                page(found.map { it.copyWith("image_path" to "${base}images/wh/${it.str("rcode")}.png") }, q)
                    .apply { addProperty("mandeh_sum", weight(found.sumOf { it.get("weight").asDouble })) }
            }
            "/data/api/v1/qc-test" -> page(rows("qcTests").filter { it.has(q, "codeQC", "scode", "rcode") }.map {
                it.copyWith("image_path" to "${base}images/qc/${it.str("codeQC")}.png")
                    .apply { remove("pdfs") }
            }, q)
            "/data/api/v1/qc-test-pdfs" -> perCode(rows("qcTests").filter { it.str("codeQC") == q["codeQC"] }.map {
                pdfGroup("codeQC", it.str("codeQC"), it.strings("pdfs").map { name -> name to "${base}files/public/qc/$name" })
            })
            "/data/api/v1/inline-productions" -> {
                val predicted = rows("endPredictions").map { it.str("scls").substringBefore('/') }.toSet()
                tolidPage(rows("inlineProductions").filter { it.has(q, "scode", "title", "weight") }.map {
                    it.copyWith("scode_exists_in_prediction" to (it.str("scode") in predicted)).apply { remove("pdfs") }
                }, q, "weight")
            }
            "/data/api/v1/iplist-end-prediction" -> tolidPage(rows("endPredictions")
                .filter { it.has(q, "lineCode", "scls", "title", "totalWeight") }
                .map { it.copyWith().apply { remove("pdfs") } }, q, "totalWeight")
            "/data/api/v1/undone-pplist" -> tolidPage(rows("undonePP").filter { it.has(q, "scode", "title", "weight") }
                .map { it.copyWith().apply { remove("pdfs") } }, q, "weight")
            "/data/api/v1/inline-productions-pdfs" -> privatePdfs("inlineProductions", "scode", q["scode"])
            "/data/api/v1/iplist-end-prediction-pdfs" -> privatePdfs("endPredictions", "scls", q["scls"])
            "/data/api/v1/undone-pplist-pdfs" -> privatePdfs("undonePP", "scode", q["scode"])
            "/data/api/v1/faravari-pdfs" -> privatePdfs("faravari", "scode", q["scode"])
            "/data/api/v1/tolid-description" -> perCode(listOfNotNull(order(q["scode"])?.let {
                JsonObject().apply { addProperty("scode", q["scode"]); addProperty("desc", it.str("desc")) }
            }))
            "/data/api/v1/tolid-pdlist" -> perCode(order(q["scode"])?.getAsJsonArray("pd").orEmpty().map {
                val diff = it.num("weightIN")!! - it.num("weightOUT")!!
                it.copyWith("scode" to q["scode"], "diff" to String.format(Locale.ROOT, "%.1f", diff))
            })
            "/data/api/v1/tolid-rcode-in-list" -> perCode(order(q["scode"])?.getAsJsonArray("rcodeIn").orEmpty()
                .map { it.copyWith("scode" to q["scode"]) })
            "/data/api/v1/faravari-list" -> page(rows("faravari").filter { it.has(q, "scode", "title") }.map { f ->
                val ins = f.getAsJsonArray("rcodeIn").map { it.asJsonObject }
                val outs = f.getAsJsonArray("rcodeOut").map { it.asJsonObject }
                val sumIn = ins.sumOf { it.num("weightSys")!! }
                val sumOut = outs.sumOf { it.num("weight")!! }
                fun meanAyar(list: List<JsonObject>, w: String) =
                    if (list.isEmpty()) 0.0 else list.sumOf { it.num(w)!! * it.num("ayar")!! } / list.sumOf { it.num(w)!! }
                JsonObject().apply {
                    listOf("scode", "title", "startDate", "endDate").forEach { add(it, f.get(it)) }
                    addProperty("sum_weight_in", sumIn)
                    addProperty("sum_weight_out", sumOut)
                    addProperty("diffWeight", weight(sumIn - sumOut))
                    addProperty("diffAyar", String.format(Locale.ROOT, "%.2f", meanAyar(ins, "weightSys") - meanAyar(outs, "weight")))
                }
            }, q)
            "/data/api/v1/faravari-rcode-in-list" -> perCode(faravari(q["scode"])?.getAsJsonArray("rcodeIn").orEmpty()
                .map { it.copyWith("scode" to q["scode"]) })
            "/data/api/v1/faravari-rcode-out-list" -> perCode(faravari(q["scode"])?.getAsJsonArray("rcodeOut").orEmpty()
                .map { it.copyWith("scode" to q["scode"]) })
            "/data/api/v1/daily-currency-list" -> page(rows("dailyCurrency").filter { sameDay(it.str("dateShamsi"), q["dateShamsi"]) }, q)
            "/data/api/v1/hozur", "/data/api/v1/ghiab" -> {
                val present = path.trimEnd('/').endsWith("hozur")
                page(rows("people").filter { it.get("present").asBoolean == present && it.has(q, "name", "last_name", "dep", "pw_code") }
                    .map { it.copyWith("image_path" to "${base}images/people/${it.str("code_pid")}.png").apply { remove("present") } }, q)
            }
            "/auth/api/v1/check-update" -> {
                val current = q["current_version"]?.trim()?.toIntOrNull()
                    ?: return json(ex, 400, detail("current_version must be a version code"))
                val platform = q["platform"].orEmpty()
                page(rows("appVersions")
                    .filter { (platform.isEmpty() || it.str("platform") == platform) && it.get("version_code").asInt > current }
                    .sortedByDescending { it.get("version_code").asInt }
                    .map { it.copyWith("download_url" to "${base}downloads/${apkName(it)}") }, q)
            }
            else -> return notFound(ex)
        }
        json(ex, 200, body)
    }

    // ---- auth ------------------------------------------------------------------------------

    private fun login(ex: HttpExchange) {
        val body = readJson(ex) ?: return json(ex, 400, detail("JSON body expected"))
        val username = body.str("username")
        if (username.isEmpty() || users[username] != body.str("password")) {
            return json(ex, 401, detail("No active account found with the given credentials"))
        }
        val refresh = "refresh-" + UUID.randomUUID()
        refreshTokens += refresh
        json(ex, 200, JsonObject().apply { addProperty("access", newAccessToken()); addProperty("refresh", refresh) })
    }

    /** The refresh token stays the same (the app keeps only the new access token). */
    private fun refresh(ex: HttpExchange) {
        val refresh = readJson(ex)?.str("refresh").orEmpty()
        if (refresh !in refreshTokens) return json(ex, 401, detail("Token is invalid or expired"))
        json(ex, 200, JsonObject().apply { addProperty("access", newAccessToken()); addProperty("refresh", refresh) })
    }

    private fun newAccessToken() = ("access-" + UUID.randomUUID()).also {
        accessTokens[it] = System.currentTimeMillis() + accessTokenLifetimeMillis
    }

    private fun authorized(ex: HttpExchange): Boolean {
        val header = ex.requestHeaders.getFirst("Authorization") ?: return false
        if (!header.startsWith("Bearer ")) return false
        val expiry = accessTokens[header.removePrefix("Bearer ").trim()] ?: return false
        return System.currentTimeMillis() < expiry
    }

    // ---- lists -----------------------------------------------------------------------------

    private fun order(scode: String?) = scode?.let { data.getAsJsonObject("orders").getAsJsonObject(it) }

    private fun faravari(scode: String?) = rows("faravari").firstOrNull { it.str("scode") == scode }

    /** A per-order answer: every row for the code asked, on one page. */
    private fun perCode(results: List<JsonObject>) = page(results, emptyMap())

    private fun privatePdfs(list: String, key: String, code: String?) =
        perCode(rows(list).filter { it.str(key) == code && it.strings("pdfs").isNotEmpty() }.take(1).map {
            pdfGroup("scode", it.str(key), it.strings("pdfs").map { name -> name to privateFolder(list, it.str(key)) })
        })

    private fun pdfGroup(key: String, code: String, files: List<Pair<String, String>>) = JsonObject().apply {
        addProperty(key, code)
        add("pdf_files", JsonArray().apply {
            files.forEach { (name, path) -> add(JsonObject().apply { addProperty("pdf_name", name); addProperty("pdf_path", path) }) }
        })
    }

    /** ResponseTolidDto: the weights of all filtered rows add up to sum_total_weight. */
    private fun tolidPage(rows: List<JsonObject>, q: Map<String, String>, weightKey: String) =
        page(rows, q).apply { addProperty("sum_total_weight", weight(rows.sumOf { it.num(weightKey) ?: 0.0 })) }

    private fun page(rows: List<JsonObject>, q: Map<String, String>): JsonObject {
        val page = q["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val size = q["page_size"]?.toIntOrNull()?.coerceAtLeast(1) ?: 50
        val from = minOf(rows.size.toLong(), (page - 1).toLong() * size).toInt()
        val to = minOf(rows.size, from + size)
        return JsonObject().apply {
            addProperty("count", rows.size)
            addProperty("next", to < rows.size)
            addProperty("previous", page > 1)
            add("results", JsonArray().apply { rows.subList(from, to).forEach { add(it) } })
        }
    }

    /** dateShamsi is "y/m/d" as typed (no zero padding); an empty part matches any value. */
    private fun sameDay(rowDate: String, filter: String?): Boolean {
        val wanted = filter.orEmpty().split('/').map { it.trim() }
        val have = rowDate.split('/')
        return wanted.withIndex().all { (i, part) ->
            val value = have.getOrNull(i)?.trim() ?: return@all part.isEmpty()
            part.isEmpty() || value == part || (value.toIntOrNull() != null && value.toIntOrNull() == part.toIntOrNull())
        }
    }

    private fun inRange(value: Double?, min: Double?, max: Double?) =
        (min == null && max == null) || (value != null && (min == null || value >= min) && (max == null || value <= max))

    /** True when every filter named (query key = row key) is empty or contained in the row's value. */
    private fun JsonObject.has(q: Map<String, String>, vararg keys: String) = keys.all { key ->
        val wanted = q[key].orEmpty().trim()
        wanted.isEmpty() || str(key).contains(wanted, ignoreCase = true)
    }

    private fun weight(value: Double) = String.format(Locale.ROOT, "%.1f", value)

    private fun apkName(version: JsonObject) = "arianmilan-${version.str("version_name")}.apk"

    // ---- HTTP ------------------------------------------------------------------------------

    private fun query(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }
        .map { it.substringBefore('=') to it.substringAfter('=', "") }
        .associate { (k, v) -> URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8") }

    private fun readJson(ex: HttpExchange): JsonObject? =
        runCatching { JsonParser.parseString(ex.requestBody.readBytes().toString(Charsets.UTF_8)).asJsonObject }.getOrNull()

    private fun detail(message: String) = JsonObject().apply { addProperty("detail", message) }

    private fun notFound(ex: HttpExchange) = json(ex, 404, detail("Not found."))

    private fun json(ex: HttpExchange, code: Int, body: JsonElement) =
        send(ex, code, gson.toJson(body).toByteArray(Charsets.UTF_8), "application/json; charset=utf-8")

    private fun send(ex: HttpExchange, code: Int, body: ByteArray, type: String) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, body.size.toLong())
        ex.responseBody.write(body)
    }

    // ---- files -----------------------------------------------------------------------------

    /** A one-page PDF that prints its file name. */
    private fun pdf(title: String): ByteArray {
        val text = title.map { if (it.code in 32..126 && it !in "()\\") it else '?' }.joinToString("")
        val stream = "BT /F1 18 Tf 72 720 Td ($text) Tj ET"
        val objects = listOf(
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length ${stream.length} >>\nstream\n$stream\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        )
        val out = StringBuilder("%PDF-1.4\n")
        val offsets = objects.mapIndexed { i, obj -> out.length.also { out.append("${i + 1} 0 obj\n$obj\nendobj\n") } }
        val xref = out.length
        out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { out.append(String.format(Locale.ROOT, "%010d 00000 n \n", it)) }
        out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return out.toString().toByteArray(Charsets.US_ASCII)
    }

    /** A plain 64x64 PNG in a soft colour chosen by seed. */
    private fun png(seed: Int, size: Int = 64): ByteArray {
        val rgb = byteArrayOf((160 + (seed and 63)).toByte(), (160 + (seed shr 6 and 63)).toByte(), (160 + (seed shr 12 and 63)).toByte())
        val pixels = ByteArrayOutputStream().also { raw ->
            DeflaterOutputStream(raw).use { z -> repeat(size) { z.write(0); repeat(size) { z.write(rgb) } } }
        }.toByteArray()
        val out = ByteArrayOutputStream()
        val data = DataOutputStream(out)
        fun chunk(type: String, body: ByteArray) {
            val crc = CRC32().apply { update(type.toByteArray()); update(body) }
            data.writeInt(body.size); data.write(type.toByteArray()); data.write(body); data.writeInt(crc.value.toInt())
        }
        data.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
        chunk("IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(8).put(2).put(0).put(0).put(0).array())
        chunk("IDAT", pixels)
        chunk("IEND", ByteArray(0))
        return out.toByteArray()
    }

    /** A small zip standing in for the APK of a version. */
    private fun apk(versionName: String): ByteArray = ByteArrayOutputStream().also { out ->
        ZipOutputStream(out).use { zip ->
            zip.putNextEntry(ZipEntry("stub.txt"))
            zip.write("Placeholder APK for version $versionName\n".toByteArray())
            zip.closeEntry()
        }
    }.toByteArray()
}

private fun JsonObject.str(key: String): String = get(key)?.takeIf { !it.isJsonNull }?.asString ?: ""

private fun JsonObject.num(key: String): Double? = get(key)?.takeIf { !it.isJsonNull }?.asString?.toDoubleOrNull()

private fun JsonObject.strings(key: String): List<String> = getAsJsonArray(key)?.map { it.asString }.orEmpty()

private fun JsonArray?.orEmpty(): List<JsonObject> = this?.map { it.asJsonObject }.orEmpty()

/** A copy of the row with the given values added (String, Boolean or null). */
private fun JsonElement.copyWith(vararg values: Pair<String, Any?>): JsonObject = asJsonObject.deepCopy().apply {
    values.forEach { (k, v) ->
        when (v) {
            is Boolean -> addProperty(k, v)
            else -> addProperty(k, v as String?)
        }
    }
}
