/*
 * Runs a TimedTask's action over and over at a steady rate. Each cycle waits, runs the action and
 * measures how long it took. The next wait is shortened by that time, so each cycle starts about
 * intervalMillis after the one before. startMillis marks when each wait begins.
 */
package app.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class TimedTaskLoop(private val timedTask: TimedTask) {
    suspend fun run(scope: CoroutineScope) {
        var immediateExecution = false

        while (true) {
            if (immediateExecution) {
                val startTime = System.currentTimeMillis() // 记录开始时间
                timedTask.action.invoke() // 执行动作
                val endTime = System.currentTimeMillis() // 记录结束时间
                timedTask.lastDurationMillis = endTime - startTime // 更新最后一次任务耗时
                immediateExecution = false // 重置立即执行标志
            } else {
                // Activity is checked only before waiting; a cancel during delay throws
                // CancellationException out of run instead.
                if (!scope.isActive) {
                    return // 如果协程不活跃，则退出循环
                }
                // Example: a 1000 ms interval with a 300 ms action gives a 700 ms wait. If the
                // action outlasts the interval, the value is zero or negative and delay returns at
                // once.
                val delay = timedTask.intervalMillis - timedTask.lastDurationMillis // 计算间隔时间减去上次耗时
                timedTask.startMillis = System.currentTimeMillis()
                delay(delay) // 延迟指定的间隔时间
                immediateExecution = true // 设置立即执行标志，准备下一轮循环
            }
        }
    }
}
