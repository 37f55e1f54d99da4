package com.obvizo.v2.core.data.images.helpers.gifdecoder

import android.graphics.Bitmap
import com.obvizo.v2.core.common.utils.GBLog

/**
 * Decodes the frames of a GIF (87a or 89a) held in memory, for devices whose platform cannot
 * animate GIFs itself.
 *
 * [read] parses the whole file once; then each [advance] moves to the next frame and [nextFrame]
 * renders it, composed over the previous frames as the frames' disposal methods ask, into a new
 * bitmap. Frame and pixel buffers come from the [BitmapProvider].
 * A file that is not a GIF, or is cut short, keeps the frames read before the fault (none when the
 * header itself is wrong).
 */
class GifDecoder(private val bitmapProvider: BitmapProvider) {

    /** Supplies the bitmaps and buffers the decoder works in, so the caller can pool them. */
    interface BitmapProvider {
        fun obtain(width: Int, height: Int, config: Bitmap.Config): Bitmap
        fun release(bitmap: Bitmap)
        fun obtainByteArray(size: Int): ByteArray
        fun release(bytes: ByteArray)
        fun obtainIntArray(size: Int): IntArray
        fun release(array: IntArray)
    }

    /** One image of the file: where it lies, how it is drawn and where its LZW data start. */
    private class Frame(
        val x: Int, val y: Int, val width: Int, val height: Int,
        val interlaced: Boolean,
        val transparentIndex: Int,
        val dispose: Int,
        val delay: Int,
        val colorTable: IntArray?,
        val dataOffset: Int
    )

    /**
     * The NETSCAPE2.0 loop count: 0 loops forever, n > 0 repeats n times, -1 when the file has
     * none (played once by browsers).
     */
    var loopCount: Int = -1
        private set

    val frameCount: Int
        get() = frames.size

    private val frames = ArrayList<Frame>()
    private var data: ByteArray = ByteArray(0)
    private var pos = 0
    private var width = 0
    private var height = 0
    private var globalColorTable: IntArray? = null
    private var framePointer = -1
    private var lastRenderedFrame = -1

    // The composed image, the copy kept for "restore to previous", and the colour indices of a frame
    private var canvas: IntArray? = null
    private var previousCanvas: IntArray? = null
    private var pixels: ByteArray? = null

    // LZW tables
    private val prefix = ShortArray(MAX_STACK_SIZE)
    private val suffix = ByteArray(MAX_STACK_SIZE)
    private val pixelStack = ByteArray(MAX_STACK_SIZE + 1)

    /**
     * Parses the file and lists its frames; earlier data and buffers are dropped.
     */
    fun read(bytes: ByteArray) {
        releaseBuffers()
        frames.clear()
        loopCount = -1
        framePointer = -1
        lastRenderedFrame = -1
        globalColorTable = null
        data = bytes
        pos = 0
        try {
            readHeader()
            readContents()
        } catch (e: IndexOutOfBoundsException) {
            GBLog.w(TAG, "GIF data end before the trailer, ${frames.size} frames kept")
        } catch (e: IllegalArgumentException) {
            GBLog.w(TAG, "Not a GIF: ${e.message}")
            frames.clear()
        }
        if (frames.isNotEmpty()) {
            canvas = bitmapProvider.obtainIntArray(width * height)
            // A frame may be larger than the logical screen; its indices must fit all the same.
            pixels = bitmapProvider.obtainByteArray(maxOf(width * height, frames.maxOf { it.width * it.height }))
        }
    }

    /** Moves to the next frame, back to the first after the last one. */
    fun advance(): Boolean {
        if (frames.isEmpty()) return false
        framePointer = (framePointer + 1) % frames.size
        return true
    }

    /** The delay of frame n in ms, -1 for a frame that does not exist. */
    fun getDelay(n: Int): Int = if (n in frames.indices) frames[n].delay else -1

    /** The current frame rendered into a new bitmap, null before the first [advance]. */
    val nextFrame: Bitmap?
        get() {
            if (framePointer < 0 || frames.isEmpty()) return null
            // Going back to the first frame restarts the composition from an empty canvas.
            if (framePointer == 0 || framePointer != lastRenderedFrame + 1) {
                canvas!!.fill(0)
                if (framePointer != 0) {
                    for (i in 0 until framePointer) renderFrame(i)
                }
            }
            renderFrame(framePointer)
            val bitmap = bitmapProvider.obtain(width, height, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(canvas!!, 0, width, 0, 0, width, height)
            return bitmap
        }

    private fun renderFrame(index: Int) {
        val image = canvas!!
        // Disposal of the frame before this one
        if (index > 0) {
            val previous = frames[index - 1]
            if (previous.dispose == DISPOSAL_BACKGROUND && previous.x < width) {
                val rowEnd = minOf(previous.x + previous.width, width)
                for (row in previous.y until minOf(previous.y + previous.height, height)) {
                    image.fill(0, row * width + previous.x, row * width + rowEnd)
                }
            } else if (previous.dispose == DISPOSAL_PREVIOUS && previousCanvas != null) {
                System.arraycopy(previousCanvas!!, 0, image, 0, image.size)
            }
        }
        val frame = frames[index]
        if (frame.dispose == DISPOSAL_PREVIOUS) {
            if (previousCanvas == null) previousCanvas = bitmapProvider.obtainIntArray(width * height)
            System.arraycopy(image, 0, previousCanvas!!, 0, image.size)
        }

        val colors = frame.colorTable ?: globalColorTable ?: return
        decodePixels(frame)
        val indices = pixels!!
        var pass = 1
        var step = 8
        var interlacedRow = 0
        for (i in 0 until frame.height) {
            var row = i
            if (frame.interlaced) {
                // Rows come in 4 passes: every 8th from 0, every 8th from 4, every 4th from 2,
                // then every 2nd from 1.
                while (interlacedRow >= frame.height) {
                    pass++
                    when (pass) {
                        2 -> { interlacedRow = 4 }
                        3 -> { interlacedRow = 2; step = 4 }
                        4 -> { interlacedRow = 1; step = 2 }
                    }
                }
                row = interlacedRow
                interlacedRow += step
            }
            val y = frame.y + row
            if (y >= height) continue
            val lineStart = y * width
            val from = i * frame.width
            for (col in 0 until frame.width) {
                val x = frame.x + col
                if (x >= width) break
                val colorIndex = indices[from + col].toInt() and 0xff
                if (colorIndex != frame.transparentIndex && colorIndex < colors.size) {
                    image[lineStart + x] = colors[colorIndex]
                }
            }
        }
        lastRenderedFrame = index
    }

    /**
     * Decodes the LZW data of a frame into colour indices, one byte per pixel; missing pixels of
     * a short frame are left at 0.
     */
    private fun decodePixels(frame: Frame) {
        val npix = frame.width * frame.height
        val out = pixels!!
        out.fill(0, 0, npix)
        pos = frame.dataOffset
        val dataSize = readByte()
        val clear = 1 shl dataSize
        val endOfInformation = clear + 1
        var available = clear + 2
        var oldCode = NULL_CODE
        var codeSize = dataSize + 1
        var codeMask = (1 shl codeSize) - 1
        for (code in 0 until clear) {
            prefix[code] = 0
            suffix[code] = code.toByte()
        }

        var datum = 0
        var bits = 0
        var first = 0
        var top = 0
        var pi = 0
        var blockSize = 0
        var blockPos = 0
        while (pi < npix) {
            if (top == 0) {
                if (bits < codeSize) {
                    // Load the next byte, from the next sub-block when this one is used up
                    if (blockSize == 0) {
                        blockSize = readByte()
                        if (blockSize <= 0) break
                        blockPos = pos
                        pos += blockSize
                    }
                    datum += (data[blockPos].toInt() and 0xff) shl bits
                    blockPos++
                    blockSize--
                    bits += 8
                    continue
                }
                var code = datum and codeMask
                datum = datum shr codeSize
                bits -= codeSize

                if (code > available || code == endOfInformation) break
                if (code == clear) {
                    codeSize = dataSize + 1
                    codeMask = (1 shl codeSize) - 1
                    available = clear + 2
                    oldCode = NULL_CODE
                    continue
                }
                if (oldCode == NULL_CODE) {
                    pixelStack[top++] = suffix[code]
                    oldCode = code
                    first = code
                    continue
                }
                val inCode = code
                if (code == available) {
                    pixelStack[top++] = first.toByte()
                    code = oldCode
                }
                while (code > clear) {
                    pixelStack[top++] = suffix[code]
                    code = prefix[code].toInt()
                }
                first = suffix[code].toInt() and 0xff
                pixelStack[top++] = first.toByte()
                // A full table takes no new entry; the encoder is expected to send a clear code.
                if (available < MAX_STACK_SIZE) {
                    prefix[available] = oldCode.toShort()
                    suffix[available] = first.toByte()
                    available++
                    if ((available and codeMask) == 0 && available < MAX_STACK_SIZE) {
                        codeSize++
                        codeMask += available
                    }
                }
                oldCode = inCode
            }
            top--
            out[pi++] = pixelStack[top]
        }
    }

    private fun readHeader() {
        val signature = String(CharArray(6) { readByte().toChar() })
        require(signature.startsWith("GIF")) { "signature $signature" }
        width = readShort()
        height = readShort()
        require(width > 0 && height > 0) { "size ${width}x$height" }
        val packed = readByte()
        readByte() // background colour index: the canvas starts transparent instead
        readByte() // pixel aspect ratio
        if (packed and 0x80 != 0) {
            globalColorTable = readColorTable(2 shl (packed and 7))
        }
    }

    private fun readContents() {
        var transparentIndex = -1
        var dispose = 0
        var delay = DEFAULT_DELAY
        while (true) {
            when (val code = readByte()) {
                0x2C -> {
                    val x = readShort()
                    val y = readShort()
                    val w = readShort()
                    val h = readShort()
                    val packed = readByte()
                    val localTable = if (packed and 0x80 != 0) readColorTable(2 shl (packed and 7)) else null
                    val offset = pos
                    readByte() // LZW minimum code size
                    skipSubBlocks()
                    if (w > 0 && h > 0) {
                        frames.add(Frame(x, y, w, h, packed and 0x40 != 0, transparentIndex, dispose, delay, localTable, offset))
                    }
                    // A graphic control extension applies to the next image only
                    transparentIndex = -1
                    dispose = 0
                    delay = DEFAULT_DELAY
                }
                0x21 -> {
                    when (readByte()) {
                        0xF9 -> {
                            readByte() // block size, always 4
                            val packed = readByte()
                            dispose = (packed and 0x1C) shr 2
                            val hundredths = readShort()
                            // Very short delays are not honoured by browsers either
                            delay = if (hundredths < 2) DEFAULT_DELAY else hundredths * 10
                            val index = readByte()
                            transparentIndex = if (packed and 1 != 0) index else -1
                            skipSubBlocks()
                        }
                        0xFF -> {
                            val size = readByte()
                            val identifier = String(CharArray(size) { readByte().toChar() })
                            if (identifier == "NETSCAPE2.0") readNetscapeExtension() else skipSubBlocks()
                        }
                        else -> skipSubBlocks()
                    }
                }
                0x3B -> return
                else -> throw IllegalArgumentException("unknown block 0x${Integer.toHexString(code)}")
            }
        }
    }

    private fun readNetscapeExtension() {
        while (true) {
            val size = readByte()
            if (size == 0) return
            val start = pos
            if (readByte() == 1 && size >= 3) {
                loopCount = readShort()
            }
            pos = start + size
        }
    }

    private fun readColorTable(entries: Int): IntArray {
        return IntArray(entries) {
            val r = readByte()
            val g = readByte()
            val b = readByte()
            (0xFF shl 24) or (r shl 16) or (g shl 8) or b
        }
    }

    private fun skipSubBlocks() {
        while (true) {
            val size = readByte()
            if (size == 0) return
            pos += size
        }
    }

    private fun readByte(): Int = data[pos++].toInt() and 0xff

    private fun readShort(): Int = readByte() or (readByte() shl 8)

    private fun releaseBuffers() {
        canvas?.let { bitmapProvider.release(it) }
        previousCanvas?.let { bitmapProvider.release(it) }
        pixels?.let { bitmapProvider.release(it) }
        canvas = null
        previousCanvas = null
        pixels = null
    }

    companion object {
        private val TAG = GifDecoder::class.java.simpleName
        private const val MAX_STACK_SIZE = 4096
        private const val NULL_CODE = -1
        private const val DISPOSAL_BACKGROUND = 2
        private const val DISPOSAL_PREVIOUS = 3
        private const val DEFAULT_DELAY = 100
    }
}
