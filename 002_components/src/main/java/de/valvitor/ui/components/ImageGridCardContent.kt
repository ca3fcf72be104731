package de.valvitor.ui.components

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.Text
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import de.valvitor.repositories.GalleryImage
import de.valvitor.ui.theme.primary600

@Composable
internal fun ImageGridCardContent(context: Context, item: GalleryImage, description: String, selected: MutableState<GalleryImage?>) {
    val isSelected = selected.value == item
    Column(Modifier.selectable(isSelected) { selected.value = if (isSelected) null else item }.background(if (isSelected) primary600 else Color.Transparent).padding(8.dp)) {
        AsyncImage(ImageRequest.Builder(context).data(item.url).build(), description, Modifier.aspectRatio(1f))
        Text(description, color = if (isSelected) Color.White else Color.Unspecified)
    }
}
