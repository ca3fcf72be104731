/*
 * Binds the member destinations to title-only pages and adds the member area, which greets the
 * logged-in member or offers a button to the login page.
 */
package de.valvitor.ui.screens.memberarea

import androidx.compose.material3.*
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import de.valvitor.ui.components.*
import de.valvitor.ui.navigation.*
import de.valvitor.ui.navigation.Destinations.*

val MembersScreen = plainPage(Members)
val QttrScreen = plainPage(Qttr)
val MemberNewsScreen = plainPage(MemberNews)
val MemberApiScreen = plainPage(MemberApi)

@Composable
fun MemberAreaScreen(navController: NavHostController, showHeader: Boolean, state: NavigationState) =
    PlainPage(MemberArea, navController, showHeader) {
        // The caller supplies the state, so this page reflects login changes only when a new state
        // is passed in.
        if (state.memberName != null) {
            Text("Willkommen, ${state.memberName}!")
        } else {
            Text("Dieser Bereich ist nur für Mitglieder.")
            Button(onClick = { navController.navigate(Login.route) }) { Text(Login.title) }
        }
    }
