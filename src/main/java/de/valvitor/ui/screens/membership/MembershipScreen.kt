package de.valvitor.ui.screens.membership

import de.valvitor.ui.components.plainPage
import de.valvitor.ui.navigation.Destinations.*

val MembershipScreen = plainPage(Membership)
