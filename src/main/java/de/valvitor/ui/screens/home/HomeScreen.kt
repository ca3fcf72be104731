/*
 * Shows the news loaded by HomeViewModel, with a loading text or a retry button until the load
 * succeeds. The navigation header follows when showHeader is true.
 */
package de.valvitor.ui.screens.home

import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.navigation.NavHostController
import de.valvitor.repositories.*
import de.valvitor.ui.components.*
import de.valvitor.ui.navigation.*
import de.valvitor.ui.screens.mannschaften.*

@Composable
fun HomeScreen(navController: NavHostController, showHeader: Boolean, navigationModel: NavigationViewModel, homeViewModel: HomeViewModel) = PlainPage(Destinations.Home) {
    val result = homeViewModel.news.result
    when {
        result == null -> Loading()
        result.isFailure -> LoadFailure(homeViewModel.news)
        else -> result.getOrThrow().forEach {
            Text(it.title, style = MaterialTheme.typography.titleMedium)
            Text(it.text)
        }
    }
    val state by navigationModel.state.collectAsState()
    // The header sits below the news in its narrow column form, with home marked current; logout
    // needs no follow-up here.
    if (showHeader) AppNavigationHeader(Destinations.Home.route, { navController.navigate(it) }, { navigationModel.logout {} }, false, state)
}
