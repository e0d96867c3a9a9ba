package app.chat

import com.example.config.DebugLog
import com.example.config.model.CommonResponse

/**
 * Result of sending the profile chosen at first start.
 */
class PostInitObserver : ApiCallback() {
    override fun onNext(t: Any) {
        // A value that is not a CommonResponse is dropped without a log line.
        val response = t as? CommonResponse ?: return
        if (response.code != 0) {
            DebugLog.e(ChatRepository.getTag(), "postInit failed: ${response.code} ${response.msg}")
        }
    }
}
