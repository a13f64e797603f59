/*
 * Loader lifecycle states, and LoadTimeoutTimer moves LOADING to TIMEOUT.
 */
package ad.report

enum class AdState {
    IDLE,
    LOADING,
    LOADED,
    READY,
    FAILED,
    TIMEOUT
}
