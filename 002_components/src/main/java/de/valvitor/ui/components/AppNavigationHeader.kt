package de.valvitor.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.*
import androidx.compose.ui.text.font.FontWeight
import de.valvitor.ui.navigation.*

/** A menu of every destination without a slug and of the team pages; the member and logout. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun AppNavigationHeader(currentRoute: String?, onNavigate: (String) -> Unit, onLogout: () -> Unit, isWide: Boolean, state: NavigationState) {
    var open by remember { mutableStateOf(false) }
    val links = Destinations.entries.filter { "{slug}" !in it.route }.map { it.route to it.title } +
        listOf("herren", "damen", "jugend").map { "mannschaften/$it" to it.replaceFirstChar(Char::uppercase) }
    val menu: @Composable () -> Unit = {
        links.forEach { (route, title) ->
            TextButton(onClick = { open = false; onNavigate(route) }) { Text(title, fontWeight = if (route == currentRoute) FontWeight.Bold else null) }
        }
    }
    Column(Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surfaceVariant)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = { open = !open }) { Text("Menü") }
            Spacer(Modifier.weight(1f))
            state.memberName?.let {
                Text(it)
                TextButton(onClick = onLogout) { Text("Abmelden") }
            }
        }
        if (open && isWide) FlowRow { menu() }
        if (open && !isWide) Column { menu() }
    }
}
