/*
 * Builds an AlertDialog over the current activity, with one row per girl: her nickname takes the
 * row's spare width and a fixed symbol sits at its end. A tap on either first closes the dialog
 * and then passes that girl to the matching callback.
 */
package dialog

import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import android.app.AlertDialog
import com.example.config.AppContextHolder
import com.example.config.model.Girl
import io.reactivex.disposables.CompositeDisposable

/**
 * After a rating: recommends girls like the rated one, on the activity in front. Each row offers
 * a chat (tap the name) and a video chat.
 */
object RecommendDialogs {

    fun showAfterRating(
        uid: String,
        rating: Float,
        girlList: List<Girl>?,
        compositeDisposable: CompositeDisposable?,
        singleChat: (Girl) -> Unit,
        videoChat: (Girl) -> Unit
    ) {
        val activity = AppContextHolder.currentActivity() ?: return
        // Nothing is shown for a null or empty list, or when the activity is finishing or
        // destroyed, because its window can no longer host a dialog.
        if (girlList.isNullOrEmpty() || activity.isFinishing || activity.isDestroyed) return
        val list = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(40, 24, 40, 24)
        }
        // The dialog is created before the rows so that each click lambda can capture it and
        // dismiss it.
        val dialog = AlertDialog.Builder(activity).setView(list).create()
        for (girl in girlList) {
            val row = LinearLayout(activity)
            row.addView(TextView(activity).apply {
                text = girl.nickname ?: ""
                setOnClickListener { dialog.dismiss(); singleChat(girl) }
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            row.addView(TextView(activity).apply {
                text = "\uD83D\uDCF9"
                gravity = Gravity.END
                setOnClickListener { dialog.dismiss(); videoChat(girl) }
            })
            list.addView(row)
        }
        dialog.show()
    }
}
