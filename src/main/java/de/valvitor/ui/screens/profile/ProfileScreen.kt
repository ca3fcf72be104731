package de.valvitor.ui.screens.profile

import de.valvitor.ui.components.plainPage
import de.valvitor.ui.navigation.Destinations.*

val ProfileScreen = plainPage(Profile)
