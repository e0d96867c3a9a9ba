/*
 * Logs a rating the server refused, with its code and message; any other outcome produces nothing.
 */
package app.chat

import com.example.config.DebugLog
import com.example.config.model.CommonResponse

class RateAuthorObserver : ApiCallback() {
    override fun onNext(t: Any) {
        val response = t as? CommonResponse ?: return
        if (response.code != 0) {
            DebugLog.e(ChatRepository.getTag(), "rate failed: ${response.code} ${response.msg}")
        }
    }
}
