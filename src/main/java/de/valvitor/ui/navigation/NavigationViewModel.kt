/*
 * Keeps the logged-in name and a connection note in a StateFlow that screens share, and runs
 * session, login and logout calls on the view model scope.
 */
package de.valvitor.ui.navigation

import androidx.lifecycle.*
import dagger.hilt.android.lifecycle.HiltViewModel
import de.valvitor.repositories.ClubRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import java.io.IOException
import javax.inject.Inject

data class NavigationState(val memberName: String? = null, val connectionNote: String? = null)

@HiltViewModel
class NavigationViewModel @Inject constructor(private val repository: ClubRepository) : ViewModel() {
    val state = MutableStateFlow(NavigationState())

    fun refreshSession() = viewModelScope.launch {
        // Success replaces the whole state and clears any old note; an IOException keeps the name
        // and adds the note.
        state.value = try {
            NavigationState(repository.session())
        } catch (e: IOException) {
            state.value.copy(connectionNote = "Keine Verbindung zum Vereinsserver.")
        }
    }

    fun login(email: String, password: String, onDone: (Boolean) -> Unit) = viewModelScope.launch {
        // Any exception counts as failure, and state is left as it is.
        onDone(runCatching { repository.login(email, password) }.isSuccess)
    }

    fun logout(onDone: () -> Unit) = viewModelScope.launch {
        // A failed logout request is ignored; the name is cleared anyway.
        runCatching { repository.logout() }
        state.value = state.value.copy(memberName = null)
        onDone()
    }
}
