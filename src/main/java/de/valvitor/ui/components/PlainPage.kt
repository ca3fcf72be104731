/*
 * Provides the shared page frame, a factory for title-only screens, and the navigation header with
 * its link list. PlainPage and Page both lead home through navigateHome, which returns to the
 * existing home entry rather than stacking another one.
 */
package de.valvitor.ui.components

import androidx.compose.foundation.layout.*
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.*
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import de.valvitor.ui.navigation.*
import de.valvitor.ui.screens.mannschaften.MannschaftenScreenSlots

/**
 * popUpTo drops everything above home, and launchSingleTop keeps a single home entry on top.
 */
fun NavHostController.navigateHome() = navigate(Destinations.Home.route) {
    popUpTo(Destinations.Home.route)
    launchSingleTop = true
}

@Composable
fun PlainPage(destination: Destinations, navController: NavHostController? = null, showHeader: Boolean = false, content: @Composable ColumnScope.() -> Unit = {}) {
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
        if (showHeader) TextButton(onClick = { navController?.navigateHome() }, content = MannschaftenScreenSlots.homeButtonText)
        Text(destination.title, style = MaterialTheme.typography.headlineSmall)
        content()
    }
}

/**
 * Fits the (NavHostController, Boolean) screen shape for pages that show only their title.
 */
fun plainPage(destination: Destinations): @Composable (NavHostController, Boolean) -> Unit = { navController, showHeader ->
    PlainPage(destination, navController, showHeader)
}

@Composable
fun AppNavigationHeader(currentRoute: String?, onNavigate: (String) -> Unit, onLogout: () -> Unit, isWide: Boolean, state: NavigationState) {
    // Routes containing {slug} need an argument, so they are left out. Three team routes are added
    // with capitalised titles, e.g. mannschaften/herren appears as Herren. The current route is
    // shown in bold.
    val links: @Composable () -> Unit = {
        state.memberName?.let {
            Text(it)
            TextButton(onClick = onLogout) { Text("Abmelden") }
        }
        (Destinations.entries.filter { "{slug}" !in it.route }.map { it.route to it.title } + listOf("herren", "damen", "jugend").map { "mannschaften/$it" to it.replaceFirstChar(Char::uppercase) })
            .forEach { (route, title) -> TextButton(onClick = { onNavigate(route) }) { Text(title, fontWeight = if (route == currentRoute) FontWeight.Bold else null) } }
    }
    if (isWide) FlowRow { links() } else Column { links() }
}
