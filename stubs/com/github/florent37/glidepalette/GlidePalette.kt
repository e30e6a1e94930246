// Stand-in for GlidePalette (not served here): when Glide has the image, its palette is computed
// with androidx.palette and the chosen swatch colours the backgrounds it was given.
package com.github.florent37.glidepalette

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.view.View
import androidx.palette.graphics.Palette
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class GlidePalette private constructor() : RequestListener<Drawable> {

    /** profile: 0 vibrant, 1 dark vibrant, 2 light vibrant, 3 muted, 4 dark muted, 5 light muted;
     *  part: 0 the swatch colour, 1 its title-text colour, 2 its body-text colour. */
    private class Background(val view: View, val profile: Int, val part: Int)

    private val targets = ArrayList<Background>()
    private var profile = 0
    private var crossfade = false

    companion object {
        /** The url is Glide's to load; the palette is taken from what Glide hands over. */
        fun with(url: String?) = GlidePalette()
    }

    fun use(profile: Int) = apply { this.profile = profile }

    fun intoBackground(view: View) = intoBackground(view, 0)

    fun intoBackground(view: View, part: Int) = apply { targets.add(Background(view, profile, part)) }

    fun crossfade(crossfade: Boolean) = apply { this.crossfade = crossfade }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?,
                              isFirstResource: Boolean) = false

    override fun onResourceReady(resource: Drawable, model: Any?, target: Target<Drawable>?,
                                 dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        val palette = Palette.from(toBitmap(resource)).generate()
        for (t in targets) {
            val swatch = when (t.profile) {
                0 -> palette.vibrantSwatch
                1 -> palette.darkVibrantSwatch
                2 -> palette.lightVibrantSwatch
                3 -> palette.mutedSwatch
                4 -> palette.darkMutedSwatch
                else -> palette.lightMutedSwatch
            } ?: continue
            val color = when (t.part) {
                1 -> swatch.titleTextColor
                2 -> swatch.bodyTextColor
                else -> swatch.rgb
            }
            if (crossfade) {
                val fade = TransitionDrawable(arrayOf(t.view.background ?: ColorDrawable(0), ColorDrawable(color)))
                t.view.background = fade
                fade.startTransition(300)
            } else t.view.setBackgroundColor(color)
        }
        return false
    }

    private fun toBitmap(drawable: Drawable): Bitmap {
        if (drawable is BitmapDrawable) return drawable.bitmap
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth.coerceAtLeast(1), drawable.intrinsicHeight.coerceAtLeast(1),
            Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, bitmap.width, bitmap.height)
        drawable.draw(Canvas(bitmap))
        return bitmap
    }
}
