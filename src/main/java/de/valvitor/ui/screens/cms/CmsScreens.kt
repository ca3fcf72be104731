/*
 * Binds every CMS destination to a page that shows only its title, plus the home link when
 * showHeader is true; none of these screens loads data.
 */
package de.valvitor.ui.screens.cms

import de.valvitor.ui.components.plainPage
import de.valvitor.ui.navigation.Destinations.*

val CmsStartseiteScreen = plainPage(CmsStartseite)
val CmsInhalteScreen = plainPage(CmsInhalte)
val CmsVereinsmeisterschaftenScreen = plainPage(CmsVereinsmeisterschaften)
val CmsSportbetriebScreen = plainPage(CmsSportbetrieb)
val CmsMitgliederverwaltungScreen = plainPage(CmsMitgliederverwaltung)
val CmsNewsletterScreen = plainPage(CmsNewsletter)
val CmsContactRequestsScreen = plainPage(CmsContactRequests)
val CmsEinstellungenScreen = plainPage(CmsEinstellungen)
val CmsBenutzerScreen = plainPage(CmsBenutzer)
val CmsPasswordResetDiagnosticsScreen = plainPage(CmsPasswordResetDiagnostics)
val CmsDashboardScreen = plainPage(Cms)
