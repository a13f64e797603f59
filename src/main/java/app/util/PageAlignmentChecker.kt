/*
 * Scans the installed APK's zip entries, filtered by name prefix and suffix, and checks each one
 * as a 64-bit ELF file for a loadable segment aligned to a multiple of 16384 bytes.
 * checkNativeLibs reads each matching entry fully into memory and hands it to checkEntry, which
 * records the outcome in a shared AlignmentReport as aligned, misaligned, skipped with a reason,
 * or error. The helpers read header fields from a ByteBuffer whose byte order checkEntry sets
 * first, from the ELF identification byte.
 */
package app.util

import strings.StringDecoder

import android.content.Context
import android.util.Log
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

object PageAlignmentChecker {

    @JvmField
    val TAG = StringDecoder.decode("", "")

    /**
     * An exception while reading or parsing one entry is caught for that entry alone and stored in
     * errors under its name, so the scan continues with the rest; opening the APK itself is
     * outside that catch.
     */
    @JvmStatic
    fun checkNativeLibs(context: Context): AlignmentReport {
        val report = AlignmentReport()
        val apkPath = context.applicationInfo.sourceDir

        Log.d(TAG, StringDecoder.decode("", "") + apkPath)

        ZipFile(apkPath).use { zipFile ->
            val entries = zipFile.entries()

            while (entries.hasMoreElements()) {
                val entry = entries.nextElement() ?: continue
                val entryName = entry.name

                if (!entryName.startsWith(StringDecoder.decode("", "")) || !entryName.endsWith(StringDecoder.decode("", ""))) {
                    continue
                }

                Log.d(TAG, StringDecoder.decode("", "") + entry.name + StringDecoder.decode("", "") + entry.size + StringDecoder.decode("", ""))

                zipFile.getInputStream(entry).use { stream ->
                    try {
                        // The whole entry is loaded into memory, since checkEntry needs random
                        // access to header and program header offsets.
                        val data = stream.readBytes()
                        checkEntry(report, entry, data)
                    } catch (e: Exception) {
                        val error = e.message ?: StringDecoder.decode("", "")
                        report.errors[entry.name] = error
                        Log.e(TAG, entry.name + StringDecoder.decode("", "") + error, e)
                    }
                }
            }
        }

        Log.d(TAG, StringDecoder.decode("", "") + report.getCount() + StringDecoder.decode("", "") + report.alignedLibs.size + StringDecoder.decode("", "") + report.misalignedLibs.size)

        if (report.misalignedLibs.isNotEmpty()) {
            Log.e(TAG, StringDecoder.decode("", ""))
            report.misalignedLibs.forEach { lib ->
                Log.e(TAG, StringDecoder.decode("", "") + lib)
            }
        }

        return report
    }

    private fun checkEntry(report: AlignmentReport, entry: ZipEntry, data: ByteArray) {
        // Every header field read below lies within the first 64 bytes (the last, the program
        // header count, ends at byte 58), so shorter data is recorded as an error instead of
        // failing on an out-of-bounds read.
        if (data.size < 64) {
            val error = StringDecoder.decode("", "")
            report.errors[entry.name] = error
            Log.w(TAG, entry.name + StringDecoder.decode("", "") + error)
            return
        }

        val buffer = ByteBuffer.wrap(data)

        // Byte 5 selects byte order: 1 means little endian, 2 means big endian, and any other
        // value skips the entry with that value in hex. This runs before the magic check, so
        // non-ELF data can land in skipped here.
        val byteOrder = when (buffer.get(5).toInt() and 0xFF) {
            1 -> ByteOrder.LITTLE_ENDIAN
            2 -> ByteOrder.BIG_ENDIAN
            else -> {
                val error = StringDecoder.decode("", "") + (buffer.get(5).toInt() and 0xFF).toString(16)
                report.skipped[entry.name] = error
                Log.w(TAG, entry.name + StringDecoder.decode("", "") + error)
                return
            }
        }

        // Must precede every getShort, getInt and readLong below so that multi-byte fields follow
        // the file's own byte order.
        buffer.order(byteOrder)

        Log.d(TAG, StringDecoder.decode("", "") + byteOrder)

        if (!isElfHeader(buffer)) {
            val error = StringDecoder.decode("", "")
            report.skipped[entry.name] = error
            Log.w(TAG, entry.name + StringDecoder.decode("", "") + error)
            return
        }

        Log.d(TAG, StringDecoder.decode("", ""))

        val machine = getMachine(buffer)
        // Only AArch64 objects are judged; other machines go to skipped and are not counted.
        if (machine != 183) { // EM_AARCH64 = 183
            val error = StringDecoder.decode("", "") + machine.toString(16) + ')'
            report.skipped[entry.name] = error
            Log.w(TAG, entry.name + StringDecoder.decode("", "") + error)
            return
        }

        Log.d(TAG, StringDecoder.decode("", ""))

        // ELF Program Headers
        val phOffset = readLong(buffer, 32)  // Program header table file offset
        // Both 16-bit fields are masked to read as unsigned.
        val phEntSize = buffer.getShort(54).toInt() and 0xFFFF  // Program header entry size
        val phNum = buffer.getShort(56).toInt() and 0xFFFF  // Number of program headers

        Log.d(TAG, StringDecoder.decode("", ""))
        Log.d(TAG, StringDecoder.decode("", "") + phOffset)
        Log.d(TAG, StringDecoder.decode("", "") + phEntSize)
        Log.d(TAG, StringDecoder.decode("", "") + phNum)

        // A zero in any of these means there is no table to walk, so this counts as an error
        // rather than as misaligned.
        if (phOffset == 0L || phEntSize == 0 || phNum == 0) {
            val error = StringDecoder.decode("", "")
            report.errors[entry.name] = error
            Log.e(TAG, entry.name + StringDecoder.decode("", "") + error)
            return
        }

        val segmentAligns = mutableListOf<Long>()

        for (i in 0 until phNum) {
            // Example: offset 64, entry size 56, i = 2 gives 64 + 112 = 176.
            val phStart = phOffset + (i * phEntSize)

            // Check if phStart fits into an Int
            if (phStart > Int.MAX_VALUE) {
                val error = StringDecoder.decode("", "") + phStart
                report.skipped[entry.name] = error
                Log.w(TAG, entry.name + StringDecoder.decode("", "") + error)
                continue
            }

            val pAlignOffset = phStart.toInt() + 48  // p_align is at offset 48 in 64-bit
            // Requires the 8-byte p_align read to fit; a header past the end of the data is logged
            // and passed over without being recorded.
            if (pAlignOffset + 8 > buffer.capacity()) {
                Log.w(TAG, entry.name + StringDecoder.decode("", "") + i + StringDecoder.decode("", ""))
                continue
            }

            // p_type is the first 4 bytes of each program header.
            val phType = getUnsignedInt(buffer, phStart.toInt())

            // PT_LOAD = 1
            if (phType == 1L) {
                val alignment = readLong(buffer, pAlignOffset)
                segmentAligns.add(alignment)

                Log.d(TAG, StringDecoder.decode("", "") + i + StringDecoder.decode("", "") + alignment + StringDecoder.decode("", "") + alignment.toString(16) + ')')

                // 16384 and 65536 pass, while 4096 and 0 fail. The first PT_LOAD that passes marks
                // the whole library aligned and returns at once, so later segments are not
                // examined.
                if (alignment >= 16384L && alignment % 16384L == 0L) {
                    Log.d(TAG, StringDecoder.decode("", "") + i + StringDecoder.decode("", "") + alignment + StringDecoder.decode("", ""))
                    report.alignedLibs.add(entry.name)
                    Log.d(TAG, StringDecoder.decode("", "") + entry.name + StringDecoder.decode("", ""))
                    return
                } else {
                    Log.v(TAG, StringDecoder.decode("", "") + alignment + StringDecoder.decode("", ""))
                }
            }
        }

        // Reached when no PT_LOAD segment passes, including when there are none, so the listed
        // alignments may be empty.
        report.misalignedLibs.add(entry.name)

        val error = StringDecoder.decode("", "") + segmentAligns.joinToString()
        report.errors[entry.name] = error

        Log.e(TAG, StringDecoder.decode("", "") + entry.name + StringDecoder.decode("", "") + error)
    }

    /**
     * Helper: 32-bit unsigned int
     */
    @JvmStatic
    fun getUnsignedInt(buffer: ByteBuffer, offset: Int): Long {
        // Masking keeps the value unsigned: a stored 0xFFFFFFFF, read as -1, becomes 4294967295.
        return buffer.getInt(offset).toLong() and 0xFFFFFFFFL
    }

    /**
     * Helper: 64-bit long
     */
    @JvmStatic
    fun readLong(buffer: ByteBuffer, offset: Int): Long {
        // Builds the value from two 32-bit halves: in little endian the low half sits at offset,
        // in big endian the high half does.
        return if (buffer.order() == ByteOrder.LITTLE_ENDIAN) {
            (buffer.getInt(offset).toLong() and 0xFFFFFFFFL) or
                    ((buffer.getInt(offset + 4).toLong() and 0xFFFFFFFFL) shl 32)
        } else {
            (buffer.getInt(offset + 4).toLong() and 0xFFFFFFFFL) or
                    ((buffer.getInt(offset).toLong() and 0xFFFFFFFFL) shl 32)
        }
    }

    /**
     * Checks the four magic bytes 0x7F 'E' 'L' 'F' and class byte 2 (64-bit); single bytes do not
     * depend on byte order.
     */
    @JvmStatic
    fun isElfHeader(buffer: ByteBuffer): Boolean {
        return (buffer.get(0).toInt() and 0xFF) == 0x7F &&
               (buffer.get(1).toInt() and 0xFF) == 'E'.code &&
               (buffer.get(2).toInt() and 0xFF) == 'L'.code &&
               (buffer.get(3).toInt() and 0xFF) == 'F'.code &&
               (buffer.get(4).toInt() and 0xFF) == 2
    }

    /**
     * e_machine is the unsigned 16-bit field at offset 18, read in the buffer's current order, so
     * the order must already be set.
     */
    @JvmStatic
    fun getMachine(buffer: ByteBuffer): Int {
        return buffer.getShort(18).toInt() and 0xFFFF
    }
}
