// Stand-in for the in-house SDK's basic Compose parts: default rounded shape and an image loaded from a URI.
package jp.tallevel.core.ui.basic

import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL

val MGReDefaultRoundedCornerShape: Shape = RoundedCornerShape(8.dp)

/** Shows the image at [data] (http(s), content or file), a grey box while it loads or when it fails. */
@Composable
fun MGReUriImage(
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Fit,
    alignment: Alignment = Alignment.Center,
    data: Uri,
) {
    val resolver = LocalContext.current.contentResolver
    val bitmap by produceState<ImageBitmap?>(null, data) {
        value = withContext(Dispatchers.IO) {
            runCatching {
                val stream = if (data.scheme == "http" || data.scheme == "https") URL(data.toString()).openStream()
                else resolver.openInputStream(data)
                stream?.use { BitmapFactory.decodeStream(it)?.asImageBitmap() }
            }.getOrNull()
        }
    }
    val image = bitmap
    if (image != null) {
        Image(image, null, modifier, alignment, contentScale)
    } else {
        Box(modifier.background(Color.LightGray))
    }
}
