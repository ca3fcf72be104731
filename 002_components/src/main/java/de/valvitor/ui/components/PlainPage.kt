package de.valvitor.ui.components

import androidx.compose.foundation.layout.*
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.*
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import de.valvitor.ui.navigation.Destinations
import de.valvitor.ui.theme.primary600

fun NavHostController.navigateHome() = navigate(Destinations.Home.route) {
    popUpTo(Destinations.Home.route)
    launchSingleTop = true
}

/** The destination's title; when showHeader (narrow, no shared header) a way back to Home. */
@Composable
fun PlainPage(destination: Destinations, navController: NavHostController? = null, showHeader: Boolean = false, content: @Composable ColumnScope.() -> Unit = {}) {
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        if (showHeader) TextButton(onClick = { navController?.navigateHome() }) { Text(text = "<  Startseite", color = primary600) }
        Text(destination.title, style = MaterialTheme.typography.headlineSmall)
        content()
    }
}

fun plainPage(destination: Destinations): @Composable (NavHostController, Boolean) -> Unit = { navController, showHeader ->
    PlainPage(destination, navController, showHeader)
}
