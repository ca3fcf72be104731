/*
 * Builds the app's navigation shell: a composable that reads the current back-stack entry,
 * refreshes the session whenever that route changes, and stacks an optional connection banner, a
 * header on wide screens and a NavHost that maps each route string to its screen. The header's
 * navigation callback goes through navigateTopLevel, which pops back to Home and, except for team
 * routes, saves and restores screen state. Session state from NavigationViewModel flows into the
 * header, the Home screen and the member area screen. Several screens are registered under more
 * than one route string, so each of those strings opens the same screen.
 */
package de.valvitor.ui.navigation

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import de.valvitor.ui.components.AppNavigationHeader
import de.valvitor.ui.screens.cms.CmsBenutzerScreen
import de.valvitor.ui.screens.cms.CmsContactRequestsScreen
import de.valvitor.ui.screens.cms.CmsDashboardScreen
import de.valvitor.ui.screens.cms.CmsEinstellungenScreen
import de.valvitor.ui.screens.cms.CmsInhalteScreen
import de.valvitor.ui.screens.cms.CmsMitgliederverwaltungScreen
import de.valvitor.ui.screens.cms.CmsNewsletterScreen
import de.valvitor.ui.screens.cms.CmsPasswordResetDiagnosticsScreen
import de.valvitor.ui.screens.cms.CmsSportbetriebScreen
import de.valvitor.ui.screens.cms.CmsStartseiteScreen
import de.valvitor.ui.screens.cms.CmsVereinsmeisterschaftenScreen
import de.valvitor.ui.screens.home.HomeScreen
import de.valvitor.ui.screens.login.LoginScreen
import de.valvitor.ui.screens.login.PasswordResetScreen
import de.valvitor.ui.screens.login.RegisterScreen
import de.valvitor.ui.screens.mannschaften.MannschaftDetailScreen
import de.valvitor.ui.screens.mannschaften.MannschaftenScreen
import de.valvitor.ui.screens.memberarea.MemberApiScreen
import de.valvitor.ui.screens.memberarea.MemberAreaScreen
import de.valvitor.ui.screens.memberarea.MemberNewsScreen
import de.valvitor.ui.screens.memberarea.MembersScreen
import de.valvitor.ui.screens.memberarea.QttrScreen
import de.valvitor.ui.screens.membership.MembershipScreen
import de.valvitor.ui.screens.newsletter.NewsletterConfirmScreen
import de.valvitor.ui.screens.newsletter.NewsletterConfirmedScreen
import de.valvitor.ui.screens.newsletter.NewsletterSubscribeScreen
import de.valvitor.ui.screens.newsletter.NewsletterUnsubscribeScreen
import de.valvitor.ui.screens.newsletter.NewsletterUnsubscribedScreen
import de.valvitor.ui.screens.profile.ProfileScreen
import de.valvitor.ui.screens.publicpages.AboutScreen
import de.valvitor.ui.screens.publicpages.ContactScreen
import de.valvitor.ui.screens.publicpages.GalleryScreen
import de.valvitor.ui.screens.publicpages.GeschichteScreen
import de.valvitor.ui.screens.publicpages.ImpressumScreen
import de.valvitor.ui.screens.publicpages.LinksScreen
import de.valvitor.ui.screens.publicpages.RegelnScreen
import de.valvitor.ui.screens.publicpages.SatzungScreen
import de.valvitor.ui.screens.publicpages.SpielsystemeScreen
import de.valvitor.ui.screens.publicpages.VereinsmeisterschaftenScreen
import de.valvitor.ui.screens.publicpages.VorstandScreen
import de.valvitor.ui.screens.spielplan.SpielplanScreen
import de.valvitor.ui.screens.termine.TermineScreen
import de.valvitor.ui.screens.training.AnfaengerScreen
import de.valvitor.ui.screens.training.TrainerScreen
import de.valvitor.ui.screens.training.TrainingScreen

@Composable
fun NavGraph(navController: NavHostController, startDestination: String = Destinations.Home.route, model: NavigationViewModel? = null) {
    val navigationModel = model ?: hiltViewModel()
    // Reading the back stack as state makes NavGraph recompose on every navigation, so
    // destinationRoute and the header stay in step with the visible screen.
    val entry = navController.currentBackStackEntryAsState().value
    // For the team detail destination, the registered pattern is replaced by the concrete route
    // rebuilt from its slug, so the header and the effect key see the actual team path. If the
    // slug argument is absent, the result is null rather than the pattern. Every other destination
    // passes its route through unchanged.
    val destinationRoute = when (val route = entry?.destination?.route) {
        Destinations.MannschaftDetail.route -> entry?.arguments?.getString("slug")?.let { Destinations.MannschaftDetail.create(it) }
        else -> route
    }
    // collectAsState makes the banner, header and member area recompose whenever the model
    // publishes new state.
    val state = navigationModel.state.collectAsState()
    // The effect is keyed on the resolved route, so it runs on first composition and again after
    // each route change, including a move between two team detail pages, because their concrete
    // routes differ.
    LaunchedEffect(destinationRoute) { navigationModel.refreshSession() }
    BoxWithConstraints(Modifier.fillMaxSize()) {
        // 600dp is the single breakpoint. At 600dp or wider the shared header is shown, and every
        // screen that takes the flag receives !isWide, which is false there and true on narrower
        // layouts.
        val isWide = maxWidth >= 600.dp
        Column(Modifier.fillMaxSize()) {
            // The banner appears only while connectionNote is non-null. It sits above the header
            // and the NavHost, taking height from the content below.
            state.value.connectionNote?.let { note ->
                Surface(modifier = Modifier.fillMaxWidth(), color = Color(0xFFFFF4E5)) {
                    Text(text = note, modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp), color = Color(0xFF7C2D12), style = MaterialTheme.typography.labelMedium)
                }
            }
            // The header receives the resolved route, the state-saving top-level navigation, a
            // logout action, a literal true and the current state snapshot.
            if (isWide) AppNavigationHeader(destinationRoute, navController::navigateTopLevel, {
                // The lambda given to logout sends the user to Home. launchSingleTop keeps a
                // second Home entry off the stack when Home is already on top.
                navigationModel.logout { navController.navigate(Destinations.Home.route) { launchSingleTop = true } }
            }, true, state.value)
            // weight(1f) gives the NavHost all the height left after the banner and header, so the
            // screens never push those off the top.
            NavHost(navController = navController, startDestination = startDestination, modifier = Modifier.weight(1f)) {
                // Home is the only screen given the shared navigation model, along with a view
                // model of its own from Hilt.
                composable(Destinations.Home.route) { HomeScreen(navController, !isWide, navigationModel, hiltViewModel()) }
                composable(Destinations.VereinAbout.route) { AboutScreen(navController, !isWide) }
                composable(Destinations.Vorstand.route) { VorstandScreen(navController, !isWide) }
                composable(Destinations.Geschichte.route) { GeschichteScreen(navController, !isWide) }
                composable(Destinations.Satzung.route) { SatzungScreen(navController, !isWide) }
                composable(Destinations.Vereinsmeisterschaften.route) { VereinsmeisterschaftenScreen(navController, !isWide) }
                composable(Destinations.Links.route) { LinksScreen(navController, !isWide) }
                composable(Destinations.Impressum.route) { ImpressumScreen(navController, !isWide) }
                composable(Destinations.Mannschaften.route) { MannschaftenScreen(navController, !isWide) }
                // These three literal team-list routes open the same MannschaftenScreen with the
                // same arguments as the main Mannschaften route.
                composable("mannschaften/herren") { MannschaftenScreen(navController, !isWide) }
                composable("mannschaften/damen") { MannschaftenScreen(navController, !isWide) }
                composable("mannschaften/jugend") { MannschaftenScreen(navController, !isWide) }
                // A missing slug argument becomes an empty string, so MannschaftDetailScreen
                // always receives a non-null value.
                composable(Destinations.MannschaftDetail.route) { entry -> MannschaftDetailScreen(entry.arguments?.getString("slug").orEmpty(), navController, !isWide) }
                // The legacy detail route shares the same screen and slug handling as the current
                // one, so both paths show the same team page.
                composable(Destinations.MannschaftLegacyDetail.route) { entry -> MannschaftDetailScreen(entry.arguments?.getString("slug").orEmpty(), navController, !isWide) }
                composable(Destinations.Termine.route) { TermineScreen(navController, !isWide) }
                composable(Destinations.Spielplan.route) { SpielplanScreen(navController, !isWide) }
                composable(Destinations.Spielsysteme.route) { SpielsystemeScreen(navController, !isWide) }
                // This literal path is a second entry for the game-systems screen next to
                // Destinations.Spielsysteme.
                composable("spielsysteme") { SpielsystemeScreen(navController, !isWide) }
                composable(Destinations.Training.route) { TrainingScreen(navController, !isWide) }
                composable(Destinations.Trainer.route) { TrainerScreen(navController, !isWide) }
                composable(Destinations.Anfaenger.route) { AnfaengerScreen(navController, !isWide) }
                composable(Destinations.Regeln.route) { RegelnScreen(navController, !isWide) }
                // The two literal rules paths open the same RegelnScreen as Destinations.Regeln.
                composable("tt-regeln") { RegelnScreen(navController, !isWide) }
                composable("verein/tt-regeln") { RegelnScreen(navController, !isWide) }
                // GalleryScreen and ContactScreen take no controller or layout flag, so the isWide
                // breakpoint does not reach them from here.
                composable(Destinations.Gallery.route) { GalleryScreen() }
                composable("galerie") { GalleryScreen() }
                composable(Destinations.NewsletterSubscribe.route) { NewsletterSubscribeScreen(navController, !isWide) }
                composable(Destinations.NewsletterUnsubscribe.route) { NewsletterUnsubscribeScreen(navController, !isWide) }
                // The confirm screen gets null as its third argument; no route argument from the
                // entry is forwarded to it.
                composable(Destinations.NewsletterConfirm.route) { NewsletterConfirmScreen(navController, !isWide, null) }
                composable(Destinations.NewsletterConfirmed.route) { NewsletterConfirmedScreen(navController, !isWide) }
                composable(Destinations.NewsletterUnsubscribed.route) { NewsletterUnsubscribedScreen(navController, !isWide) }
                composable(Destinations.Contact.route) { ContactScreen() }
                composable(Destinations.Membership.route) { MembershipScreen(navController, !isWide) }
                composable(Destinations.Login.route) { LoginScreen(navController, !isWide) }
                composable(Destinations.PasswordReset.route) { PasswordResetScreen(navController, !isWide) }
                composable(Destinations.Register.route) { RegisterScreen(navController, !isWide) }
                // These three literal paths open the same about, history and statutes screens as
                // their Destinations routes.
                composable("ueber-uns") { AboutScreen(navController, !isWide) }
                composable("geschichte") { GeschichteScreen(navController, !isWide) }
                composable("satzung") { SatzungScreen(navController, !isWide) }
                // MemberAreaScreen is the only destination given the session state snapshot, which
                // it receives again on each state change because state is collected above.
                composable(Destinations.MemberArea.route) { MemberAreaScreen(navController, !isWide, state.value) }
                composable(Destinations.Members.route) { MembersScreen(navController, !isWide) }
                composable(Destinations.Qttr.route) { QttrScreen(navController, !isWide) }
                composable(Destinations.MemberNews.route) { MemberNewsScreen(navController, !isWide) }
                composable(Destinations.Profile.route) { ProfileScreen(navController, !isWide) }
                composable(Destinations.MemberApi.route) { MemberApiScreen(navController, !isWide) }
                composable(Destinations.CmsStartseite.route) { CmsStartseiteScreen(navController, !isWide) }
                composable(Destinations.CmsInhalte.route) { CmsInhalteScreen(navController, !isWide) }
                composable(Destinations.CmsVereinsmeisterschaften.route) { CmsVereinsmeisterschaftenScreen(navController, !isWide) }
                composable(Destinations.CmsSportbetrieb.route) { CmsSportbetriebScreen(navController, !isWide) }
                composable(Destinations.CmsMitgliederverwaltung.route) { CmsMitgliederverwaltungScreen(navController, !isWide) }
                composable(Destinations.CmsNewsletter.route) { CmsNewsletterScreen(navController, !isWide) }
                composable(Destinations.CmsContactRequests.route) { CmsContactRequestsScreen(navController, !isWide) }
                composable(Destinations.CmsEinstellungen.route) { CmsEinstellungenScreen(navController, !isWide) }
                composable(Destinations.CmsBenutzer.route) { CmsBenutzerScreen(navController, !isWide) }
                composable(Destinations.CmsPasswordResetDiagnostics.route) { CmsPasswordResetDiagnosticsScreen(navController, !isWide) }
                composable(Destinations.Cms.route) { CmsDashboardScreen(navController, !isWide) }
            }
        }
    }
}

/**
 * The popUpTo(Home) call below always clears everything above Home before the new destination is
 * pushed. For a non-team route, the cleared entries' state is saved and the target's saved state
 * is restored, with single-top launching. For a team route such as mannschaften/herren, teamRoute
 * is true, so all three flags are false: nothing is saved and a fresh entry is pushed even when
 * that team page is already on top. The Spielsysteme route is excluded explicitly, so it keeps the
 * saving behaviour even if its string carries the team prefix.
 */
private fun NavHostController.navigateTopLevel(route: String) {
    val teamRoute = route.startsWith("mannschaften/") && route != Destinations.Spielsysteme.route
    navigate(route) {
        launchSingleTop = !teamRoute
        restoreState = !teamRoute
        popUpTo(Destinations.Home.route) { saveState = !teamRoute }
    }
}
