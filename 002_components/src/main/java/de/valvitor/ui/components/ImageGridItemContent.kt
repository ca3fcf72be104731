package de.valvitor.ui.components

import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.valvitor.R
import de.valvitor.repositories.GalleryImage

/**
 * One instance serves every grid cell. selected is handed on unchanged, so all cards read and
 * write the same selection state.
 */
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
        // index must lie within items, because the list lookup throws IndexOutOfBoundsException
        // otherwise. The grid's item count should therefore come from items.size.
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
