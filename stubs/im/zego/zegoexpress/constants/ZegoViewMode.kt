// Stand-in for the Zego express engine (im.zego.zegoexpress), which the registry does not serve.
package im.zego.zegoexpress.constants

enum class ZegoViewMode { ASPECT_FIT, ASPECT_FILL, SCALE_TO_FILL }
