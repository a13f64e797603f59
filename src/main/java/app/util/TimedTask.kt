package app.util

import kotlinx.coroutines.Job

class TimedTask(val intervalMillis: Long, val action: () -> Unit) {
    var job: Job? = null
    var lastDurationMillis: Long = 0
}
