/*
 * Binds the newsletter destinations to title-only pages; the confirm screen has the same layout
 * but its own signature taking a token, which it does not display.
 */
package de.valvitor.ui.screens.newsletter

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import de.valvitor.ui.components.*
import de.valvitor.ui.navigation.Destinations.*

val NewsletterSubscribeScreen = plainPage(NewsletterSubscribe)
val NewsletterUnsubscribeScreen = plainPage(NewsletterUnsubscribe)
val NewsletterConfirmedScreen = plainPage(NewsletterConfirmed)
val NewsletterUnsubscribedScreen = plainPage(NewsletterUnsubscribed)

@Composable
fun NewsletterConfirmScreen(navController: NavHostController, showHeader: Boolean, token: String?) = PlainPage(NewsletterConfirm, navController, showHeader)
