/*
 * Loads a video player's thumbnail URL into an image view.
 */
package thumbnail

import android.widget.ImageView
import coil.load
import com.weldaza.fma.feature.video.presentation.VideoPlayerView

/** Shows the video's thumbnail in [imageView], cropped to fill it. */
fun VideoPlayerView.loadSquareVideoThumbnail(imageView: ImageView) {
    // CENTER_CROP scales the image to fill the view and crops the overflow.
    imageView.scaleType = ImageView.ScaleType.CENTER_CROP
    imageView.load(thumbnailUrl)
}
