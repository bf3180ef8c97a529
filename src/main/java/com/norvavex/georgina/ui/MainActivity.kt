/*
 * Builds a fixed two-entry category list and shows it in a vertical RecyclerView through
 * RecyclerAdapter, with the activity itself as the click listener. A tap comes back to
 * onItemClick, which passes only the category's position string to Detail.
 */
package com.norvavex.georgina.ui

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norvavex.georgina.R
import com.norvavex.georgina.model.Elemento

/**
 * Lists the picture categories; a tap opens Detail with the category's "posicion".
 */
class MainActivity : AppCompatActivity(), RecyclerAdapter.OnElementoClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // In the order of Detail's lists: "0" casual, "1" elegant.
        val elementos = listOf(
            Elemento("Casual", R.drawable.casual, "0"),
            Elemento("Elegant", R.drawable.elegant, "1")
        )
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The activity is passed as the context and again as the listener, so row taps land in
        // onItemClick below.
        recyclerView.adapter = RecyclerAdapter(this, elementos, this)
    }

    override fun onItemClick(nombre: String, imagen: Int, pos: String) {
        val intent = Intent(this, Detail::class.java)
        // The key must match the one Detail reads; DetailTest shows that a missing extra behaves
        // like "0".
        intent.putExtra("posicion", pos)
        startActivity(intent)
    }
}
