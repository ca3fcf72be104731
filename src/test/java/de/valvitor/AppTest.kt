/*
 * Runs the app in Robolectric against a Python stub server started as a separate process.
 * ClubServer finds a free port, points the app at it through valvitor.api, and waits until
 * connections succeed. Ui builds MainActivity for given qualifiers and reads texts and actions
 * from the Compose semantics tree. Every Ui step idles the main looper and lays out, and waitFor
 * polls until a text appears or disappears.
 */
package de.valvitor

import android.graphics.Bitmap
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
import androidx.core.view.drawToBitmap
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import de.valvitor.ui.navigation.*
import de.valvitor.ui.screens.mannschaften.MannschaftenScreenSlots
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.net.*
import java.time.Duration

class ClubServer {
    /**
     * Binding port 0 lets the system choose a free port, which is then released for the stub to
     * use.
     */
    private val port = ServerSocket(0).use { it.localPort }

    fun point() = System.setProperty("valvitor.api", "http://127.0.0.1:$port/").let { this }

    /**
     * Stops the stub at JVM exit and polls the port every 20 ms until a connection succeeds; check
     * fails if the process has already died.
     */
    fun start() = ProcessBuilder("python3", "stubs/club_server.py", "$port").redirectError(ProcessBuilder.Redirect.DISCARD).start()
        .also { Runtime.getRuntime().addShutdownHook(Thread(it::destroy)) }.also { while (runCatching { Socket("127.0.0.1", port).close() }.isFailure) check(it.isAlive).also { Thread.sleep(20) } }
}

class Ui(qualifiers: String = System.getProperty("qualifiers", "w360dp-h640dp")) {
    /**
     * Qualifiers are set before the activity is built, so the chosen screen size takes effect; the
     * default is 360dp by 640dp.
     */
    val activity: MainActivity = RuntimeEnvironment.setQualifiers(qualifiers).let { Robolectric.buildActivity(MainActivity::class.java).setup().get() }
    lateinit var navController: NavHostController

    private fun root() = (activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup).getChildAt(0) as RootForTest

    /**
     * Walks the unmerged tree breadth-first, one level per step, until a level has no children.
     */
    private fun nodes() = generateSequence(listOf(root().semanticsOwner.unmergedRootSemanticsNode)) { level -> level.flatMap { it.children }.ifEmpty { null } }.flatten()

    private fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    fun texts() = nodes().flatMap { it.texts() }.toList()

    /** Robolectric runs no layout pass of its own. */
    fun idle() = apply {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        root().measureAndLayoutForTest()
    }

    fun waitFor(start: String, shown: Boolean = true) = apply {
        // Makes up to 300 tries with 20 ms sleeps; with shown false, it waits until no text starts
        // with start.
        repeat(300) { if (idle().texts().any { it.startsWith(start) } == shown) return@apply else Thread.sleep(20) }
        throw AssertionError("$start shown: ${!shown} in ${texts()}")
    }

    /** The last match: a page's button comes after the header's link. */
    fun <T> holder(text: String, key: SemanticsPropertyKey<T>) = waitFor(text).nodes().filter { text in it.texts() }.toList().asReversed()
        .firstNotNullOf { node -> generateSequence(node) { it.parent }.firstNotNullOfOrNull { it.config.getOrNull(key) } }

    fun click(text: String) = apply { holder(text, SemanticsActions.OnClick).action!!() }.idle()

    /**
     * field indexes text fields in tree order, so on the login page 0 is the e-mail and 1 the
     * password.
     */
    fun type(field: Int, text: String) = apply { nodes().mapNotNull { it.config.getOrNull(SemanticsActions.SetText) }.elementAt(field).action!!(AnnotatedString(text)) }.idle()

    /**
     * Sets the same graph again but captures the controller, so tests can navigate to routes
     * directly.
     */
    fun withNavController() = apply { activity.setContent { MaterialTheme { NavGraph(rememberNavController().also { navController = it }) } } }.idle()
}

@RunWith(RobolectricTestRunner::class)
class AppTest {
    companion object {
        /**
         * The class's server starts once and keeps running for every test.
         */
        private val server = ClubServer().also { it.start() }
    }

    /**
     * Restores the address after a test has pointed the property at another server.
     */
    @Before
    fun pointAtServer() = server.point().let {}

    /** Robolectric drops frames queued at a test's end, which Compose awaits in the next. */
    @After
    fun finishFrames() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /** The README's start command too: prints the screen's texts, writes target/screen.png. */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun start() {
        val ui = Ui().waitFor("Saisonauftakt")
        println(ui.texts().joinToString("\n"))
        File("target/screen.png").outputStream().use { ui.activity.window.decorView.drawToBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun everyRouteAndAliasOpensAndNarrowPagesLeadHome() {
        val ui = Ui().withNavController()
        for (destination in Destinations.entries) {
            ui.navController.navigate(destination.create("herren-1"))
            // Slug routes get herren-1 and wait for the team's loaded title; the gallery waits for
            // a caption, and every other page waits for its title.
            ui.waitFor(if ("{slug}" in destination.route) "Herren I –" else if (destination == Destinations.Gallery) "Bild:" else destination.title)
        }
        "mannschaften/herren mannschaften/damen mannschaften/jugend spielsysteme tt-regeln verein/tt-regeln galerie ueber-uns geschichte satzung mannschaften/team"
            .split(" ").forEach { ui.idle().navController.navigate(it) }
        // At 360dp no header links such as Impressum appear, and the home link leads back to the
        // news.
        ui.waitFor("Erneut laden").waitFor("Impressum", false).click("<  Startseite").waitFor("Saisonauftakt")
    }

    @Test
    fun wideHeaderOpensTeamPagesFreshAboveHome() {
        val ui = Ui("w800dp").withNavController().click("Damen").click("Herren")
        val herren = ui.navController.currentBackStackEntry
        // A second click on Herren must create a new entry, and the back stack must then hold only
        // home and the team.
        assertNotSame(herren, ui.click("Herren").navController.currentBackStackEntry)
        assertEquals(listOf("home", "mannschaften/herren"), ui.navController.currentBackStack.value.mapNotNull { it.destination.route })
        assertFalse("<  Startseite" in ui.texts())
    }

    @Test
    fun teamsLoadAgainWhenTheServerAnswersAndOpenGamesTableAndLegendOrTheirAbsence() {
        // Points at a second server that is not running yet, so the first loads fail.
        val later = ClubServer().point()
        val ui = Ui().waitFor("Keine Verbindung").click("Mannschaften").waitFor("Saisonauftakt", false).waitFor("Erneut laden")
        later.start()
        ui.click("Erneut laden").click("Herren I\nBezirksliga").waitFor("Keine Verbindung", false).waitFor("12.09.  Herren I – TTC")
        ui.waitFor("Sp = Spiele").activity.onBackPressedDispatcher.onBackPressed()
        // This team has neither games nor table, so both empty messages appear.
        ui.click("Jugend I\nKreisliga").waitFor("Für diese Mannschaft sind").waitFor("Für diese Mannschaft ist")
    }

    @Test
    fun tableHeaderIsOneRowFrom560dpInside() {
        val ui = Ui("w800dp")
        // A 590dp box minus 2 × 12dp padding leaves 566dp, above 560, so the header is one row;
        // 570dp leaves 546dp, so the header stacks.
        for ((width, oneRow) in listOf(590 to true, 570 to false)) {
            ui.activity.setContent { Box(Modifier.width(width.dp)) { MannschaftenScreenSlots.tableHeader() } }
            assertEquals(listOf(oneRow, !oneRow), ui.waitFor("Pkt").texts().let { listOf("Platz" in it, "Platz / Mannschaft" in it) })
        }
    }

    @Test
    fun galleryCaptionsAndOneSelection() {
        val ui = Ui().click("Galerie").waitFor("Bild: turnier-2026")
        val selected = { listOf("Bild: Unsere Halle", "Bild: Jugendtraining").map { ui.holder(it, SemanticsProperties.Selected) } }
        assertEquals(listOf(true, false), ui.click("Bild: Unsere Halle").let { selected() })
        assertEquals(listOf(false, true), ui.click("Bild: Jugendtraining").let { selected() })
        assertEquals(listOf(false, false), ui.click("Bild: Jugendtraining").let { selected() })
    }

    @Test
    fun logInRefusedThenTheMemberAreaThenLogOut() {
        // Types a wrong password first, then the right one into the same form.
        val ui = Ui("w800dp").click("Anmelden").type(0, "anna@valvitor.example").type(1, "falsch").click("Anmelden")
        ui.waitFor("Anmeldung fehlgeschlagen").type(1, "aufschlag").click("Anmelden").waitFor("Willkommen, Anna Berger!").waitFor("Anna Berger")
        ui.click("Abmelden").waitFor("Saisonauftakt").waitFor("Anna Berger", false).click("Mitgliederbereich").waitFor("Dieser Bereich")
    }
}
