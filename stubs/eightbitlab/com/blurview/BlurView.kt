// Stand-in for BlurView (a renderer, not served here): a plain container that takes the set-up
// calls and blurs nothing; its own background shows instead.
package eightbitlab.com.blurview

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

class RenderScriptBlur(context: Context)

class BlurView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    fun setupWith(rootView: ViewGroup) = this
    fun setFrameClearDrawable(drawable: Drawable?) = this
    fun setBlurAlgorithm(algorithm: RenderScriptBlur) = this
    fun setBlurRadius(radius: Float) = this
    fun setBlurAutoUpdate(enabled: Boolean) = this
    fun setHasFixedTransformationMatrix(hasFixedTransformationMatrix: Boolean) = this
}
