/*
 * Renders one gallery grid cell as an elevated card holding an image and its caption, where
 * tapping toggles a selection shared by all cells. The class keeps the item list, context and one
 * shared selection state; invoke looks up the item by index, builds the caption and hands
 * everything to ImageGridCardContent. Because every cell writes the same MutableState, at most one
 * image is selected at a time.
 */
package de.valvitor.ui.components

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import de.valvitor.R
import de.valvitor.repositories.GalleryImage
import de.valvitor.ui.theme.primary600

internal class ImageGridItemContent(
    private val items: List<GalleryImage>,
    private val context: Context,
    private val selected: MutableState<GalleryImage?>,
) {
    /**
     * Composable body for each grid item.
     *
     * @param scope The scope of the grid item.
     * @param index Index of the gallery item in the list.
     */
    @Composable
    fun invoke(scope: LazyGridItemScope, index: Int) {
        // The index must be valid for items, so the grid's item count has to match the list size.
        val item = items[index]
        with(scope) {
            // Falls back to the image id when the title is blank
            val description = stringResource(
                R.string.gallery_image_description,
                item.title.ifBlank { item.id }
            )
            Card(
                modifier = Modifier.padding(4.dp),
                elevation = CardDefaults.cardElevation(defaultElevation = 4.dp),
                content = {
                    ImageGridCardContent(
                        context = context,
                        item = item,
                        description = description,
                        selected = selected,
                    )
                },
            )
        }
    }
}

@Composable
internal fun ImageGridCardContent(context: Context, item: GalleryImage, description: String, selected: MutableState<GalleryImage?>) {
    // Selection is decided by equality with the stored value, so any item equal to it is shown as
    // selected.
    val isSelected = selected.value == item
    // Tapping the selected item clears the state to null, while tapping another item replaces
    // whatever was selected.
    Column(Modifier.selectable(isSelected) { selected.value = if (isSelected) null else item }.background(if (isSelected) primary600 else Color.Transparent).padding(8.dp)) {
        // The caption doubles as the image's content description, and the 1:1 aspect ratio keeps
        // every cell square.
        AsyncImage(ImageRequest.Builder(context).data(item.url).build(), description, Modifier.aspectRatio(1f))
        // White text stays readable on the primary600 background, and Unspecified keeps the
        // inherited colour otherwise.
        Text(description, color = if (isSelected) Color.White else Color.Unspecified)
    }
}
