/*
 * Loads club news, teams, team details and gallery images from a JSON HTTP API. Each load reaches
 * Compose through a Remote owned by a Hilt view model. Every request goes through call, which
 * posts a body when one is given and returns the response text. Remote keeps the latest Result in
 * Compose state, so screens recompose when it lands.
 */
package de.valvitor.repositories

import androidx.compose.runtime.*
import androidx.lifecycle.*
import dagger.hilt.android.lifecycle.HiltViewModel
import de.valvitor.BuildConfig
import kotlinx.coroutines.*
import org.json.*
import java.io.IOException
import java.net.*
import javax.inject.*

data class GalleryImage(val id: String, val title: String, val url: String)
data class News(val title: String, val text: String)
data class Team(val slug: String, val name: String, val league: String)
data class Game(val date: String, val home: String, val guest: String, val result: String)
data class TableRow(val rank: Int, val team: String, val metrics: List<Int>)
data class TeamDetail(val name: String, val league: String, val games: List<Game>, val table: List<TableRow>)

@Singleton
class ClubRepository @Inject constructor() {
    // The valvitor.api property overrides the build URL; base needs a trailing slash because paths
    // are appended to it directly.
    private val base = System.getProperty("valvitor.api") ?: BuildConfig.API_BASE_URL

    init {
        // A process-wide cookie store lets the session cookie set by login travel with later
        // requests.
        CookieHandler.setDefault(CookieManager())
    }

    private suspend fun call(path: String, body: JSONObject? = null) = withContext(Dispatchers.IO) {
        val connection = URL("${base}api/$path").openConnection() as HttpURLConnection
        if (body != null) {
            connection.setRequestProperty("Content-Type", "application/json")
            connection.apply { doOutput = true }.outputStream.use { it.write(body.toString().toByteArray()) }
        }
        // Any status other than 200 becomes an IOException, which Remote records as a failure.
        if (connection.responseCode != 200) throw IOException("HTTP ${connection.responseCode}")
        connection.inputStream.reader().use { it.readText() }
    }

    private fun <T> JSONArray.map(item: JSONObject.() -> T) = (0 until length()).map { getJSONObject(it).item() }

    // Null when the response has no user object, which means no one is logged in.
    suspend fun session() = JSONObject(call("session")).optJSONObject("user")?.getString("name")

    suspend fun login(email: String, password: String) = call("login", JSONObject().put("email", email).put("password", password))

    suspend fun logout() = call("logout", JSONObject())

    suspend fun news() = JSONArray(call("news")).map { News(getString("title"), getString("text")) }

    suspend fun teams() = JSONArray(call("teams")).map { Team(getString("slug"), getString("name"), getString("league")) }

    suspend fun team(slug: String) = JSONObject(call("teams/$slug")).run {
        // Table metrics are read in the fixed order games, won, drawn, lost, points, the same
        // order TableMetricsHeader labels.
        TeamDetail(
            getString("name"), getString("league"),
            getJSONArray("games").map { Game(getString("date"), getString("home"), getString("guest"), getString("result")) },
            getJSONArray("table").map { TableRow(getInt("rank"), getString("team"), listOf("games", "won", "drawn", "lost", "points").map(::getInt)) },
        )
    }

    // Relative image paths resolve against base, so img/a.jpg becomes base plus img/a.jpg;
    // absolute URLs stay as they are.
    suspend fun gallery() = JSONArray(call("gallery")).map { GalleryImage(getString("id"), getString("title"), URL(URL(base), getString("url")).toString()) }
}

class Remote<T>(private val scope: CoroutineScope, private val load: suspend () -> T) {
    var result by mutableStateOf<Result<T>?>(null)

    init {
        reload()
    }

    fun reload() {
        result = null
        scope.launch { result = runCatching { load() } }
    }
}

@HiltViewModel
class HomeViewModel @Inject constructor(repository: ClubRepository) : ViewModel() {
    val news = Remote(viewModelScope, repository::news)
}

@HiltViewModel
class GalleryViewModel @Inject constructor(repository: ClubRepository) : ViewModel() {
    val images = Remote(viewModelScope, repository::gallery)
}

@HiltViewModel
class MannschaftenViewModel @Inject constructor(private val repository: ClubRepository) : ViewModel() {
    /**
     * lazy defers the teams request until something reads teams, so a detail page on its own
     * fetches only its team.
     */
    val teams by lazy { Remote(viewModelScope, repository::teams) }

    private val details = mutableMapOf<String, Remote<TeamDetail>>()

    /**
     * One Remote per slug is cached for the view model's life, so returning to a team reuses its
     * result.
     */
    fun team(slug: String) = details.getOrPut(slug) { Remote(viewModelScope) { repository.team(slug) } }
}
