package de.valvitor

import android.graphics.*
import android.os.Looper
import android.view.ViewGroup
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.*
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.*
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import de.valvitor.ui.navigation.*
import de.valvitor.ui.screens.mannschaften.`ComposableSingletons$MannschaftenScreenKt`
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.net.*
import java.time.Duration

/** stubs/club_server.py on a free port. */
class ClubServer {
    private val port = ServerSocket(0).use { it.localPort }

    fun point() = System.setProperty("valvitor.api", "http://127.0.0.1:$port/").let { this }

    fun start(): Process = ProcessBuilder("python3", "stubs/club_server.py", "$port").redirectError(ProcessBuilder.Redirect.DISCARD).start()
        .also { while (runCatching { Socket("127.0.0.1", port).close() }.isFailure) check(it.isAlive).also { Thread.sleep(20) } }
}

class Ui(qualifiers: String = "w360dp-h640dp") {
    val activity: MainActivity = RuntimeEnvironment.setQualifiers(qualifiers).let { Robolectric.buildActivity(MainActivity::class.java).setup().get() }
    lateinit var navController: NavHostController

    private fun root() = (activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup).getChildAt(0) as RootForTest

    private fun nodes() = generateSequence(listOf(root().semanticsOwner.unmergedRootSemanticsNode)) { level -> level.flatMap { it.children }.ifEmpty { null } }.flatten()

    private fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    fun texts() = nodes().flatMap { it.texts() }.toList()

    /** Robolectric runs no layout pass of its own. */
    fun idle() = apply {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        root().measureAndLayoutForTest()
    }

    fun waitFor(start: String, shown: Boolean = true) = apply {
        repeat(300) { if (idle().texts().any { it.startsWith(start) } == shown) return@apply else Thread.sleep(20) }
        throw AssertionError("$start shown: ${!shown} in ${texts()}")
    }

    fun <T> holder(text: String, key: SemanticsPropertyKey<T>) = waitFor(text).nodes().filter { text in it.texts() }
        .firstNotNullOf { node -> generateSequence(node) { it.parent }.firstNotNullOfOrNull { it.config.getOrNull(key) } }

    fun click(text: String) = apply { holder(text, SemanticsActions.OnClick).action!!() }.idle()

    fun type(field: Int, text: String) = apply { nodes().mapNotNull { it.config.getOrNull(SemanticsActions.SetText) }.toList()[field].action!!(AnnotatedString(text)) }.idle()

    fun menu(link: String) = click("Menü").click(link)

    /** MainActivity's content, with its NavController at hand. */
    fun withNavController() = apply { activity.setContent { MaterialTheme { NavGraph(rememberNavController().also { navController = it }) } } }.idle()
}

@RunWith(RobolectricTestRunner::class)
class AppTest {
    companion object {
        private val server = ClubServer().also { Runtime.getRuntime().addShutdownHook(Thread(it.start()::destroy)) }
    }

    @Before
    fun pointAtServer() = server.point().let {}

    /** Robolectric drops the frames queued at a test's end, which Compose would wait for in the next. */
    @After
    fun finishFrames() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /** Also the README's start command: prints the texts on the screen and writes target/screen.png. */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun start() {
        val ui = Ui(System.getProperty("qualifiers") ?: "w360dp-h640dp").waitFor("Saisonauftakt")
        println(ui.texts().joinToString("\n"))
        val view = ui.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun everyRouteAndAliasOpensAndNarrowPagesLeadHome() {
        val ui = Ui().withNavController()
        for (destination in Destinations.entries) {
            ui.navController.navigate(destination.create("herren-1"))
            ui.waitFor(if ("{slug}" in destination.route) "Herren I –" else destination.title)
        }
        for (alias in listOf("mannschaften/herren", "mannschaften/damen", "mannschaften/jugend", "spielsysteme", "tt-regeln", "verein/tt-regeln", "galerie", "ueber-uns", "geschichte", "satzung")) {
            ui.navController.navigate(alias)
            assertEquals(alias, ui.idle().navController.currentDestination?.route)
        }
        ui.navController.navigate("mannschaften/team")
        ui.waitFor("Erneut laden").click("<  Startseite").waitFor("Saisonauftakt")
    }

    @Test
    fun wideHeaderOpensTeamPagesFreshAboveHome() {
        val ui = Ui("w800dp").withNavController().menu("Damen").menu("Herren").waitFor("Damen", false)
        val stack = { ui.navController.currentBackStack.value.mapNotNull { it.destination.route } }
        assertEquals(listOf("home", "mannschaften/herren"), stack())
        val herren = ui.navController.currentBackStackEntry!!.id
        ui.menu("Herren").menu("Spielsysteme").menu("Spielsysteme")
        assertNotEquals(herren, ui.navController.previousBackStackEntry!!.id)
        assertEquals(listOf("home", "mannschaften/spielsysteme"), stack())
        assertFalse("<  Startseite" in ui.texts())
    }

    @Test
    fun unreachableServerShowsTheBannerAndFailureUntilItAnswers() {
        val later = ClubServer().point()
        val ui = Ui().waitFor("Keine Verbindung").menu("Mannschaften").waitFor("Saisonauftakt", false).waitFor("Erneut laden")
        val process = later.start()
        ui.click("Erneut laden").click("Herren I\nBezirksliga").waitFor("Keine Verbindung", false).also { process.destroy() }
    }

    @Test
    fun teamsOpenGamesTableAndLegendOrTheirAbsence() {
        val ui = Ui().menu("Mannschaften").click("Herren I\nBezirksliga").waitFor("12.09.  Herren I – TTC Nordstadt  9:4")
        ui.waitFor("TTC Nordstadt").waitFor("Pkt").waitFor("Sp = Spiele").activity.onBackPressedDispatcher.onBackPressed()
        ui.click("Jugend I\nKreisliga").waitFor("Für diese Mannschaft sind aktuell keine Spiele vorhanden.").waitFor("Für diese Mannschaft ist aktuell keine Tabelle hinterlegt.")
    }

    @Test
    fun tableHeaderIsOneRowFrom560dpInside() {
        val ui = Ui("w800dp")
        for ((width, oneRow) in listOf(590 to true, 570 to false)) {
            ui.activity.setContent { Box(Modifier.width(width.dp)) { `ComposableSingletons$MannschaftenScreenKt`.`lambda$1654965186`() } }
            assertEquals(listOf(oneRow, !oneRow), ui.waitFor("Pkt").texts().let { listOf("Platz" in it, "Platz / Mannschaft" in it) })
        }
    }

    @Test
    fun galleryCaptionsAndOneSelection() {
        val ui = Ui().menu("Galerie").waitFor("Bild: turnier-2026")
        val selected = { listOf("Bild: Unsere Halle", "Bild: Jugendtraining").map { ui.holder(it, SemanticsProperties.Selected) } }
        assertEquals(listOf(true, false), ui.click("Bild: Unsere Halle").let { selected() })
        assertEquals(listOf(false, true), ui.click("Bild: Jugendtraining").let { selected() })
        assertEquals(listOf(false, false), ui.click("Bild: Jugendtraining").let { selected() })
    }

    @Test
    fun logInRefusedThenTheMemberAreaThenLogOut() {
        val ui = Ui("w800dp").menu("Anmelden").type(0, "anna@valvitor.example").type(1, "falsch").click("Anmelden")
        ui.waitFor("Anmeldung fehlgeschlagen").type(1, "aufschlag").click("Anmelden").waitFor("Willkommen, Anna Berger!").waitFor("Anna Berger")
        ui.click("Abmelden").waitFor("Saisonauftakt").waitFor("Anna Berger", false).menu("Mitgliederbereich").waitFor("Dieser Bereich")
    }
}
