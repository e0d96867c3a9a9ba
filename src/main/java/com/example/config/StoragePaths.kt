package com.example.config

import java.io.File

/** Folders of the app's own files. */
object StoragePaths {
    /** The folder [name] in the app's files (external when available), made if missing; ends with "/". */
    fun getDirPath(name: String): String {
        val context = AppContextHolder.context()
        // Internal files are used when external storage is unavailable.
        val dir = File(context.getExternalFilesDir(null) ?: context.filesDir, name)
        dir.mkdirs()
        // The trailing separator lets callers append a file name directly, e.g. dir + "a.png".
        return dir.absolutePath + File.separator
    }
}
