/*
 * Decodes a bundled Flutter asset, looked up by its asset key, into a Bitmap.
 */
package com.quavitra.navvy.captain_chart.utils

import io.flutter.embedding.engine.plugins.FlutterPlugin

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import java.io.InputStream

class ImageLoader(
    val context: Context, val flutterAssets: FlutterPlugin.FlutterAssets
) {
    fun loadImage(imageName: String): Bitmap {
        val assetName = flutterAssets.getAssetFilePathByName(imageName)
        val inputStream: InputStream = context.assets.open(assetName)
        // use closes the stream even if decoding throws, and a null result from decodeStream fails
        // the non-null Bitmap return.
        return inputStream.use { BitmapFactory.decodeStream(it) }
    }
}
