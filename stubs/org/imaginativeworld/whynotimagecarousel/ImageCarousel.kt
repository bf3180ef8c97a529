// Stand-in for the image carousel library, which no registry here serves: only what the app calls.
package org.imaginativeworld.whynotimagecarousel

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide

import org.imaginativeworld.whynotimagecarousel.model.CarouselItem

/**
 * Shows the pictures given to setData one at a time, each loaded from its address with Glide; the user
 * swipes through them.
 */
class ImageCarousel(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val pager = ViewPager2(context)

    /** Index of the picture shown. */
    val currentPosition: Int
        get() = pager.currentItem

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Lets go of the pictures when the lifecycle's owner is destroyed. */
    fun registerLifecycle(lifecycle: Lifecycle) {
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) pager.adapter = null
        })
    }

    fun setData(data: List<CarouselItem>) {
        val items = data.toList()
        pager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = items.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val image = ImageView(parent.context)
                image.layoutParams = RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                image.scaleType = ImageView.ScaleType.CENTER_CROP
                return object : RecyclerView.ViewHolder(image) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                Glide.with(holder.itemView).load(items[position].imageUrl).into(holder.itemView as ImageView)
            }
        }
    }
}
