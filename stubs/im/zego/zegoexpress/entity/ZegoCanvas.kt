// Stand-in for the Zego express engine (im.zego.zegoexpress), which the registry does not serve:
// the view a stream is drawn on.
package im.zego.zegoexpress.entity

import android.view.View
import im.zego.zegoexpress.constants.ZegoViewMode

class ZegoCanvas(@JvmField val view: View?) {
    @JvmField
    var viewMode: ZegoViewMode = ZegoViewMode.ASPECT_FIT
}
