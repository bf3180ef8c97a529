/*
 * Shows a swipeable carousel of remote images, picked by the "posicion" string extra, and offers
 * three actions on the image the carousel currently shows. onCreate binds the views and attaches
 * the click handlers. It then fills the shared list through crearLista1 or crearLista2 and hands
 * that list to the carousel, so list indices line up with carousel.currentPosition. The wallpaper
 * button checks the SET_WALLPAPER permission, asking with request code 1, and streams the current
 * image into the system wallpaper on a worker thread. The share button sends the current image URL
 * as text, and the smile button runs a falling-hearts animation over the heart view's parent.
 */
package com.norvavex.georgina.ui

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.WallpaperManager
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.norvavex.georgina.R
import com.google.android.material.floatingactionbutton.FloatingActionButton

import java.io.IOException
import java.net.URL

import org.imaginativeworld.whynotimagecarousel.ImageCarousel
import org.imaginativeworld.whynotimagecarousel.model.CarouselItem

class Detail : AppCompatActivity() {

    /**
     * Serves as a template: shower takes its parent as the container for the spawned hearts and
     * reads its measured size as their base size.
     */
    lateinit var heart: ImageView
    /**
     * Defaults to "0", so the first list loads when the activity has no extras at all.
     */
    private var posicion = "0"
    private lateinit var fabwallpaper: FloatingActionButton
    private lateinit var fabshare: FloatingActionButton
    private lateinit var fabsmile: FloatingActionButton
    private lateinit var texto: TextView
    private lateinit var carousel: ImageCarousel
    private lateinit var img: ImageView
    private var requestPermissionLauncher: ActivityResultContracts.RequestPermission? = null
    /**
     * Entry i is the item the carousel shows at position i, because crearLista1 and crearLista2
     * fill this same list and then pass it to carousel.setData.
     */
    private val list: MutableList<CarouselItem> = mutableListOf()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail)

        heart = findViewById(R.id.heart)

        carousel = findViewById(R.id.carousel)
        carousel.registerLifecycle(lifecycle)

        texto = findViewById(R.id.tv_descrip)
        img = findViewById(R.id.iv_details)

        fabwallpaper = findViewById(R.id.fab_wallpaper)
        fabshare = findViewById(R.id.fab_share)
        fabsmile = findViewById(R.id.fab_smile)

        fabwallpaper.setOnClickListener {

            // This check runs on each click. Any request is asynchronous, and its answer comes
            // later in onRequestPermissionsResult. The download below starts in this same click
            // whatever the answer turns out to be.
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.SET_WALLPAPER
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Both branches send the same request with code 1, so the rationale check only
                // decides which branch runs.
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        Manifest.permission.SET_WALLPAPER
                    )
                ) {
                    // El usuario ya ha negado el permiso anteriormente, solicitarlo de nuevo
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.SET_WALLPAPER),
                        1
                    )
                } else {
                    // El usuario nunca ha sido preguntado, solicitar el permiso
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.SET_WALLPAPER),
                        1
                    )
                }
            }
            // Fetched from the application context and captured by the worker thread below.
            val myWallpaperManager: WallpaperManager =
                WallpaperManager.getInstance(applicationContext)
            // Precondition: list is non-empty, which holds only when posicion was "0" or "1".
            val newImg = list[carousel.currentPosition].imageUrl
            // The download runs on its own thread, so a slow network doesn't freeze the screen;
            // the toasts go back to the main thread.
            Thread {
                // The use block keeps the stream open while setStream reads it, and closes it
                // afterwards even if setStream throws.
                try {
                    // Only IOException is caught below.
                    URL(newImg).openStream().use { stream ->
                        myWallpaperManager.setStream(stream)
                    }
                    // Reached only after setStream returns without throwing.
                    runOnUiThread { Toast.makeText(this, "Wallpaper OK!", Toast.LENGTH_SHORT).show() }
                } catch (e: IOException) {
                    // Failures from opening the URL or from setStream land here, and the stack
                    // trace goes to standard error.
                    e.printStackTrace()
                    runOnUiThread { Toast.makeText(this, "Wallpaper Error!", Toast.LENGTH_SHORT).show() }
                }
            }.start()
        }

        // Reads the same index the carousel shows. For example, on the third image currentPosition
        // is 2, so list[2].imageUrl is appended after "Look at this: ".
        fabshare.setOnClickListener {

            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(Intent.EXTRA_TEXT,"Look at this: "+ list[carousel.currentPosition].imageUrl)
            shareIntent.type = "text/plain"
            // The chooser wraps the send intent, so the user picks a target app each time under
            // the title "Share To:".
            startActivity(Intent.createChooser(shareIntent, "Share To:"))

        }

        fabsmile.setOnClickListener {
           shower()
        }

        // getStringExtra returns null when the key is missing. toString turns that null into the
        // text "null", which matches neither branch below, so the list stays empty.
        if (intent.extras != null) {
            posicion = intent.getStringExtra("posicion").toString()
        }
        // Any other value, such as "2", selects no list and leaves the carousel without data.
        when (posicion) {
            "0" -> {
                crearLista1()

            }
            "1" -> {
                crearLista2()

            }

        }

    }

    /**
     * Spawns 30 heart images into the heart view's parent, each with a random size, horizontal
     * spot, fall duration and spin, and removes each one when its animation ends. The sizes it
     * reads are measured values, which are 0 before layout.
     */
    private fun shower() {
        // The cast requires the parent to be a ViewGroup, and the FrameLayout.LayoutParams below
        // are built for a FrameLayout container.
        val container = heart.parent as ViewGroup
        val containerW = container.width
        val containerH = container.height
        // The template's measured size in pixels. Multiplied by scale, it gives each new heart's
        // approximate drawn size, because scaleX and scaleY do not change width or height.
        val heartViewW = heart.width.toFloat()
        val heartViewH = heart.height.toFloat()

        val targetW = containerW.toFloat()
        val targetH = containerH.toFloat()

        // Each iteration's views and animators are independent, so tapping again while hearts fall
        // adds 30 more on top.
        for (i in 0 until 30) {
            val newHeart = AppCompatImageView(this)
            newHeart.setImageResource(R.drawable.heart)
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // With WRAP_CONTENT and no gravity, each heart starts at the container's top-left
            // until translation moves it.
            container.addView(newHeart, params)

            // Scale lies in [0.1, 1.6): Math.random() gives [0, 1), times 1.5, plus 0.1. For
            // example, a random value of 0.6 gives 1.0, which is the template's size.
            val scale = Math.random().toFloat() * 1.5f + .1f
            newHeart.scaleX = scale
            newHeart.scaleY = scale
            val heartW = heartViewW * scale
            val heartH = heartViewH * scale

            // Centers each heart on a random x across the width; for example, targetW 1080 and
            // heartW 100 give -50 to 1030.
            newHeart.translationX = Math.random().toFloat() * targetW - heartW / 2

            // Starts one scaled height above the top edge and ends one height below the bottom, so
            // the heart enters and leaves fully out of view. For example, targetH 1920 and heartH
            // 100 give -100 to 2020. AccelerateInterpolator(1f) makes the heart speed up as it
            // falls.
            val mover = ObjectAnimator.ofFloat(newHeart, View.TRANSLATION_Y, -heartH, targetH+heartH)
            mover.interpolator = AccelerateInterpolator(1f)
            // With a single value, the rotation runs from the view's current rotation (0 for a new
            // view) to a random angle under 1080 degrees, at constant speed.
            val rotator = ObjectAnimator.ofFloat(newHeart, View.ROTATION, (Math.random()*1080).toFloat())
            rotator.interpolator = LinearInterpolator()
            val set = AnimatorSet()
            set.playTogether(mover, rotator)
            // Duration in ms lies in [500, 2000) and applies to both mover and rotator, since a
            // set's duration is passed to each child.
            set.duration = (Math.random() * 1500 + 500).toLong()

            set.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Removing each finished heart keeps repeated taps from piling views up in the
                    // container.
                    container.removeView(newHeart)
                }
            })
            set.start()
        }

    }


    /**
     * Handles only request code 1, the code the wallpaper button uses. It shows a toast and does
     * not start the wallpaper download itself.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Verificar si la solicitud de permiso fue exitosa
        if (requestCode == 1) {
            // An empty grantResults means the request was interrupted, and that case falls through
            // to the denied branch.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Verificar si el permiso ya fue otorgado
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.SET_WALLPAPER
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    // El permiso ya fue otorgado, puede cambiar el fondo de pantalla
                    Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show()
                }
            } else {
                // El usuario no otorgó el permiso, mostrar un mensaje
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show()
            }
        }

    }


    /**
     * Clears the list first so that refilling never duplicates entries, then adds 23 items in a
     * fixed order that the carousel shows unchanged.
     */
    private fun crearLista1() {
        list.clear()

        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/casual/1.jpg"))
        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/casual/3.jpg"))
        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/casual/4.jpg"))
        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/casual/5.jpg"))
        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/casual/6.jpg"))
        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/casual/7.jpg"))
        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/casual/8.jpg"))
        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/casual/9.jpg"))
        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/casual/10.jpg"))
        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/casual/11.jpg"))
        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/casual/12.jpg"))
        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/casual/13.jpg"))
        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/casual/14.jpg"))
        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/casual/15.jpg"))
        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/casual/16.jpg"))
        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/casual/17.jpg"))
        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/casual/18.jpg"))
        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/casual/19.jpg"))
        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/casual/20.jpg"))
        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/casual/21.jpg"))
        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/casual/22.jpg"))
        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/casual/23.jpg"))
        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/casual/24.jpg"))

        // Must come after the adds so that carousel positions match list indices.
        carousel.setData(list)


    }

    /**
     * Follows the same pattern as crearLista1, with 29 items at indices 0 to 28.
     */
    private fun crearLista2() {
        list.clear()

        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/elegant/1.jpg"))
        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/elegant/2.jpg"))
        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/elegant/3.jpg"))
        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/elegant/4.jpg"))
        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/elegant/5.jpg"))
        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/elegant/6.jpg"))
        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/elegant/7.jpg"))
        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/elegant/8.jpg"))
        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/elegant/9.jpg"))
        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/elegant/10.jpg"))
        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/elegant/11.jpg"))
        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/elegant/12.jpg"))
        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/elegant/13.jpg"))
        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/elegant/14.jpg"))
        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/elegant/15.jpg"))
        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/elegant/16.jpg"))
        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/elegant/17.jpg"))
        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/elegant/18.jpg"))
        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/elegant/19.jpg"))
        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/elegant/20.jpg"))
        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/elegant/21.jpg"))
        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/elegant/22.jpg"))
        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/elegant/23.jpg"))
        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/elegant/24.jpg"))
        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/elegant/25.jpg"))
        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/elegant/26.jpg"))
        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/elegant/27.jpg"))
        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/elegant/28.jpg"))
        list.add(CarouselItem(imageUrl = "https://media.example/gallery/main/img/elegant/29.jpg"))


        carousel.setData(list)


    }

}

// Disables the view while the animation runs and re-enables it afterwards
private fun disableViewDuringAnimation(objectAnimator: ObjectAnimator, view: View?) {
    // Both callbacks use a null-safe call, so passing a null view attaches a listener that does
    // nothing.
    objectAnimator.addListener(object : AnimatorListenerAdapter(){
        override fun onAnimationStart(animation: Animator) {
            view?.isEnabled = false
        }
        // onAnimationEnd also fires after a cancel, so the view is re-enabled in that case too.
        override fun onAnimationEnd(animation: Animator) {
            view?.isEnabled = true
        }
    })
}
