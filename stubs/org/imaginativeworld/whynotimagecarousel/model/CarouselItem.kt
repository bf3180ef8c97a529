// Stand-in for the image carousel library, which no registry here serves: only what the app calls.
package org.imaginativeworld.whynotimagecarousel.model

/**
 * One picture of the carousel, by its address.
 */
class CarouselItem(val imageUrl: String)
