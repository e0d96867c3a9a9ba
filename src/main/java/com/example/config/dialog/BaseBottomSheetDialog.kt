package com.example.config.dialog

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Base of the app's bottom sheets; subclasses give the content.
 */
abstract class BaseBottomSheetDialog : BottomSheetDialogFragment()
