package com.cyvoza.app.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import java.util.Hashtable

/**
 * QR codes for the posters, encoded with ZXing: black modules on white, UTF-8 text.
 */
object QRCodeUtil {

    /**
     * A QR code of width x height pixels; null when the content is empty or too long to encode.
     */
    fun createQRCodeBitmap(content: String, width: Int, height: Int): Bitmap? {
        return encode(content, width, height, ErrorCorrectionLevel.M)
    }

    /**
     * Like createQRCodeBitmap, with the logo (when given) drawn in the centre at a fifth of the
     * code's width. The highest error correction level keeps the code readable under the logo.
     */
    fun createQRCode(content: String, width: Int, height: Int, logo: Bitmap?): Bitmap? {
        val qr = encode(content, width, height, if (logo == null) ErrorCorrectionLevel.M else ErrorCorrectionLevel.H)
                ?: return null
        if (logo == null || logo.width <= 0 || logo.height <= 0) return qr
        // The logo is drawn at a fifth of the code's width. With width 500 and a logo 200 wide,
        // scale is 100 / 200 = 0.5.
        val logoWidth = width / 5f
        val scale = logoWidth / logo.width
        val canvas = Canvas(qr)
        canvas.save()
        // Scaling around the centre keeps a logo drawn centred still centred. With that example it
        // is drawn over 150..350 and shrinks to 200..300.
        canvas.scale(scale, scale, width / 2f, height / 2f)
        canvas.drawBitmap(logo, (width - logo.width) / 2f, (height - logo.height) / 2f, null)
        canvas.restore()
        return qr
    }

    private fun encode(content: String, width: Int, height: Int, level: ErrorCorrectionLevel): Bitmap? {
        // Checked before encoding so that a blank or zero-sized code gives null rather than an
        // encoder error.
        if (content.isEmpty() || width <= 0 || height <= 0) return null
        val hints = Hashtable<EncodeHintType, Any>()
        hints[EncodeHintType.CHARACTER_SET] = "UTF-8"
        hints[EncodeHintType.ERROR_CORRECTION] = level
        // A quiet zone of one module. A wider one would shrink the modules at a fixed size.
        hints[EncodeHintType.MARGIN] = 1
        return try {
            val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints)
            // One colour per pixel, row by row. 400 x 400 gives 160000 ints.
            val pixels = IntArray(width * height)
            for (y in 0 until height) {
                for (x in 0 until width) {
                    pixels[y * width + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
                }
            }
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
            bitmap
        } catch (e: WriterException) {
            // Content too long for the size and level ends up here as null.
            e.printStackTrace()
            null
        }
    }
}
