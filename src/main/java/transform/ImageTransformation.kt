package transform

import coil.transform.CircleCropTransformation
import coil.transform.Transformation

/** Crops an avatar to a circle. */
class ImageTransformation : Transformation by CircleCropTransformation()
