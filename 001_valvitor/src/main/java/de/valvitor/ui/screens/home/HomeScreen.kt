package de.valvitor.ui.screens.home

import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.lifecycle.*
import androidx.navigation.NavHostController
import dagger.hilt.android.lifecycle.HiltViewModel
import de.valvitor.repositories.*
import de.valvitor.ui.components.*
import de.valvitor.ui.navigation.*
import de.valvitor.ui.screens.mannschaften.*
import javax.inject.Inject

@HiltViewModel
class HomeViewModel @Inject constructor(repository: ClubRepository) : ViewModel() {
    val news = Remote(viewModelScope, repository::news)
}

@Composable
fun HomeScreen(navController: NavHostController, showHeader: Boolean, navigationModel: NavigationViewModel, homeViewModel: HomeViewModel) = PlainPage(Destinations.Home) {
    val state by navigationModel.state.collectAsState()
    if (showHeader) AppNavigationHeader(Destinations.Home.route, { navController.navigate(it) }, { navigationModel.logout {} }, false, state)
    val result = homeViewModel.news.result
    when {
        result == null -> Loading()
        result.isFailure -> LoadFailure(homeViewModel.news)
        else -> result.getOrThrow().forEach {
            Text(it.title, style = MaterialTheme.typography.titleMedium)
            Text(it.text)
        }
    }
}
