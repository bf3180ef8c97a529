/*
 * Starts MainActivity fresh for each test, because JUnit creates a new instance and so runs these
 * initializers again. The tests check each row's name and picture in list order, and that tapping
 * a row starts Detail with that row's posicion.
 */
package com.norvavex.georgina.ui

import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norvavex.georgina.R

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val list = main.findViewById<RecyclerView>(R.id.recyclerView)

    @Test
    fun showsEachCategoryWithItsImage() {
        // childCount counts only the rows that are laid out, so both rows must fit on the screen
        // for this to hold.
        val names = (0 until list.childCount).map {
            list.getChildAt(it).findViewById<TextView>(R.id.tv_nombre_elemento).text.toString()
        }
        assertEquals(listOf("Casual", "Elegant"), names)

        // Glide decodes off the main thread and delivers on it.
        val images = (0 until 2).map { list.getChildAt(it).findViewById<ImageView>(R.id.iv_name_cat_1) }
        // The loop polls for up to ten seconds, running the main looper so that Glide's posted
        // results reach the ImageViews.
        val deadline = System.currentTimeMillis() + 10_000
        while (images.any { it.drawable == null } && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // If the deadline passes with an image still empty, this cast fails rather than the color
        // check.
        val colors = images.map { (it.drawable as BitmapDrawable).bitmap.getPixel(48, 48) }
        // Each row's sampled pixel must match its own drawable, so the images are checked in list
        // order.
        assertEquals(listOf(0xFFFF9800.toInt(), 0xFF673AB7.toInt()), colors)
    }

    @Test
    fun tapOpensDetailWithThatPosicion() {
        // Row 1 is the second entry, Elegant, so the posicion sent must be "1".
        list.getChildAt(1).performClick()

        val started = shadowOf(main).nextStartedActivity
        assertEquals(Detail::class.java.name, started.component?.className)
        assertEquals("1", started.getStringExtra("posicion"))
    }
}
