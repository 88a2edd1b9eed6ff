package com.quavitra.navvy.captain_chart.utils

import Z7.a_2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import java.io.InputStream

class ImageLoader(
    val context: Context, val flutterAssets: a_2.a_3
) {
    fun loadImage(imageName: String): Bitmap {
        // Throws IOException when no asset matches the resolved name, before any decoding happens.
        val assetName = flutterAssets.b(imageName)
        val inputStream: InputStream = context.assets.open(assetName)
        return BitmapFactory.decodeStream(inputStream)
    }
}
