package com.example.other.liveroom

import android.os.Build
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.example.config.lottery.LotteryGameFragment

class LiveRoomActivity : AppCompatActivity() {

    /**
     * isInPictureInPictureMode exists only from API 24 (N), so older devices always get false.
     */
    fun isPictureInPicureing(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInPictureInPictureMode
    }

    // Shows the lottery game over the room's content, the way the home page hosts it.
    fun showLotteryGame() {
        LotteryGameFragment.newInstance().show(this, findViewById<ViewGroup>(android.R.id.content))
    }
}
