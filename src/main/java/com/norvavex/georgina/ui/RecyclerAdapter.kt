/*
 * Binds a list of Elemento items to RecyclerView rows and forwards taps to the listener passed in.
 * onCreateViewHolder inflates the same row layout into an ElementosViewHolder every time.
 * onBindViewHolder hands that holder the item at its position, and bind sets the name, loads the
 * image with Glide and attaches the click handler.
 */
package com.norvavex.georgina.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norvavex.georgina.R
import com.norvavex.georgina.base.BaseViewHolder
import com.norvavex.georgina.model.Elemento
import com.bumptech.glide.Glide

class RecyclerAdapter(
    private val context: Context,
    private val listaElementos: List<Elemento>,
    private val onItemClickListener: OnElementoClickListener
): RecyclerView.Adapter<BaseViewHolder<*>>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
       // Passing false for attachToRoot means the parent only supplies layout params, and the
       // RecyclerView adds the row itself.
       val view = LayoutInflater.from(context).inflate(R.layout.elemento_row,parent,false)

        return ElementosViewHolder(view)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        // This adapter only creates ElementosViewHolder, so the else branch runs only if some
        // other holder type reaches it.
        when(holder){
            is ElementosViewHolder -> holder.bind(listaElementos[position], position)
            else -> throw IllegalArgumentException("Error")
        }
    }

    override fun getItemCount(): Int {
       return listaElementos.size
    }

   inner class ElementosViewHolder(itemView: View): BaseViewHolder<Elemento>(itemView){

        override fun bind(item: Elemento,position: Int) {
            // Each bind replaces the click listener, so a recycled row reports the item it now
            // shows rather than the one it showed before.
            itemView.setOnClickListener {
                onItemClickListener.onItemClick(item.nombre, item.imagen, item.pos)
            }
            val imagen = itemView.findViewById<ImageView>(R.id.iv_name_cat_1)
            val nombre = itemView.findViewById<TextView>(R.id.tv_nombre_elemento)

            nombre.text = item.nombre
            // imagen is an Int, which Glide loads as a drawable resource id.
            Glide.with(context).load(item.imagen).into(imagen)

        }

    }

    /**
     * Implemented by the adapter's owner, which receives the tapped item's nombre, imagen and pos
     * as they are.
     */
    interface OnElementoClickListener{
        fun onItemClick(nombre: String, imagen: Int, pos:String)
    }


}
