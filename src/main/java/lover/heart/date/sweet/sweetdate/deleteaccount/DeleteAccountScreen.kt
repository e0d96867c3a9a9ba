/*
 * Builds the Compose account-deletion screen, which shows one of two layouts depending on the view
 * model's deleteData.deleteProcess flag. When that flag is false, it shows a secret code with
 * instructions. In that layout the delete button opens a confirmation popup only after the
 * agreement checkbox is ticked, and confirming calls clickDelete on the view model. Otherwise it
 * shows optionDesc with a cancel button that calls cancelDelete and a second button that goes
 * home. The title bar's back action goes through navigateAfterDelete, which picks its target from
 * CommonConfig.
 */
package lover.heart.date.sweet.sweetdate.deleteaccount

import android.content.Intent

import androidx.activity.ComponentActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonColors
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.PopuWindows.PopuWindowsHint
import com.example.config.AppContextHolder
import com.example.config.CommonConfig
import com.example.config.LeaveRoomLogger
import com.example.config.R

import lover.heart.date.sweet.sweetdate.home.HomePageActivity

import widget.TitleBar

@Composable
fun DeleteAccountScreen(
    deleteAccountViewModel: DeleteAccountViewModel,
    intent : Intent,
) {
    // activity is null when the composition's context is not a ComponentActivity; the helpers
    // below guard their activity calls with ?., so the popup, finish and startActivity calls are
    // then skipped.
    val activity = LocalContext.current as? ComponentActivity
    // The agreement flag is held with remember, so it starts false each time this screen enters
    // composition and is changed only by AgreementCheckbox; onDeleteClick receives its value at
    // click time.
    var isAgreementChecked by remember { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF7F7FA)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {

        // The trailing lambda is the title bar's back action; it passes the screen's start intent
        // so the home page can receive the same extras and data.
        TitleBar(
            stringResource(R.string.profile_setup_activity_tv6),
            Modifier.background(Color(0xFFffffff)),
            Color(0xFF222222)
        ) { navigateAfterDelete(activity, intent) }

        // Comparing with false means both true and null select this branch; only an explicit false
        // shows the secret-code layout in the else branch. The layout changes only when a
        // recomposition observes a new deleteData value.
        if (deleteAccountViewModel.deleteData.deleteProcess != false) {
            // weight(1f) gives this column all the height left after the title bar and the
            // buttons, which pushes the buttons to the bottom of the screen.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                Text(
                    modifier =Modifier.fillMaxWidth().padding(start = 15.dp, top = 75.dp, end = 15.dp),
                    text ="${deleteAccountViewModel.deleteData.optionDesc}",
                    fontSize = 12.sp,
                    fontFamily = FontFamily(Font(R.font.metropolis_bold)),
                    textAlign = TextAlign.Center,
                )
            }

            // Cancel hands off to cancelDeleteAction; any switch to the other layout afterwards
            // depends on the view model updating deleteData.
            Button(
                onClick = {cancelDeleteAction(deleteAccountViewModel)},
                modifier = Modifier
                    .fillMaxWidth()
                    .height(45.dp)
                    .padding(horizontal= 15.dp),
                shape = RoundedCornerShape(9.dp),
                colors = object : ButtonColors{
                    // These ButtonColors implementations ignore enabled and return fixed colors,
                    // so the button looks the same whether it is enabled or not.
                    @Composable
                    override fun backgroundColor(enabled: Boolean): State<Color> {
                        return rememberUpdatedState(Color(0xFFFFE3E3))
                    }
                    @Composable
                    override fun contentColor(enabled: Boolean): State<Color> {
                        return rememberUpdatedState(Color(0xFFFF4444))
                    }

                }
            ) {
                Text(text = stringResource(R.string.cancel),
                )
            }
            Spacer(modifier = Modifier
                .height(10.dp))

            // This button does not touch the view model; it only calls onSupportClick, which goes
            // home through AppContextHolder.
            Button(
                onClick = {onSupportClick()},
                modifier = Modifier
                    .fillMaxWidth()
                    .height(45.dp)
                    .padding(horizontal= 15.dp),
                shape = RoundedCornerShape(9.dp),
                colors = object : ButtonColors{
                    @Composable
                    override fun backgroundColor(enabled: Boolean): State<Color> {
                        return rememberUpdatedState(Color(0xFFFFE8DB))
                    }

                    @Composable
                    override fun contentColor(enabled: Boolean): State<Color> {
                        return rememberUpdatedState(Color(0xFFFF7C44))
                    }

                }
            ) {
                Text(text = stringResource(R.string.delete_account_ok),
                    )

            }

            Spacer(modifier = Modifier
                .height(20.dp))
        }else{
            // Unlike the other branch, this column scrolls, so the code card and both instruction
            // texts stay reachable on short screens while the delete button and checkbox below it
            // stay in place.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(10.dp)
                        .background(Color(0xffffffff), shape = RoundedCornerShape(10.dp)),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        modifier = Modifier.padding(start = 10.dp, top = 12.dp),
                        text = stringResource(R.string.delete_account_tv),
                        fontSize = 12.sp,
                        fontFamily = FontFamily(Font(R.font.metropolis_medium)),
                    )


                    // secretCode falls back to an empty string, so a null code leaves an empty
                    // centered line between the card's top and bottom paddings.
                    Text(
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(top = 11.dp, bottom = 23.dp),
                        text = deleteAccountViewModel.deleteData.secretCode ?: "",
                        fontSize = 25.sp,
                        fontFamily = FontFamily(Font(R.font.metropolis_bold)),
                    )

                }


                Text(
                    modifier =Modifier
                        .fillMaxWidth()
                        .padding(start = 15.dp, top = 27.dp, end = 15.dp),
                    text = stringResource(R.string.delete_account_tv2),
                    fontSize = 12.sp,
                    fontFamily = FontFamily(Font(R.font.metropolis_bold)),
                )

                Text(
                    modifier =Modifier
                        .fillMaxWidth()
                        .padding(start = 15.dp, top = 18.dp, end = 15.dp, bottom = 20.dp),
                    text = stringResource(R.string.delete_account_tv3),
                    fontSize = 12.sp,
                    fontFamily = FontFamily(Font(R.font.metropolis_regular)),
                )
            }


            // The lambda reads isAgreementChecked when it runs, so a tick made just before tapping
            // is seen; the check itself happens in onDeleteClick.
            Button(
                onClick = { onDeleteClick(activity, isAgreementChecked, deleteAccountViewModel) },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(45.dp)
                    .padding(horizontal = 15.dp),

                shape = RoundedCornerShape(9.dp),
                colors = object : ButtonColors{
                    @Composable
                    override fun backgroundColor(enabled: Boolean): State<Color> {
                        return rememberUpdatedState(Color(0xFFFFE3E3))
                    }
                    @Composable
                    override fun contentColor(enabled: Boolean): State<Color> {
                        return rememberUpdatedState(Color(0xFFFF4444))
                    }
                }
            ) {
                Text(text = stringResource(R.string.delete), )
            }

            // The checkbox is placed below the delete button and only reports toggles back through
            // the callback; the flag itself stays in DeleteAccountScreen.
            AgreementCheckbox(
                checked = isAgreementChecked,
                onCheckedChange = { isAgreementChecked = it }
            )

        }
    }
}

@Composable
fun AgreementCheckbox(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    // Only the icon reflects the checked state; the label text is the same either way.
    val imgRes = if (checked) {
        R.drawable.icon_checkbox_selected
    } else {
        R.drawable.icon_checkbox_unselected
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 15.dp, vertical = 25.dp)
            .clickable(
                interactionSource = MutableInteractionSource(),
                indication = null,
                onClick = { onCheckedChange(!checked) },
            ),
    ) {
        Image(
            painter = painterResource(imgRes),
            contentDescription = null,
            modifier = Modifier.size(14.dp),
        )

        Text(
            modifier = Modifier.padding( start = 5.dp),
            text = stringResource(R.string.delete_account_tv1),
            fontSize = 11.sp,
            fontFamily = FontFamily(Font(R.font.metropolis_medium)),
            color = Color(0xFF999999),


            )
    }
}

/**
 * Shows the confirmation popup only when the agreement is ticked and an activity exists.
 * clickDelete runs only from the popup's click callback, so the delete button alone never deletes
 * anything. Without agreement, the only result is the reminder passed to LeaveRoomLogger.show.
 */
private fun onDeleteClick(activity: ComponentActivity?,isAgreementChecked: Boolean, deleteAccountViewModel: DeleteAccountViewModel) {

    if(isAgreementChecked) {
        activity?.let {
            // The popup is shown over the activity window's decor view with the tag "delete
            // account"; its title reuses the same string as the screen's title bar.
            PopuWindowsHint.createHintPopup(
                it,
                title = it.resources.getString(R.string.profile_setup_activity_tv6),
                message = it.resources.getString(R.string.delete_account_tv7),
                okButton = it.resources.getString(R.string.delete_account_tv8),
                cancleButton = it.resources.getString(R.string.delete_account_tv9),
                click = {
                    deleteAccountViewModel.clickDelete()
                }).show(it.window.decorView, it, "delete account")
        }
    }else{
        LeaveRoomLogger.show("You need to check the instructions for deleting your account")
    }
}

/**
 * The cancel is delegated entirely to the view model; this screen changes nothing itself.
 */
private fun cancelDeleteAction(deleteAccountViewModel: DeleteAccountViewModel) {
    deleteAccountViewModel.cancelDelete()



}

/**
 * Takes no arguments, so it works without the activity or the view model.
 */
private fun onSupportClick() {
    AppContextHolder.goHome()
}

// Back action: depending on the config, go home, just close, or open HomePageActivity with the start intent's extras and data
private fun navigateAfterDelete(activity: ComponentActivity?, startIntent: Intent) {
    val commonConfig = CommonConfig.getInstance()
    // The config checks run in order, so shouldGoHomeOnBack wins when both flags are set. The
    // HomePageActivity path runs only when neither flag is set.
    if (commonConfig.shouldGoHomeOnBack()) {
        AppContextHolder.goHome()
    } else if (commonConfig.shouldFinishOnBack()) {
        activity?.finish()
    } else {
        val intent = Intent(activity, HomePageActivity::class.java)
        // Extras and data are copied only when present; for example, a start intent with extras
        // but no data gives a HomePageActivity intent with those extras and no data.
        startIntent.extras?.let(intent::putExtras)
        startIntent.data?.let(intent::setData)
        // Starting HomePageActivity before finishing keeps the task from being left without a visible
        // activity between the two calls. If activity is null, both calls are skipped and nothing
        // happens.
        activity?.startActivity(intent)
        activity?.finish()
    }
}
