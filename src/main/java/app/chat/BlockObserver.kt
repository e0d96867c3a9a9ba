/*
 * Logs the result of the action named by action for authorId when the server refuses it; success
 * and items that are not a CommonResponse produce nothing.
 */
package app.chat

import com.example.config.DebugLog
import com.example.config.model.CommonResponse

class BlockObserver(private val action: String, private val authorId: String) : ApiCallback() {
    override fun onNext(t: Any) {
        val response = t as? CommonResponse ?: return
        if (response.code != 0) {
            DebugLog.e(ChatRepository.getTag(), "$action $authorId failed: ${response.code} ${response.msg}")
        }
    }
}
