/*
 * Library code, not built: the members of the shrinker-merged class app.rss.SqliteProgram that belong to
 * libraries (Media3 FourCC and flag helpers, SupportSQLite file deletion, stream reader/writer abstracts). The
 * program keeps the native-ad binding role in src/main/java/app/rss/NativeAdBinding.kt. The lines are kept here
 * unchanged.
 */
package app.rss

import android.database.sqlite.SQLiteDatabase
import android.util.Log
import app.io.DataStream
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import java.io.File
import java.io.IOException

/**
 * The tag picks how toString renders flags: 0 and 3 print them as four characters, and any other
 * tag uses the default text.
 */
    /**
     * True only when every bit of i is set, so i = 0 is always true. With flags 0b0110, i = 0b0010
     * is true and i = 0b0011 is false.
     */
    fun testFlags(i: Int): Boolean {
        return this.flags and i == i
    }

    /**
     * Only sets bits; nothing here clears them.
     */
    fun addFlags(i: Int) {
        flags = flags or i
    }

    fun hasFlags(i: Int): Boolean {
        return flags and i == i
    }

    fun hasFirstFlag(): Boolean {
        return testFlags(1)
    }

    @Throws(IOException::class)
    abstract fun write(p0: DataStream?)

    @Throws(IOException::class)
    abstract fun read(p0: DataStream?)

    @Throws(IOException::class)
    abstract fun writeRange(p0: DataStream?, p1: Int, p2: Int)

    @Throws(IOException::class)
    abstract fun readRange(p0: DataStream?, p1: Int, p2: Int)

    open fun onBind(p0: DataStream?) {
    }

    abstract fun getType(): Int

    abstract fun getValue(): Any?

    abstract fun getSize(): Int

    abstract fun getColumnCount(): Int

    abstract fun getPosition(): Int

    abstract fun getCount(): Int

    override fun toString(): String {
        return when (tag) {
            0 -> intToFourCc(flags)
            3 -> intToFourCcString(flags)
            else -> super.toString()
        }
    }

    companion object {
        /**
         * Utility function to convert a 32-bit integer to a String
         * FourCC
         */
        @JvmStatic
        fun intToFourCc(i: Int): String {
            // Bytes are read from high to low, and each one becomes the char with that code
            // (0..255). For example, 0x41424344 becomes "ABCD". The mask keeps negative values to
            // one byte per char.
            return "" + (i shr 24 and 0xFF).toChar() + (i shr 16 and 0xFF).toChar() + (i shr 8 and 0xFF).toChar() + (i and 0xFF).toChar()
        }

        /**
         * Utility function to convert a 32-bit integer to a String FourCC
         */
        @JvmStatic
        fun intToFourCcString(i: Int): String {
            return "" + (i shr 24 and 0xFF).toChar() + (i shr 16 and 0xFF).toChar() + (i shr 8 and 0xFF).toChar() + (i and 0xFF).toChar()
        }

        /**
         * Get rid of SQLite Database file for given path.
         */
        @JvmStatic
        fun deleteDatabaseFile(s: String) {
            // An in-memory database has no file, and a blank path names none, so both return
            // before anything is logged.
            if (s.equals(":memory:", ignoreCase = true) || s.trim { it <= ' ' }.isEmpty()) {
                return
            }
            Log.w("SupportSQLite", "deleting the database file: $s")
            try {
                // Failures are logged, never rethrown.
                SQLiteDatabase.deleteDatabase(File(s))
            } catch (e: Exception) {
                Log.w("SupportSQLite", "delete failed: ", e)
            }
        }
    }
}
}
