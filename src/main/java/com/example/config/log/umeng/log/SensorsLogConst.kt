package com.example.config.log.umeng.log

/** Names of the task events sent through SensorsLogger. */
object SensorsLogConst {
    /**
     * These values are the event names as sent; renaming one changes what is logged.
     */
    object Tasks {
        const val CRASH = "crash"
        const val POP_UP_BUY = "pop_up_buy"
    }
}
