package com.norvavex.georgina.model

/**
 * A picture category: its name, its drawable and the "posicion" that ui/Detail loads for it.
 */
data class Elemento(val nombre: String, val imagen: Int, val pos: String)
