/*
 * Binds the public club pages to title-only screens and adds the contact page and the image
 * gallery. The gallery loads through GalleryViewModel and lays images out in cells at least 140.dp
 * wide.
 */
package de.valvitor.ui.screens.publicpages

import androidx.compose.foundation.lazy.grid.*
import androidx.compose.runtime.*
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import de.valvitor.repositories.*
import de.valvitor.ui.components.*
import de.valvitor.ui.navigation.Destinations.*
import de.valvitor.ui.screens.mannschaften.*

val AboutScreen = plainPage(VereinAbout)
val VorstandScreen = plainPage(Vorstand)
val GeschichteScreen = plainPage(Geschichte)
val SatzungScreen = plainPage(Satzung)
val VereinsmeisterschaftenScreen = plainPage(Vereinsmeisterschaften)
val LinksScreen = plainPage(Links)
val ImpressumScreen = plainPage(Impressum)
val SpielsystemeScreen = plainPage(Spielsysteme)
val RegelnScreen = plainPage(Regeln)

@Composable
fun ContactScreen() = PlainPage(Contact)

@Composable
fun GalleryScreen() {
    val model: GalleryViewModel = hiltViewModel()
    // One selection is shared by the whole grid, so at most one image is selected at a time.
    val selected = remember { mutableStateOf<GalleryImage?>(null) }
    val images = model.images.result?.getOrNull()
    val context = LocalContext.current
    // Cell content is rebuilt only when the loaded list changes.
    val content = remember(images) { images?.let { ImageGridItemContent(it, context, selected) } }
    when {
        model.images.result == null -> Loading()
        // A missing list or missing content after loading falls back to the retry view.
        images == null || content == null -> LoadFailure(model.images)
        else -> LazyVerticalGrid(GridCells.Adaptive(140.dp)) { items(images.size) { content.invoke(this, it) } }
    }
}
