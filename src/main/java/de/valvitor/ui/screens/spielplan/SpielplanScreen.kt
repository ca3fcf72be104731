package de.valvitor.ui.screens.spielplan

import de.valvitor.ui.components.plainPage
import de.valvitor.ui.navigation.Destinations.*

val SpielplanScreen = plainPage(Spielplan)
