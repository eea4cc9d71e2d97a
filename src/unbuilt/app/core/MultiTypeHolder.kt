/*
 * Library code, not built: the members of the shrinker-merged class app.core.MultiTypeHolder that belong to
 * libraries (Media3 TS and MediaCodec internals, a Glide decoder registry, a jsoup string builder, Crashlytics
 * settings, Material gradient colour stops, Room live-data container). No program code calls them; the program
 * keeps its DAO, deep-link and toolbar roles in src/main/java/app/core/MultiTypeHolder.kt. The lines are kept here
 * unchanged.
 */
package app.core

import B9.s_2

import D0.C_2
import D0.v_2
import D0.w_2

import F6.q_2

import G1.D_2
import G1.G_2
import G1.J_2

import I3.AppHelper

import N5.K_2
import N5.d0

import O0.j_2
import O0.k_2
import O0.o_2

import T1.A_2

import T9.E_2

import Z0.r_2

import a2.i

import android.content.Context
import android.media.MediaCodec
import android.media.MediaCrypto
import android.media.MediaFormat
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Trace
import android.text.TextUtils
import android.util.Log
import android.view.Surface
import android.view.View

import androidx.appcompat.widget.Toolbar

import com.prisalia.app.MyApplication
import com.prisalia.app.db.AppDatabase
import com.prisalia.app.parser.FeedParser
import com.prisalia.app.ui.activities.DeepLinkActivity
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks

import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.URL
import java.util.Arrays
import java.util.Collections
import java.util.IdentityHashMap
import java.util.LinkedHashSet
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicReference

import n3.f_2

import org.json.JSONObject

import pa.l

import q3.FeedItem
import q3.FeedSource

/**
 * One class serves many unrelated roles. `kind` records which constructor ran, and each method
 * casts `value` and `extra` to the types that constructor stored. Calling a method meant for
 * another kind fails with ClassCastException.
 */
class MultiTypeHolder : D_2, k_2, SuccessContinuation<Void?, Any?> {
            /**
             * The only member that reads kind is toString, which compares it with 13; every other
             * method just casts value and extra, so the kind is a convention the caller has to
             * keep.
             */
            val kind: Int
            /**
             * Primary slot, whose type depends on the constructor: for example the bucket-name
             * list for kind 9, the colour IntArray for kind 4, the first appended String, or the
             * 4-byte header holder for kind 2.
             */
            var value: Any? = null
            /**
             * Companion slot to value, such as the float positions for kind 4, the bucket map for
             * kind 9, the text builder once two pieces are appended, or the payload reader for
             * kind 2.
             */
            var extra: Any? = null


            /**
             * Leaves value and extra null, which is the empty state the append methods and
             * hasContent start from; the first appendChar or appendString then fills value.
             */
            constructor(kind: Int) {
                this.kind = kind
            }

            /**
             * Used when no dedicated constructor fits. The caller must pick value and extra to
             * match the methods it will call, because nothing here checks them.
             */
            constructor(value: Any?, kind: Int, extra: Any?) {
                this.kind = kind
                this.value = value
                this.extra = extra
            }

            /**
             * Kind 3 binds a Handler on the main looper in extra, so anything posted through it
             * runs on the main thread whichever thread built the holder.
             */
            constructor(activity: J5.f_2) {
                this.kind = 3
                this.extra = Handler(Looper.getMainLooper())
                this.value = activity
            }

            /**
             * Kind 9 needs exactly these two types: value keeps the bucket order and extra maps
             * each bucket to its entries, and getOrAddEntryList and getResourceClasses cast to
             * them.
             */
            constructor(){
                this.kind = 9
                this.value = ArrayList<String>()
                this.extra = HashMap<String, MutableList<Any?>>()
            }

            /**
             * Kind 6 uses an identity-based set, so two entries that are equal() but are distinct
             * objects are both kept.
             */
            constructor(source: A_2){
                this.kind = 6
                this.value = source
                this.extra = Collections.newSetFromMap(IdentityHashMap<Any?, Boolean>())
            }

            /**
             * Kind 12 is the shape then() expects. Note that extra holds the controller and value
             * holds the task runner, the reverse of the parameter order.
             */
            constructor(controller: J1.s_2, taskRunner: g6.d_2) {
                this.kind = 12
                this.extra = controller
                this.value = taskRunner
            }

            /**
             * Copies the two lists into parallel arrays. `alphas` must have at least as many
             * elements as `store`, or indexing throws; extra alphas are dropped.
             */
            constructor(store: ArrayList<Int>,
                        alphas: ArrayList<Float>){

                this.kind = 4
                val length = store.size
                this.value = IntArray(length)
                this.extra = FloatArray(length)
                // Both arrays are cast again on every pass. An empty store leaves both arrays
                // empty and the loop never runs, without reading alphas at all.
                for (index in 0 until length) {
                    (this.value as IntArray)[index] = store[index]
                    (this.extra as FloatArray)[index] = alphas[index]
                }
            }

            /**
             * Two values are placed at positions 0.0 and 1.0.
             */
            constructor(
                first: Int,
                last: Int
            ) {
                this.kind = 4
                // value and extra keep equal lengths here, as in the list constructor, so index i
                // of one always pairs with index i of the other.
                this.value = intArrayOf(first, last)
                this.extra = floatArrayOf(0.0f, 1.0f)
            }

            /**
             * The middle value sits at 0.5, halfway between the ends.
             */
            constructor(
                first: Int,
                middle: Int,
                last: Int
            ){
                this.kind = 4
                this.value = intArrayOf(first, middle, last)
                this.extra = floatArrayOf(0.0f, 0.5f, 1.0f)
            }

            constructor(elements: d0, values: IntArray) {
                this.kind = 1
                // Kind 1 stores the result of K_2.k(elements), not elements itself, next to the
                // caller's IntArray.
                this.value = K_2.k(elements)
                this.extra = values
            }

            constructor(tsPayloadReader: G1.H_2) {
                // Kind 2 is the only kind that a() accepts. extra holds the reader whose pid map
                // and counter a() updates.
                this.kind = 2
                this.extra = tsPayloadReader
                // Kind 2 reuses one 4-byte array for every entry it reads.
                this.value = v_2(ByteArray(4), 4, 0, 0.toByte())
            }

            /**
             * Bucket names stay in first-registration order without duplicates. The returned list
             * is the live list stored in the map, so adding to it changes what getResourceClasses
             * sees.
             */
            @Synchronized
            fun getOrAddEntryList(bucket: String): MutableList<Any?> {
                val buckets = this.value as ArrayList<String>
                // The contains check is a linear scan, so registering costs time in proportion to
                // the number of buckets already known.
                if (!buckets.contains(bucket)) {
                    buckets.add(bucket)
                }
                val entries = this.extra as HashMap<String, MutableList<Any?>>
                // Example: the first call with "A" adds "A" to the names and maps it to a new
                // empty list. A second call with "A" changes neither and returns that same list.
                var list = entries[bucket]
                if (list == null) {
                    list = ArrayList()
                    entries[bucket] = list
                }
                return list
            }

            /**
             * Walks buckets in registration order and skips names with no list. A match needs `a`
             * to be a supertype of `dataClass` and `b` a subtype of `resourceClass`. Each class
             * appears once, at the position of its first match.
             */
            @Synchronized
            fun getResourceClasses(dataClass: Class<*>, resourceClass: Class<*>): ArrayList<Class<*>> {
                val result = ArrayList<Class<*>>()
                val buckets = this.value as ArrayList<String>
                for (bucket in buckets) {
                    val entries = (this.extra as HashMap<String, List<b3.c_2>>)[bucket] ?: continue
                    for (entry in entries) {
                        // Example: for dataClass InputStream and resourceClass Object, an entry
                        // with a = InputStream and b = Bitmap matches. An entry with a = File does
                        // not, because File is not a supertype of InputStream.
                        if (entry.a.isAssignableFrom(dataClass) && resourceClass.isAssignableFrom(entry.b)
                            && !result.contains(entry.b)) {
                            result.add(entry.b)
                        }
                    }
                }
                return result
            }

            /**
             * An empty override, so this call has no effect for any kind.
             */
            override fun b(sampleWriter: C_2, dest: r_2, sampleStream: J_2) {}

            /**
             * No text is held while both fields are null. One piece is held as a String in
             * `value`. From the second piece on, everything moves into a builder in `extra` and
             * `value` is cleared. Single appends therefore never allocate a builder.
             */
            fun appendChar(filteredSample: Char) {
                val dump = this.extra as StringBuilder?
                if (dump != null) {
                    dump.append(filteredSample)
                    return
                }
                // Example: appending 'a' leaves value as "a". Appending 'b' then moves "a" into a
                // new builder and appends 'b', which gives "ab" with value null.
                if (this.value as String? != null) {
                    val builder = l.b()
                    this.extra = builder
                    builder.append(this.value as String?)
                    // Clearing value keeps the rule that at most one of the two slots holds text,
                    // which hasContent, consumeString and toString rely on.
                    this.value = null
                    (this.extra as StringBuilder).append(filteredSample)
                    return
                }
                this.value = filteredSample.toString()
            }

            /**
             * Works like appendChar, except that the first piece is kept as the caller's String
             * itself. An empty string still counts as held text, so hasContent becomes true.
             */
            fun appendString(container: String) {
                val dump = this.extra as StringBuilder?
                if (dump != null) {
                    dump.append(container)
                    return
                }
                if (this.value as String? != null) {
                    val builder = l.b()
                    this.extra = builder
                    builder.append(this.value as String?)
                    this.value = null
                    (this.extra as StringBuilder).append(container)
                    return
                }
                this.value = container
            }

            fun hasContent(): Boolean {
                // consumeString leaves value set, so this stays true after a consume. Only reset
                // makes it false again.
                return this.extra as StringBuilder? != null || this.value as String? != null
            }

            /**
             * Builders over 8192 chars are not cleared or handed to l.e.n; they are only dropped.
             * `value` is cleared in every case.
             */
            fun reset() {
                val dump = this.extra as StringBuilder?
                if (dump != null) {
                    // Only reasonably small builders go back to the pool
                    if (dump.length <= 8192) {
                        dump.delete(0, dump.length)
                        l.e.n(dump)
                    }
                    // extra is cleared whether or not the builder was handed on, so the next
                    // append starts again from the single-string stage.
                    this.extra = null
                }
                this.value = null
            }

            /**
             * The built string stays in `value` after the builder is released, so a repeated call
             * returns the same text. Returns "" when nothing was appended.
             */
            fun consumeString(): String {
                val dump = this.extra as StringBuilder?
                if (dump != null) {
                    // Example: after appending "ab" and then "c", the text "abc" is copied into
                    // value before the builder goes to l.l, so later calls return "abc" without a
                    // builder.
                    this.value = dump.toString()
                    l.l(this.extra as StringBuilder)
                    this.extra = null
                    return this.value as String
                }
                val container = this.value as String?
                return container ?: ""
            }

            override fun toString(): String {
                // Only kind 13 renders its buffered text; other kinds use the default
                // representation.
                if (this.kind == 13) {
                    val dump = this.extra as StringBuilder?
                    return dump?.toString() ?: (this.value as String?) ?: ""
                }
                return super.toString()
            }

            /**
             * Runs only for kind 2, whose constructor stores the G1.H_2 in `extra` and the 4-byte
             * header holder in `value`.
             */
            override fun a(data: w_2) {
            val tsPayloadReader = this.extra as G1.H_2
            // h maps pids to readers. The loop below only adds pids that are not yet present, and
            // the last step may remove pid 0.
            val activePids = tsPayloadReader.h
            val header = this.value as v_2
            // w() is called twice here. The section is parsed only when the first result is 0 and
            // the second has bit 0x80 set.
            if (data.w() == 0 && (data.w() and 0x80) != 0) {
                data.J(6) // Skip the rest of the section header
                // Each entry takes 4 bytes, so 14 remaining bytes give 3 entries and the last 2
                // bytes are ignored.
                val unitCount = data.a() / 4
                for (i in 0 until unitCount) {
                    data.h(header.b, 0, 4) // Read 4 bytes into header
                    // Moves the bit position back to the start of the 4 bytes just read. Without
                    // it, the next read would continue from where the previous entry's bits ended.
                    header.q(0)
                    // The 32 bits split as 16 + 3 + 13. A zero in the first 16 bits means the last
                    // 13 bits are skipped instead of being read as a pid.
                    val tIsUnbounded = header.i(16)
                    // Discards the 3 bits between the first field and the 13-bit pid.
                    header.t(3)
                    if (tIsUnbounded == 0) {
                        header.t(13)
                    } else {
                        // Example: the bytes 00 01 E1 00 give 1 for the first field, skip the 3
                        // bits 111, and read pid 0x100, which is 256.
                        val pid = header.i(13)
                        // A pid already present keeps its reader and is not counted again in `n`.
                        if (activePids.get(pid) == null) {
                            // Each new pid gets a G1.E_2 wrapping a G_2 that is built from this
                            // same reader and the pid.
                            activePids.put(pid, G1.E_2(G_2(tsPayloadReader, pid)))
                            tsPayloadReader.n++
                        }
                    }
                }
                // The pid 0 reader stays only while `a` is 2.
                if (tsPayloadReader.a != 2) {
                    activePids.remove(0) // Remove the reader for PID 0
                }
            }
        }

        /**
         * If anything fails, whatever was created gets released before the exception is rethrown.
         * A bare codec is released directly; once the adapter exists, it is disposed through a().
         */
        @Throws(IOException::class)
        override fun o(configuration: q_2): O0.c_2 {
            // The codec name comes from the o_2 in configuration.b. If createByCodecName throws,
            // codec and codecAdapter are both still null, so the catch releases nothing and only
            // rethrows.
            val codecName = (configuration.b as o_2).a
            var codecAdapter: O0.c_2? = null
            var codec: MediaCodec? = null
            try {
                // Start tracing for codec initialization
                Trace.beginSection("createCodec:$codecName")

                codec = MediaCodec.createByCodecName(codecName)
                // extra and value must both be O0.b_2 holders whose get() returns a HandlerThread.
                // The callback takes its thread from extra and the adapter takes its thread from
                // value.
                val bufferCallback = O0.e_2(
                    codec,
                    (extra as O0.b_2).get() as HandlerThread
                )
                codecAdapter = O0.c_2(
                    codec,
                    (value as O0.b_2).get() as HandlerThread,
                    bufferCallback,
                    configuration.g as j_2
                )
                Trace.endSection()

                // Flag for codecs configured without a surface
                val surface = configuration.e as Surface?
                var flags = 0
                // Flag value 8 is used only when there is no surface, `h` is set on the o_2, and
                // the device runs API 35 or higher. Otherwise the flags are 0.
                if (surface == null && (configuration.b as o_2).h && Build.VERSION.SDK_INT >= 35) {
                    flags = 8
                }

                // Configure the codec
                val format = configuration.c as MediaFormat?
                val crypto = configuration.f as MediaCrypto?
                O0.c_2.A(codecAdapter, format, surface, crypto, flags)

                return codecAdapter
            } catch (e: Exception) {
                if (codecAdapter == null) {
                    codec?.release()
                } else {
                    codecAdapter.a()
                }
                // The caught exception is rethrown unchanged after cleanup. If the cleanup call
                // itself throws, that exception leaves instead.
                throw e
            }
        }

    /**
     * Blocks the calling thread until the submitted fetch completes. The returned task always
     * holds null, whether or not settings were loaded.
     */
    override fun then(result: Void?): Task<Any?> {
        val controller = extra as J1.s_2
        // get() blocks until the work finishes, and any failure of the submitted work comes out of
        // then through get(). In that case nothing below runs.
        val maybeSettings = (value as g6.d_2).c.a.submit(D2.f_2(4, this)).get() as JSONObject?
        var writer: FileWriter? = null

        // A null result skips caching, the preference write and publishing entirely, yet the
        // returned task still succeeds.
        if (maybeSettings != null) {
                // The JSON is parsed before anything is written, so an exception from w leaves the
                // cache file, the preferences and both references untouched.
                val settings = (controller.d as l3.c_2).w(maybeSettings)
                val settingsCache = controller.f as n6.a_2
                val expiresAt = settings.c
                // Level 2 is Log.VERBOSE, which matches the Log.v call it guards.
                if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                    Log.v("FirebaseCrashlytics", "Writing settings to cache file...", null)
                }
                try {
                    // `expires_at` is added to the JSON itself, so both the cache file and the
                    // later log include it.
                    maybeSettings.put("expires_at", expiresAt)
                    // FileWriter with only a File replaces any earlier content of the cache file
                    // instead of appending to it.
                    writer = FileWriter(settingsCache.a as File)
                    writer.write(maybeSettings.toString())
                    writer.flush()
                } catch (e: Exception) {
                    // A failed cache write is only logged; the settings are still stored and
                    // published below.
                    Log.e("FirebaseCrashlytics", "Failed to cache settings", e)
                } finally {
                    // Runs after both success and failure. writer may still be null here if the
                    // FileWriter constructor threw.
                    f6.g_2.b(writer, "Failed to close settings writer.")
                }
                J1.s_2.d("Loaded settings: ", maybeSettings)
                // The instance id is saved with apply(), which writes asynchronously, so it may
                // not yet be on disk when then returns.
                val instanceId: String? = (controller.c as n6.d_2).f
                val editor = (controller.b as Context)
                    .getSharedPreferences("com.google.firebase.crashlytics", 0).edit()
                editor.putString("existing_instance_identifier", instanceId)
                editor.apply()
                (controller.a as AtomicReference<Any?>).set(settings)
                ((controller.i as AtomicReference<*>).get() as TaskCompletionSource<Any?>).trySetResult(settings)
        }

        return Tasks.forResult(null)
    }
}
