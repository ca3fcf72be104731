/*
 * Holds the login form and two title-only pages; the form sends the entered credentials through
 * NavigationViewModel and opens the member area on success.
 */
package de.valvitor.ui.screens.login

import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import de.valvitor.ui.components.*
import de.valvitor.ui.navigation.*
import de.valvitor.ui.navigation.Destinations.*
import de.valvitor.ui.theme.accent500

val PasswordResetScreen = plainPage(PasswordReset)
val RegisterScreen = plainPage(Register)

@Composable
fun LoginScreen(navController: NavHostController, showHeader: Boolean, model: NavigationViewModel = hiltViewModel()) =
    PlainPage(Login, navController, showHeader) {
        // Field values live in plain remember state, so they are kept only while this page stays
        // composed.
        var email by remember { mutableStateOf("") }
        var password by remember { mutableStateOf("") }
        var failed by remember { mutableStateOf(false) }
        OutlinedTextField(email, { email = it }, label = { Text("E-Mail") })
        OutlinedTextField(password, { password = it }, label = { Text("Passwort") }, visualTransformation = PasswordVisualTransformation())
        if (failed) Text("Anmeldung fehlgeschlagen: E-Mail oder Passwort ist falsch.", color = accent500)
        // failed is set from every answer, so a later success clears the error message; success
        // pushes the member area on top of this page.
        Button(onClick = { model.login(email, password) { failed = !it; if (it) navController.navigate(MemberArea.route) } }) { Text("Anmelden") }
    }
