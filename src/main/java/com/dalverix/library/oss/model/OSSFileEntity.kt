/*
 * Describes one file or bitmap to upload and works out its object key, pixel size and type during
 * construction. Keys take the form prefix/seconds-hash, where seconds comes from the clock and
 * hash is the bitmap's or the path's hashCode. Keys built from a path keep the original extension,
 * while bitmap keys end in .jpg. For a path, the extension decides whether the image header or a
 * video frame supplies width and height, and it may upgrade fileType from OTHER.
 */
package com.dalverix.library.oss.model

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.text.TextUtils
import java.util.Locale

open class OSSFileEntity {

    var progress = 0f
    var fileKey = ""
    var filePath = ""
    var fileUrl: String? = ""
    var fileType = OssFileType.OTHER
    var bitmap: Bitmap? = null
    var width:Int = 0
    var height:Int = 0

    constructor(prefix: String, bitmap: Bitmap, fileType: OssFileType){
        this.fileType = fileType
        // Must be set before getBitmapName runs, because the key uses this bitmap's hashCode.
        this.bitmap = bitmap

        width = bitmap.width
        height = bitmap.height

        fileKey = getBitmapName(prefix)

    }

    constructor(prefix: String, filePath: String) {
        fileKey = getFileName(prefix, filePath)
        this.filePath = filePath
    }

    constructor(prefix: String, filePath: String, fileType: OssFileType) {
        // Assigned before getFileName so that an explicit type is kept, since detection only
        // replaces OTHER.
        this.fileType = fileType
        fileKey = getFileName(prefix, filePath)
        this.filePath = filePath
    }

    private fun getBitmapName(prefix: String): String {
        return prefix + "/" + System.currentTimeMillis() / 1000 + "-" + (bitmap?.hashCode() ?: 0) + ".jpg"
    }

    private fun getFileName(prefix: String, input: String): String {
        var name = ""
        var suffix = ""
        // The suffix is the text after the file name's last dot, kept in its original case; type checks
        // compare it lowercased.
        if(input.substringAfterLast("/").contains(".")){
            // Splits the whole path on dots and takes the last piece, so "/sdcard/photo.PNG"
            // yields "PNG".
            name = input.split(".")[input.split(".").size - 1]
            suffix = name
        }

        if (isImageFileType(name)){

            val options = BitmapFactory.Options()
            // Reads only the header, so no pixels are allocated. If the file cannot be decoded,
            // outWidth and outHeight are set to -1.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(input, options)

            width = options.outWidth
            height = options.outHeight

            if (fileType == OssFileType.OTHER){
                fileType = OssFileType.IMAGE
            }
        }else if (isVideoFileType(name)){

            val retriever = MediaMetadataRetriever()
            try {
            retriever.setDataSource(input)

            // Decodes one frame only to read its size, and the frame is recycled straight after.
            val bitmap = retriever.frameAtTime

            if (bitmap != null) {

                width = bitmap.width
                height = bitmap.height

                if (!bitmap.isRecycled) {
                    bitmap.recycle()
                }
            }

            } finally {
                // Runs even if setDataSource throws, and that exception then propagates out of the
                // constructor.
                retriever.release()
            }

            if (fileType == OssFileType.OTHER){
                fileType = OssFileType.VIDEO
            }
        }

        if (TextUtils.isEmpty(suffix)){
            return prefix + "/" + System.currentTimeMillis() / 1000 + "-" + input.hashCode()
        }else{
            return prefix + "/" + System.currentTimeMillis() / 1000 + "-" + input.hashCode() + "." +suffix
        }

    }


    private fun isImageFileType(type: String):Boolean {
        when (type.lowercase(Locale.getDefault())) {
            "jpg", "gif",  "png", "jpeg", "bmp" -> return true
        }
        return false
    }

    private fun isVideoFileType(type: String):Boolean {
        when (type.lowercase(Locale.getDefault())) {
            "mp4", "3gp", "avi",  "wmv" -> return true
        }
        return false
    }

}
