/*
 * Registers the application and the single activity with Hilt; the activity's only job is to show
 * NavGraph with a remembered navigation controller inside MaterialTheme, so every screen is
 * reached through that graph.
 */
package de.valvitor

import android.app.Application
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.navigation.compose.rememberNavController
import dagger.hilt.android.*
import de.valvitor.ui.navigation.NavGraph

@HiltAndroidApp(Application::class)
class ValvitorApp : Hilt_ValvitorApp()

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { MaterialTheme { NavGraph(rememberNavController()) } }
    }
}
