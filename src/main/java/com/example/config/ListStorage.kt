/*
 * Each store wraps one SharedPreferences file, opened on first use. getInstance(name) caches
 * stores in a synchronized map, so one name always yields one object. Writes use apply(), so they
 * return before reaching disk. Lists are written with one shared Gson and read back through a
 * parameterized List type.
 */
package com.example.config

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Key-value store on SharedPreferences. Typed lists are kept as JSON strings.
 * getInstance() is the app's default store; getInstance(name) opens a store of its own file.
 */
class ListStorage private constructor(private val name: String) {

    /**
     * Getting a store touches no context; the file is opened on the first read or write.
     */
    private val prefs: SharedPreferences by lazy {
        AppContextHolder.context().getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    fun getString(key: String, def: String? = null): String? = prefs.getString(key, def)

    fun putString(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    fun getLong(key: String, def: Long): Long = prefs.getLong(key, def)

    fun putLong(key: String, value: Long) {
        prefs.edit().putLong(key, value).apply()
    }

    fun getBoolean(key: String, def: Boolean = false): Boolean = prefs.getBoolean(key, def)

    fun putBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    fun remove(key: String) {
        prefs.edit().remove(key).apply()
    }

    /** The stored list, or an empty one when nothing (or unreadable JSON) is stored. */
    fun <T> getList(key: String, clazz: Class<T>): List<T> {
        val json = prefs.getString(key, null)
        if (json.isNullOrEmpty()) return ArrayList()
        return try {
            // getParameterized builds List<clazz>, so elements come back as clazz rather than
            // Gson's default maps; for example, SkuModel gives List<SkuModel>. Stored JSON "null"
            // parses to null, hence the fallback.
            gson.fromJson<List<T>>(json, TypeToken.getParameterized(List::class.java, clazz).type) ?: ArrayList()
        } catch (e: Exception) {
            // Malformed JSON or a type mismatch reads as an empty list, not an error.
            ArrayList()
        }
    }

    fun <T> putList(key: String, list: List<T>) {
        // An empty list is stored as "[]" and reads back empty; remove(key) deletes the entry
        // instead.
        prefs.edit().putString(key, gson.toJson(list)).apply()
    }

    companion object {
        private const val DEFAULT_NAME = "list_storage"
        private val gson = Gson()
        private val stores = HashMap<String, ListStorage>()

        @JvmStatic
        fun getInstance(): ListStorage = getInstance(DEFAULT_NAME)

        @JvmStatic
        @Synchronized
        fun getInstance(name: String): ListStorage = stores.getOrPut(name) { ListStorage(name) }
    }
}
