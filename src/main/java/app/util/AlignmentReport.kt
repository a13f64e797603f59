/*
 * Holds one scan's per-library results; getCount totals only aligned and misaligned names, not
 * errors or skipped entries.
 */
package app.util

/**
 * Data class for report
 */
data class AlignmentReport(
    val alignedLibs: MutableList<String> = mutableListOf(),
    val misalignedLibs: MutableList<String> = mutableListOf(),
    val errors: MutableMap<String, String> = mutableMapOf(),
    val skipped: MutableMap<String, String> = mutableMapOf()
) {
    fun getCount() = alignedLibs.size + misalignedLibs.size
}
