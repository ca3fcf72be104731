package de.valvitor.ui.screens.termine

import de.valvitor.ui.components.plainPage
import de.valvitor.ui.navigation.Destinations.*

val TermineScreen = plainPage(Termine)
