/*
 * Each composable puts one string resource in a Text that takes weight 1f of the caller's Row, so
 * these sections share the Row's width by weight; text sizes are 16sp for the header, 14sp for the
 * action and 12sp for the body.
 */
package lover.heart.date.sweet.sweetdate.deleteaccount

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.example.config.R

/** Stateless sections of the delete-account screen, each laid out in the caller's Row. */
class SweetDeleteAccountView {
    @Composable
    fun DeleteAccountHeader(scope: RowScope) {
        // The receiver is needed because Modifier.weight is a RowScope extension and can't be used
        // outside one.
        with(scope) {
            Text(text = stringResource(R.string.profile_setup_activity_tv6), modifier = Modifier.weight(1f), fontSize = 16.sp)
        }
    }

    @Composable
    fun TextBody(scope: RowScope) {
        with(scope) {
            Text(text = stringResource(R.string.delete_account_tv2), modifier = Modifier.weight(1f), fontSize = 12.sp)
        }
    }

    @Composable
    fun DeleteAccountActionRow(scope: RowScope) {
        with(scope) {
            Text(text = stringResource(R.string.delete), modifier = Modifier.weight(1f), fontSize = 14.sp)
        }
    }
}
