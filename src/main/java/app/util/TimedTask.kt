package app.util

import kotlinx.coroutines.Job

class TimedTask(val intervalMillis: Long, val action: () -> Unit) {
    var job: Job? = null
    var lastDurationMillis: Long = 0
    var startMillis: Long = 0 // when the current countdown (or its resumed part) began
}
