/*
 * Binds the training, trainer and beginner destinations to title-only pages.
 */
package de.valvitor.ui.screens.training

import de.valvitor.ui.components.plainPage
import de.valvitor.ui.navigation.Destinations.*

val TrainingScreen = plainPage(Training)
val TrainerScreen = plainPage(Trainer)
val AnfaengerScreen = plainPage(Anfaenger)
