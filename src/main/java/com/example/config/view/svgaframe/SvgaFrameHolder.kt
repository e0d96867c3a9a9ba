package com.example.config.view.svgaframe

import com.example.config.view.AvatarFrameView

/**
 * A view holder that shows avatars with animated frames.
 */
interface SvgaFrameHolder {
    fun getAvatarView(): AvatarFrameView

    /**
     * Null when the item has no left avatar.
     */
    fun getLeftAvatarView(): AvatarFrameView?
}
