/*
 * Shows a full-screen, dimmed modal that cannot be cancelled by an outside tap or the back key,
 * and reveals its close button only after 8000 ms. A main-thread coroutine started during
 * construction unhides the button, and dismiss cancels that coroutine before closing. A button
 * click goes through AppContext.hideLoadingOnMain and does not dismiss the dialog directly.
 */
package ads.loading

import ad.loader.AppContext

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import com.example.ad_lib.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 加载弹框
 * 8秒后显示关闭按钮
 */
class LoadingDialog(
    context: Activity,
    style:Int
): Dialog(context,style) {

    companion object {

        /**
         * 关闭按钮点击处理
         * @param view 被点击的关闭按钮
         */
        fun onCloseClicked(view: View) {
            AppContext.hideLoadingOnMain()
        }
    }

    val loadingJob: Job
    init {
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setContentView(R.layout.wsdk_loading_dialog)
        window?.apply {
            attributes.gravity = Gravity.CENTER
            attributes.dimAmount = 0.5f
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT
            // Assigning the edited params back is what makes the window apply them.
            attributes = attributes
        }

        // The button starts hidden, so nothing on screen closes the dialog until the delayed job
        // runs.
        findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            onCloseClicked(it)
        }
        // If dismiss runs before the 8000 ms pass, the cancelled job never shows the button.
        loadingJob = CoroutineScope(Dispatchers.Main).launch {
            delay(8000)
            findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE
        }
    }
    override fun dismiss() {
        // 取消协程任务
        loadingJob.cancel()
        super.dismiss()
    }
}
