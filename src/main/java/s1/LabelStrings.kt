package s1

/** Labels of a recommend card, reported with its click and show events. */
object LabelStrings {
    /**
     * Both labels are reported as is with the card's events; a rename changes the reported data.
     */
    fun defaultLabel(): String = "default"

    fun newLabel(): String = "new"
}
