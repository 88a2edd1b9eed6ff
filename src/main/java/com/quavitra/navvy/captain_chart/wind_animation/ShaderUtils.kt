/*
 * Wraps the GLES 3.1 calls used by the wind animation: compiling and linking programs, creating
 * and binding textures and image units, and uploading shader storage buffers. Every helper acts on
 * the current GL context and may change its bindings. Many calls are followed by checkError, which
 * throws only when throwOnError is set. Shader compile failures throw regardless.
 */
package com.quavitra.navvy.captain_chart.wind_animation

import android.content.Context
import android.opengl.GLES30
import android.opengl.GLES31
import android.util.Log
import android.util.Size

import java.io.BufferedReader
import java.io.InputStreamReader
import java.nio.Buffer
import java.nio.ByteBuffer

class ShaderUtils {

    companion object {
        private const val TAG = "app/SHADER_UTILS"

        /**
         * Replaces the buffer's whole data store with size bytes through the shader storage
         * target, then unbinds it so later storage-buffer calls cannot write into this buffer by
         * accident.
         */
        fun setBufferData(bufferId: Int, data: Buffer, size: Int) {
            GLES31.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, bufferId)
            GLES31.glBufferData(GLES31.GL_SHADER_STORAGE_BUFFER, size, data, GLES31.GL_DYNAMIC_DRAW)
            GLES31.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, 0)
        }

        fun setBufferData(bufferId: Int, data: ByteArray) {
            // Uploads the entire array, so size is always data.size.
            setBufferData(bufferId, ByteBuffer.wrap(data), data.size)
        }

        /**
         * Allocates RGBA8 storage for the texture on first use, then binds its mip level 0 to the
         * image unit as a non-layered RGBA8 image with the given access; the texture stays bound
         * to GL_TEXTURE_2D.
         */
        fun bindImageTexture(unit: Int, texture: Int, access: Int, size: Size, throwOnError: Boolean = false) {
            GLES31.glBindTexture(GLES31.GL_TEXTURE_2D, texture)

            val isImmutable = IntArray(1)
            GLES31.glGetTexParameteriv(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_IMMUTABLE_FORMAT, isImmutable, 0)

            // glTexStorage2D makes a texture immutable and cannot be repeated on it, so later
            // calls skip allocation; a different size passed afterwards is therefore ignored.
            if (isImmutable[0] != 1) {
                GLES30.glTexStorage2D(
                    GLES30.GL_TEXTURE_2D, 1, GLES30.GL_RGBA8, size.width, // W
                    size.height
                ) // H
                ShaderUtils.checkError(TAG, "glTexStorage2D", throwOnError)
            }

            GLES31.glBindImageTexture(
                unit, texture, 0, false, 0, access, GLES31.GL_RGBA8
            )
            ShaderUtils.checkError(TAG, "glBindImageTexture", throwOnError)
        }

        /**
         * Activates GL_TEXTURE0 + unit (for example, unit 2 selects GL_TEXTURE2) and binds the
         * texture to its 2D target.
         */
        fun bindTexture(unit: Int, texture: Int, throwOnError: Boolean = false) {
            GLES31.glActiveTexture(GLES31.GL_TEXTURE0 + unit)

            ShaderUtils.checkError(TAG, "glActiveTexture", throwOnError)

            GLES31.glBindTexture(GLES31.GL_TEXTURE_2D, texture)
            ShaderUtils.checkError(TAG, "glBindTexture", throwOnError)
        }

        /**
         * Throws with the shader's info log whenever compilation failed, independent of any
         * throwOnError flag.
         */
        fun checkCompileStatus(program: Int, shader: Int) {
            // Check the compile status of the shader
            val status = IntArray(1)
            GLES31.glGetShaderiv(shader, GLES31.GL_COMPILE_STATUS, status, 0)
            if (status[0] == GLES31.GL_FALSE) {
                // Retrieve the compile log
                val log = GLES31.glGetShaderInfoLog(shader)
                throw RuntimeException("checkCompileStatus error: $log")
            }
        }

        /**
         * glGetError returns one recorded flag per call, so the loop drains every pending flag and
         * logs each one. Errors left by earlier calls are also reported under this label, and only
         * the last one drained goes into the exception.
         */
        fun checkError(tag: String?, label: String, throwOnError: Boolean = false) {
            var error: Int
            var lastError: Int = GLES31.GL_NO_ERROR
            while (GLES31.glGetError().also { error = it } != GLES31.GL_NO_ERROR) {
                Log.e(
                    tag, "$label: glError 0x${Integer.toHexString(error)}"
                )
                lastError = error
            }
            if (lastError != GLES31.GL_NO_ERROR && throwOnError) throw RuntimeException(
                label + ": glError 0x" + Integer.toHexString(
                    lastError
                )
            )
        }

        /**
         * Attaches, links and validates, then checks each shader's compile status. A shader that
         * failed to compile therefore throws with its log even when throwOnError is false. The
         * shaders stay attached; deleteProgram detaches them.
         */
        fun createProgram(vararg shaders: Int, throwOnError: Boolean = false): Int {
            val program = GLES31.glCreateProgram()
            checkError(TAG, "glCreateProgram", throwOnError)
            for (shader in shaders) {
                GLES31.glAttachShader(program, shader)
                checkError(TAG, "glAttachShader", throwOnError)
            }

            GLES31.glLinkProgram(program)
            checkError(TAG, "glLinkProgram", throwOnError)

            GLES31.glValidateProgram(program)
            checkError(TAG, "glValidateProgram", throwOnError)

            // Check the compile status of each shader
            for (shader in shaders) {
                checkCompileStatus(program, shader)
            }
            return program
        }

        /**
         * Generates names and sets linear filtering and edge clamping on each texture but
         * allocates no storage; bindImageTexture does that on first use.
         */
        fun createTextures(textures: IntArray) {
            // Generate texture names
            GLES31.glGenTextures(textures.count(), textures, 0)

            // Create the textures and set the texture parameters
            for (texture in textures) {
                GLES31.glBindTexture(GLES31.GL_TEXTURE_2D, texture)
                GLES31.glTexParameteri(
                    GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_MIN_FILTER, GLES31.GL_LINEAR
                )
                GLES31.glTexParameteri(
                    GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_MAG_FILTER, GLES31.GL_LINEAR
                )
                GLES31.glTexParameteri(
                    GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_WRAP_S, GLES31.GL_CLAMP_TO_EDGE
                )
                GLES31.glTexParameteri(
                    GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_WRAP_T, GLES31.GL_CLAMP_TO_EDGE
                )

                // Unbind the texture
                GLES31.glBindTexture(GLES31.GL_TEXTURE_2D, 0)
            }
        }

        /**
         * Pass the same shaders that were given to createProgram, so that each one is detached
         * before it and the program are deleted.
         */
        fun deleteProgram(program: Int, vararg shaders: Int) {
            for (shader in shaders) {
                GLES31.glDetachShader(program, shader)
                GLES31.glDeleteShader(shader)
            }
            GLES31.glDeleteProgram(program)
        }

        /**
         * Compiles without checking the result, so errors surface later in createProgram. Only
         * glCreateShader is checked, and a failure there always throws.
         */
        fun loadShader(type: Int, shaderCode: String): Int {
            return GLES31.glCreateShader(type).also { shader ->
                checkError("SHADER_UTILS", "glCreateShader", true)
                // add the source code to the shader and compile it
                GLES31.glShaderSource(shader, shaderCode)
                GLES31.glCompileShader(shader)
            }
        }

        /**
         * Reads the whole raw resource with this id as text in the default charset, closing both
         * the reader and the stream.
         */
        fun readShaderFileFromAssets(context: Context, shaderResId: Int): String {
            return context.resources.openRawResource(shaderResId).use { inputStream ->
                BufferedReader(InputStreamReader(inputStream)).use { it.readText() }
            }
        }
    }
}
