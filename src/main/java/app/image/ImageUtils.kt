// The coroutine helpers below use kotlinx-coroutines' and the stdlib's internal members, as their
// own inlined code does.
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package app.image

import android.content.ComponentName
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.media.ExifInterface
import android.net.Uri
import android.os.Looper
import android.os.RemoteException
import android.provider.MediaStore
import android.view.View
import com.a13.launcher.CustomAppWidget
import com.badlogic.gdx.InputProcessor
import com.badlogic.gdx.scenes.scene2d.Action
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction
import com.badlogic.gdx.utils.Pools
import com.da.config.b_2
import com.welrovan.android13.R
import com.welrovan.cropper.cropwindow.CropOverlayView
import com.welrovan.cropper.cropwindow.handle.Handle
import com.welrovan.sidebar.SidebarUtils
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.unboxState
import java.io.BufferedInputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.internal.IMPLEMENTATIONS
import kotlin.math.abs

/**
 * Implements the libgdx input processor, the b_2 interface and the custom widget interface in one
 * class. Every input handler returns false, so per the InputProcessor contract no event is
 * reported as handled. The widget getters either do nothing or return a fixed label and resources.
 */
class ImageUtils : InputProcessor, b_2, CustomAppWidget {

    /**
     * Key and touch handlers here and below return false without reading their arguments.
     */
    override fun keyDown(keycode: Int) = false

    /**
     * The icon, span and resize getters below have empty bodies and return Unit rather than a
     * value.
     */
    override fun getIcon() {}
    override fun getLabel(): String {
        return "Weather & Time"
    }
    override fun getMinSpanX() {}
    override fun getMinSpanY() {}
    /**
     * The preview drawable and the layout below are fixed resources, the same for every instance.
     */
    override fun getPreviewImage(): Int {
        return R.drawable.weather_preview_icon
    }

    override fun getResizeMode() {}
    override fun getSpanX() {}
    override fun getSpanY() {}
    override fun getWidgetLayout(): Int {
        return R.layout.app_custom_weather_widget
    }

    override fun touchDown(screenX: Int, screenY: Int, pointer: Int, button: Int) = false
    override fun mouseMoved(screenX: Int, screenY: Int): Boolean {
        return false
    }

    override fun touchUp(screenX: Int, screenY: Int, pointer: Int, button: Int): Boolean {
        return false
    }

    override fun touchDragged(screenX: Int, screenY: Int, pointer: Int) = false

    override fun keyUp(keycode: Int) = false
    override fun keyTyped(character: Char) = false
    override fun scrolled(amountX: Float, amountY: Float) = false
    /**
     * Both ad callbacks are empty, so showing or clicking an ad has no effect in this class.
     */
    override fun onAdShow() {}
    override fun onAdClick() {}

    companion object {
        @JvmField
        val gifAttrs = intArrayOf(R.attr.gif, R.attr.paused)

        /**
         * getOpenId throws a RuntimeException unless this has been set to true before it is
         * called.
         */
        @JvmField
        var sdkInitialized = false

        @JvmField
        var loggingEnabled = false

        /**
         * Skips the call when both arguments are the same object, because Throwable.addSuppressed
         * rejects self-suppression with an IllegalArgumentException.
         */
        @JvmStatic
        fun addSuppressed(e: Throwable, exception: Throwable) {
            if (e !== exception) {
                IMPLEMENTATIONS.addSuppressed(e, exception)
            }
        }

        /**
         * Pools.get returns the shared pool for the class, creating it on first use. The pool is
         * stored on the action so that libgdx can free the action back into that same pool once it
         * is removed from its actor.
         */
        @JvmStatic
        fun obtainAction(type: Class<*>): Action {
            val pool = Pools.get(type)
            val action = pool.obtain() as Action
            action.pool = pool
            return action
        }

        /**
         * Takes a pooled MoveToAction and sets only its target position. Duration and
         * interpolation are left as the pool returned them.
         */
        @JvmStatic
        fun moveTo(x: Float, y: Float): MoveToAction {
            val action = obtainAction(MoveToAction::class.java) as MoveToAction

            action.x = x
            action.y = y
            return action

        }

        /**
         * Any MediaStore content URI counts as an image unless a path segment equals "video"
         * exactly. The !! runs only after isMediaStoreUri has already ruled out null, because &&
         * short-circuits.
         */
        @JvmStatic
        fun isImageUri(uri: Uri?) = isMediaStoreUri(uri) && !uri!!.pathSegments.contains("video")

        /**
         * Requires both the content scheme and the MediaStore authority. A null URI gives false.
         */
        @JvmStatic
        fun isMediaStoreUri(uri: Uri?) = (uri != null
                && ContentResolver.SCHEME_CONTENT == uri.scheme
                && MediaStore.AUTHORITY == uri.authority)

        @JvmStatic
        fun isVideoUri(uri: Uri?) = isMediaStoreUri(uri) && uri!!.pathSegments.contains("video")
        /**
         * Tests a square rather than a circle, with each axis checked on its own. With a radius of
         * 10, an offset of (9, 9) is inside even though its straight-line distance is about 12.7.
         */
        private fun isWithinTolerance(x: Float, y: Float, handleX: Float, handleY: Float, radius: Float): Boolean {
            return (abs((x - handleX)) <= radius && abs((y - handleY)) <= radius)
        }

        @JvmStatic
        fun requirePositive(parallelism: Int) {
            if (parallelism < 1) {
                throw IllegalArgumentException("Expected positive parallelism level, but got $parallelism")
            }
        }

        // Starts the block in the current thread and returns its result, or COROUTINE_SUSPENDED if it suspended
        @JvmStatic
        fun runCoroutine(scope: ScopeCoroutine<Any?>, receiver: ScopeCoroutine<Any?>, block: Function2<Any?, Any?, Any?>): Any? {
            // The block runs on the caller's thread. A throw is wrapped in CompletedExceptionally and
            // passed through scope.makeCompletingOnce like a normal result, and one coming back is rethrown.
            var result: Any?
            try {
                // The receiver is passed as the block's first argument and the scope as its
                // second.
                result = block.invoke(receiver, scope)
            } catch (e: Throwable) {
                // The false argument marks the exception as not yet handled when it is handed to
                // makeCompletingOnce.
                result = CompletedExceptionally(e, false)
            }

            val suspended: Any? = COROUTINE_SUSPENDED

            if (result !== suspended) {
                val state = scope.makeCompletingOnce(result)
                // COMPLETING_WAITING_CHILDREN is reported to the caller as suspended.
                if (state !== COMPLETING_WAITING_CHILDREN) {
                    if (state is CompletedExceptionally) {
                        throw state.cause
                    }
                    // unboxState turns the final completion state into the plain value given to
                    // the caller.
                    return state.unboxState()
                }
            }
            return suspended
        }

        /**
         * Only shrinks the image: a scale is computed only for an axis where the view is smaller,
         * and the other axis stays infinite. For example, an image of 200x100 in a 100x100 view
         * gives scaleX 0.5 and scaleY infinity, so width is 100 and height is 50. The image is
         * then centered to Rect(0, 25, 100, 75). An image of 50x40 fits as it is and becomes
         * Rect(25, 30, 75, 70).
         */
        private fun calculateFitRect(imageWidth: Int, imageHeight: Int, viewWidth: Int, viewHeight: Int): Rect {
            val scaleX: Double = if (viewWidth < imageWidth) viewWidth.toDouble() / imageWidth else Double.POSITIVE_INFINITY
            val scaleY: Double = if (viewHeight < imageHeight) viewHeight.toDouble() / imageHeight else Double.POSITIVE_INFINITY

            val height: Double
            val width: Double

            if (scaleX == Double.POSITIVE_INFINITY && scaleY == Double.POSITIVE_INFINITY) {
                height = imageHeight.toDouble()
                width = imageWidth.toDouble()
            } else if (scaleX <= scaleY) {
                width = viewWidth.toDouble()
                height = imageHeight * width / imageWidth
            } else {
                height = viewHeight.toDouble()
                width = imageWidth * height / imageHeight
            }

            val viewWidthValue = viewWidth.toDouble()
            val top: Int
            val left: Int

            // Exact double comparisons work here because the filled axis was assigned straight
            // from the view size.
            if (width == viewWidthValue) {
                left = 0
                top = Math.round((viewHeight - height) / 2.0).toInt()
            } else if (height == viewHeight.toDouble()) {
                top = 0
                left = Math.round((viewWidth - width) / 2.0).toInt()
            } else {
                left = Math.round((viewWidth - width) / 2.0).toInt()
                top = Math.round((viewHeight - height) / 2.0).toInt()
            }
            // Right and bottom round the size up with ceil, while left and top are rounded, so the
            // rect can be one pixel larger than the exact scaled size.
            return Rect(left, top, Math.ceil(width).toInt() + left, Math.ceil(height).toInt() + top)

        }

        /**
         * Runs the same steps as calculateFitRect, so for equal input both return equal rects.
         */
        private fun calculateFitRectAlt(imageWidth: Int, imageHeight: Int, viewWidth: Int, viewHeight: Int): Rect {
            val scaleX: Double = if (viewWidth < imageWidth) viewWidth.toDouble() / imageWidth else Double.POSITIVE_INFINITY
            val scaleY: Double = if (viewHeight < imageHeight) viewHeight.toDouble() / imageHeight else Double.POSITIVE_INFINITY

            val height: Double
            val width: Double
            if (scaleX == Double.POSITIVE_INFINITY && scaleY == Double.POSITIVE_INFINITY) {
                height = imageHeight.toDouble()
                width = imageWidth.toDouble()
            } else if (scaleX <= scaleY) {
                width = viewWidth.toDouble()
                height = imageHeight * width / imageWidth
            } else {
                height = viewHeight.toDouble()
                width = imageWidth * height / imageHeight
            }
            val viewWidthValue = viewWidth.toDouble()
            val top: Int
            val left: Int
            if (width == viewWidthValue) {
                left = 0
                top = Math.round((viewHeight - height) / 2.0).toInt()
            } else if (height == viewHeight.toDouble()) {
                top = 0
                left = Math.round((viewWidth - width) / 2.0).toInt()
            } else {
                left = Math.round((viewWidth - width) / 2.0).toInt()
                top = Math.round((viewHeight - height) / 2.0).toInt()
            }

            return Rect(left, top, Math.ceil(width).toInt() + left, Math.ceil(height).toInt() + top)

        }

        @JvmStatic
        fun getFitRect(actorWidth: Int, actorHeight: Int, alignWidth: Int, alignHeight: Int): Rect {
            return ImageUtils.calculateFitRect(actorWidth, actorHeight, alignWidth, alignHeight)
        }

        @JvmStatic
        fun getFitRect(bitmap: Bitmap, actor: View): Rect {
            return ImageUtils.calculateFitRect(bitmap.width, bitmap.height, actor.width, actor.height)
        }

        @JvmStatic
        fun getFitRectAlt(actorWidth: Int, actorHeight: Int, alignWidth: Int, alignHeight: Int): Rect {
            return ImageUtils.calculateFitRectAlt(actorWidth, actorHeight, alignWidth, alignHeight)
        }

        @JvmStatic
        fun getFitRectAlt(bitmap: Bitmap, actor: View): Rect {
            return ImageUtils.calculateFitRectAlt(bitmap.width, bitmap.height, actor.width, actor.height)
        }

        @JvmStatic
        fun getExifRotation(absolutePath: String): Int {
            return try {
                val intAttribute = ExifInterface(absolutePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
                when (intAttribute) {
                    ExifInterface.ORIENTATION_ROTATE_180 -> 180
                    ExifInterface.ORIENTATION_ROTATE_90 -> 90
                    ExifInterface.ORIENTATION_ROTATE_270 -> 270
                    else -> 0
                }
            } catch (e: IOException) {
                0
            }
        }

        // Copies the APP1 (EXIF) segments of a JPEG into a small temporary JPEG and reads its orientation
        @JvmStatic
        fun getJpegRotation(context: Context, input: BufferedInputStream): Int {
            var temp: File? = null
            var output: DataOutputStream? = null

            try {
                val dataInputStream = DataInputStream(input)
                // start-of-image marker
                if (dataInputStream.readShort().toInt() != -40) {
                    return 0
                }
                var first = dataInputStream.readShort()

                // Starts at 4 to count the two marker shorts already read. The walk ends once
                // offset reaches 131072 bytes.
                var offset = 4

                // walk the APPn segments
                while (first >= -32 && first <= -17 && offset < 131072) {
                    val length = dataInputStream.readUnsignedShort()

                    // The length field counts its own two bytes, so anything below 2 cannot be a
                    // valid length.
                    if (length < 2) {
                        throw IOException("Invalid header size")
                    }

                    // A length of exactly 2 has no payload, so nothing is copied or skipped and
                    // the segment is dropped from the temporary file.
                    if (length > 2) {
                        if (first.toInt() == -31) {
                            // The temporary file is created lazily on the first APP1 segment and
                            // starts with the start-of-image marker. Input with no APP1 segment
                            // therefore creates no file and returns 0.
                            if (output == null) {
                                temp = File.createTempFile("ExifOrientation", ".jpg",
                                    context.cacheDir)
                                output = DataOutputStream(FileOutputStream(temp))
                                output.writeShort(-40)
                            }
                            output!!.writeShort(first.toInt())
                            output.writeShort(length)
                            val bytes = ByteArray(length - 2)
                            dataInputStream.readFully(bytes)
                            output.write(bytes)
                        } else {
                            // Segments other than APP1 are skipped over and never written.
                            dataInputStream.skipBytes(length - 2)
                        }
                    }

                    offset += length

                    // Reads the next marker. Anything outside the APPn range ends the loop.
                    first = dataInputStream.readShort()
                    offset += 2
                }

                // Reached when no APP1 segment was found before the walk ended.
                if (output == null) {
                    return 0
                }

                // minimal image data followed by the end-of-image marker
                output.writeShort(-38)
                // A length of 2 means the segment has no payload bytes.
                output.writeShort(2)
                output.writeShort(-39)
                output.close()
                // The file must be closed before ExifInterface reads it by path. The finally block
                // deletes it after this value is computed.
                return getExifRotation(temp!!.absolutePath)
            } catch (e: IOException) {
                return 0
            } finally {
                SidebarUtils.closeCloseable(input)
                SidebarUtils.closeCloseable(output)

                // The temporary file is deleted on every exit path, including errors, once it has
                // been created.
                if (temp != null) {
                    temp.delete()
                }
            }
        }

        @JvmStatic
        fun getOpenId(context: Context): String {
            if (!ImageUtils.sdkInitialized) {
                throw RuntimeException("SDK Need Init First!")
            }
            val instance = g7.a_2.b_2.a
            val applicationContext = context.applicationContext
            // Holding this lock serializes concurrent callers, so only one of them runs the
            // binding path at a time.
            synchronized(instance) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    throw IllegalStateException("Cannot run on MainThread")
                }
                // When instance.a is null, the method binds the service named by the intent. It
                // then waits up to 3000 ms on instance.d before checking instance.a again.
                if (instance.a == null) {
                    val intent = Intent()
                    intent.component = ComponentName("com.heytap.openid", "com.heytap.openid.IdentifyService")
                    intent.action = "action.com.heytap.openid.OPEN_ID_SERVICE"
                    // An interrupt during the wait is only
                    // logged, and instance.a is checked either way.
                    if (applicationContext.bindService(intent, instance.e, Context.BIND_AUTO_CREATE)) {
                        synchronized(instance.d) {
                            try {
                                (instance.d as java.lang.Object).wait(3000L)
                            } catch (e: InterruptedException) {
                                e.printStackTrace()
                            }

                        }
                    }
                    // If instance.a is still null after the wait, the method falls through and
                    // returns an empty string.
                    if (instance.a != null) {
                        try {
                            return instance.a(applicationContext)
                        } catch (e: RemoteException) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    // When instance.a is already set, the method calls it directly without binding
                    // again.
                    try {
                        return instance.a(applicationContext)
                    } catch (e: RemoteException) {
                        e.printStackTrace()
                    }
                }
                return ""
            }


        }

        // Finds the crop handle under the touch point; inside the crop area the center wins unless edges are preferred
        @JvmStatic
        fun getPressedHandle(
            x: Float,
            y: Float,
            adjustedX: Float,
            adjustedY: Float,
            adjustedWidth: Float,
            adjustedHeight: Float,
            computedHandleRadius: Float,
        ): Handle? {
            if (isWithinTolerance(x, y, adjustedX, adjustedY, computedHandleRadius))
                return Handle.TOP_LEFT

            else if (isWithinTolerance(x, y, adjustedWidth, adjustedY, computedHandleRadius))
                return Handle.TOP_RIGHT

            else if (isWithinTolerance(x, y, adjustedX, adjustedHeight, computedHandleRadius))
                return Handle.BOTTOM_LEFT

            else if (isWithinTolerance(x, y, adjustedWidth, adjustedHeight, computedHandleRadius))
                return Handle.BOTTOM_RIGHT

            else if (x > adjustedX && x < adjustedWidth && y > adjustedY && y < adjustedHeight && !CropOverlayView.preferEdges())
                return Handle.CENTER

            else if (x > adjustedX && x < adjustedWidth && abs(y - adjustedY) <= computedHandleRadius)
                return Handle.TOP

            else if (x > adjustedX && x < adjustedWidth && abs(y - adjustedHeight) <= computedHandleRadius)
                return Handle.BOTTOM

            else if (abs(x - adjustedX) <= computedHandleRadius && y > adjustedY && y < adjustedHeight)
                return Handle.LEFT

            else if (abs(x - adjustedWidth) <= computedHandleRadius && y > adjustedY && y < adjustedHeight)
                return Handle.RIGHT

            else if (x > adjustedX && x < adjustedWidth && y > adjustedY && y < adjustedHeight && CropOverlayView.preferEdges())
                return Handle.CENTER

            else
                return null
        }

        /**
         * For example, a back buffer width of 2160, a screen width of 1080 and a value of 100 give
         * 216000 / 1080 = 200.
         */
        @JvmStatic
        fun toScreenW(value: Int): Int {
            // Scales by the back buffer over the screen width and throws if SidebarUtils.graphics is null. The product
            // is taken before dividing, and the final toInt truncates.
            return ((SidebarUtils.graphics!!.backBufferWidth * value).toFloat() / SidebarUtils.graphics!!.width).toInt()
        }

        @JvmStatic
        fun toScreenH(value: Int): Int {
            // Same as toScreenW, using the heights for the vertical axis.
            return ((SidebarUtils.graphics!!.backBufferHeight * value).toFloat() / SidebarUtils.graphics!!.height).toInt()
        }

        /**
         * A null stream is ignored. Only IOException is swallowed, and any other exception from
         * close still propagates.
         */
        @JvmStatic
        fun closeQuietly(stream: InputStream?) {
            if (stream != null)
                try {
                    stream.close()
                } catch (ignored: IOException) {
                }
        }
    }
}
