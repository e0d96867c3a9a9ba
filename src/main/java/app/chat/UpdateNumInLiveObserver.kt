/*
 * An UpdateNumObserver that also keeps authorId; result handling is unchanged.
 */
package app.chat

import com.example.config.model.ConsumeLogModel

class UpdateNumInLiveObserver(consumeLogModel: ConsumeLogModel, num: Int, type: String, val authorId: String) :
    UpdateNumObserver(consumeLogModel, num, type)
