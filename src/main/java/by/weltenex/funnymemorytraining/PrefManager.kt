/*
 * Keeps a best time as a Long and a best result as a String under separate keys in one private
 * preferences file; each is saved and read on its own, so nothing keeps the two in step.
 */
package by.weltenex.funnymemorytraining

import android.content.Context

private const val SHARED_PREFS_NAME = "PREF_NAME"

private const val MILLISECONDS_KEY = "MILLISECONDS"

private const val BEST_RESULT_KEY = "BEST_RESULT"

class PrefManager(context: Context) {

    private val sharedPrefs =
        context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)

    fun saveBestTimeInMilliseconds(milliseconds: Long) {
        sharedPrefs.edit().putLong(MILLISECONDS_KEY, milliseconds).apply()
    }

    fun getBestTimeInMilliseconds(): Long {
        // Gives -1 when no time has been saved.
        return sharedPrefs.getLong(MILLISECONDS_KEY, -1)
    }

    fun saveBestResult(result: String) {
        sharedPrefs.edit().putString(BEST_RESULT_KEY, result).apply()
    }

    fun getBestResult(): String? {
        return sharedPrefs.getString(BEST_RESULT_KEY, null)
    }
}
