package lover.heart.date.sweet.sweetdate.deleteaccount

/**
 * State of an account deletion: deleteProcess true while a deletion is pending (optionDesc then
 * describes it), false while the confirmation form with the user's secretCode is shown.
 */
data class DeleteAccountData(
    val deleteProcess: Boolean? = false,
    val optionDesc: String? = null,
    val secretCode: String? = null
)
