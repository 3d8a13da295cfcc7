package com.ralrora.host

import android.content.ContentResolver
import android.graphics.Matrix
import android.net.Uri
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.GraphicsShadowPicker
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowLegacyMatrix
import org.robolectric.shadows.ShadowNativeMatrix
import java.io.FileOutputStream
import java.io.OutputStream

/*
 * The device where Robolectric departs from it (registered in src/test/resources/robolectric.properties). uCrop (the
 * video cover's crop screen) met both: its crops answered an error on the JVM.
 */

/**
 * android.graphics.Matrix under Robolectric's legacy graphics (its native graphics has no Linux arm64 build): `m.set(m)`
 * leaves the matrix as it is, as on a device; Robolectric's ShadowLegacyMatrix resets it to identity before copying.
 * uCrop's image view places its picture that way, so the picture stayed unplaced. With native graphics Robolectric's
 * native matrix is taken.
 */
@Implements(value = Matrix::class, isInAndroidSdk = false, shadowPicker = HostMatrix.Picker::class)
class HostMatrix : ShadowLegacyMatrix() {
    @field:RealObject
    private lateinit var real: Matrix

    @Implementation
    override fun set(src: Matrix?) {
        if (src !== real) super.set(src)
    }

    class Picker : GraphicsShadowPicker<Any>(HostMatrix::class.java, ShadowNativeMatrix::class.java)
}

/**
 * The content resolver opening a file: URI for writing gives a stream on that file, as on a device. Robolectric opens
 * it through a ParcelFileDescriptor whose close needs java.io opened to it on this JDK (the build's test JVM doesn't),
 * so writing a crop's result failed as it closed.
 */
@Implements(value = ContentResolver::class, isInAndroidSdk = false)
class HostContentResolver : ShadowContentResolver() {
    @Implementation
    override fun openOutputStream(uri: Uri, mode: String): OutputStream? =
        if (uri.scheme == ContentResolver.SCHEME_FILE) FileOutputStream(uri.path!!, mode.contains('a'))
        else super.openOutputStream(uri, mode)
}
