/*
 * Provides three RowScope composable slots: header, body and footer. Each slot calls through a
 * one-function object that builds a new SweetDeleteAccountView and passes the same RowScope
 * receiver to it. The footer goes through one extra object, DeleteAccountActionRow, before it
 * reaches the view.
 */
package lover.heart.date.sweet.sweetdate.deleteaccount

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

object DeleteAccountComposables {
    val header: @Composable RowScope.() -> Unit = { with(DeleteAccountHeader) { renderDeleteHeader() } }
    val body: @Composable RowScope.() -> Unit = { with(DeleteAccountBody) { renderDeleteBody() } }
    val footer: @Composable RowScope.() -> Unit = { with(DeleteAccountFooter) { renderDeleteFooter() } }
}

object DeleteAccountHeader {
    @Composable
    fun RowScope.renderDeleteHeader() {
        SweetDeleteAccountView().DeleteAccountHeader(this)
    }
}

object DeleteAccountBody {
    @Composable
    fun RowScope.renderDeleteBody() {
        SweetDeleteAccountView().TextBody(this)
    }
}

object DeleteAccountFooter {
    @Composable
    fun RowScope.renderDeleteFooter() {
        // Inside with, the call resolves to the object's RowScope extension and not to the object
        // itself, so the row scope of the footer slot reaches SweetDeleteAccountView.
        with(DeleteAccountActionRow) { DeleteAccountActionRow() }
    }
}

object DeleteAccountActionRow {
    @Composable
    fun RowScope.DeleteAccountActionRow() {
        SweetDeleteAccountView().DeleteAccountActionRow(this)
    }
}
