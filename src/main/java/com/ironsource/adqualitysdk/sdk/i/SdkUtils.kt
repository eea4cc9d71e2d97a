/*
 * Maps integer codes to constant names and back, applies a visibility state to a view, releases
 * several kinds of resource handle, and holds small string, map and null-check helpers. The
 * functions share no state, so they can be called in any order. The name lookups return the text
 * "null" for an unknown code, while httpMethodCode, isActiveOperation and normalizeOperation throw
 * on values they do not list.
 */
package com.ironsource.adqualitysdk.sdk.i

import android.content.res.TypedArray
import android.media.MediaDrm
import android.media.MediaMetadataRetriever
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.ironsource.ac
import com.ironsource.q9_2
import com.ironsource.sdk.utils.Logger
import enums.Ordinals
import registry.ClassBinding
import resources.ResourceHandle
import strings.StringConcat
import ui.BaseWebHost
import ui.FragmentLogging
import validation.NullParameterException
import java.util.Collections
import java.util.concurrent.ExecutorService
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit

/**
 * Codes 1 to 3 map to NONE, ADDING and REMOVING; any other code, such as 0, returns the text
 * "null" instead of failing.
 */
fun changeTypeName(type: Int): String = when (type) {
    2 -> "ADDING"
    3 -> "REMOVING"
    1 -> "NONE"
    else -> "null"
}

fun visibilityStateName(visibility: Int): String = when (visibility) {
    2 -> "VISIBLE"
    4 -> "INVISIBLE"
    3 -> "GONE"
    1 -> "REMOVED"
    else -> "null"
}

fun tokenTypeName(kind: Int): String = when (kind) {
    5 -> "Character"
    4 -> "Comment"
    2 -> "StartTag"
    3 -> "EndTag"
    7 -> "EOF"
    1 -> "Doctype"
    6 -> "XmlDecl"
    else -> "null"
}

fun workStateName(state: Int): String = when (state) {
    1 -> "ENQUEUED"
    2 -> "RUNNING"
    3 -> "SUCCEEDED"
    4 -> "FAILED"
    5 -> "BLOCKED"
    6 -> "CANCELLED"
    else -> "null"
}

fun networkTypeName(type: Int): String = when (type) {
    1 -> "NOT_REQUIRED"
    2 -> "CONNECTED"
    3 -> "UNMETERED"
    4 -> "NOT_ROAMING"
    5 -> "METERED"
    6 -> "TEMPORARILY_UNMETERED"
    else -> "null"
}

/**
 * Maps a method name back to a code from 1 to 8, with GET as 1 and TRACE as 8; a null name throws
 * NullPointerException, and an unlisted name, including lower-case "get", throws
 * IllegalArgumentException.
 */
fun httpMethodCode(name: String?): Int {
    if (name == null) {
        throw NullPointerException("Name is null")
    }
    return when (name) {
        "GET" -> 1
        "POST" -> 2
        "PUT" -> 3
        "DELETE" -> 4
        "PATCH" -> 5
        "HEAD" -> 6
        "OPTIONS" -> 7
        "TRACE" -> 8
        else -> throw IllegalArgumentException("No enum constant org.jsoup.Connection.Method.$name")
    }
}

// Index 0 removes the view from its parent; 1 to 3 set it visible, gone or invisible.
fun applyVisibility(view: View, visibilityState: Int) {
    when (Ordinals.ordinal(visibilityState)) {
        1 -> {
            if (FragmentLogging.isLoggingEnabled(Log.VERBOSE)) {
                Log.v("FragmentManager", "SpecialEffectsController: Setting view $view to VISIBLE")
            }
            view.setVisibility(View.VISIBLE)
        }

        2 -> {
            if (FragmentLogging.isLoggingEnabled(Log.VERBOSE)) {
                Log.v("FragmentManager", "SpecialEffectsController: Setting view $view to GONE")
            }
            view.setVisibility(View.GONE)
        }

        3 -> {
            if (FragmentLogging.isLoggingEnabled(Log.VERBOSE)) {
                Log.v("FragmentManager", "SpecialEffectsController: Setting view $view to INVISIBLE")
            }
            view.setVisibility(View.INVISIBLE)
        }

        // Removal happens only when the parent is a ViewGroup; a detached view is left alone, and
        // an ordinal outside 0 to 3 matches no branch and does nothing.
        0 -> {
            val mParent = view.parent as? ViewGroup
            if (mParent != null) {
                if (FragmentLogging.isLoggingEnabled(2)) {
                    Log.v(
                        "FragmentManager",
                        "SpecialEffectsController: Removing view $view from container $mParent"
                    )
                }
                mParent.removeView(view)
            }
        }
    }
}

/**
 * With workStateName's codes, 3, 4 and 6 are SUCCEEDED, FAILED and CANCELLED; ENQUEUED, RUNNING
 * and BLOCKED (1, 2 and 5) give false.
 */
fun isFinishedState(state: Int): Boolean = when (state) {
    3, 4, 6 -> true
    else -> false
}

/**
 * Codes 2 to 5 count as active, and 1 and 6 to 8 do not; any other value, such as 0 or 9, throws
 * NullPointerException.
 */
fun isActiveOperation(operation: Int): Boolean = when (operation) {
    1 -> false
    2, 3, 4, 5 -> true
    6, 7, 8 -> false
    else -> throw NullPointerException()
}

/**
 * Passes 1 to 4 through unchanged and throws NullPointerException for any other value.
 */
fun normalizeOperation(state: Int): Int = when (state) {
    1 -> 1
    2 -> 2
    3 -> 3
    4 -> 4
    else -> throw NullPointerException()
}

/**
 * Long.hashCode folds the high word into the low one, so seed 5, m 3 and r 31 give (3 + 5) * 31 =
 * 248; a large product overflows and wraps.
 */
fun combineHash(seed: Long, m: Int, r: Int): Int = (m + seed.hashCode()) * r

fun castFailure(any: Any): ClassCastException {
    any.javaClass
    return ClassCastException()
}

fun concatIntAndString(n: Int, prefix: String): String = prefix + n

fun concatFour(s1: String, s2: String, s3: String, s4: String): String = s1 + s2 + s3 + s4

fun appendInterned(a: String, b: String, sb: StringBuilder): String {
    sb.append(a.intern())
    sb.append(b)
    return sb.toString()
}

fun concatWithBuilder(a: String, sb: StringBuilder): String = a + sb

fun concatWithWebHost(a: String, m: BaseWebHost, b: String): String = a + m + b

fun appendIntAndChar(sb: StringBuilder, n: Int, c: Char): String {
    sb.append(n)
    sb.append(c)
    return sb.toString()
}

fun appendThree(sb: StringBuilder, a: String, b: String, c: String): String {
    sb.append(a)
    sb.append(b)
    sb.append(c)
    return sb.toString()
}

fun buildIntAndSuffix(n: Int, prefix: String, suffix: String): StringBuilder =
    StringBuilder(prefix).append(n).append(suffix)

fun buildTwo(label: String, a: String, b: String): StringBuilder =
    StringBuilder(label).append(a).append(b)

fun logAndBuild(message: String, linkName: Throwable): StringBuilder {
    q9_2.d().a(linkName)
    return StringBuilder(message)
}

fun createSingleEntryMap(type: Class<*>, value: ClassBinding): HashMap<Class<*>, ClassBinding> {
    val map = HashMap<Class<*>, ClassBinding>()
    map[type] = value
    return map
}

/**
 * The map is copied before it is wrapped, so later changes to the argument do not show through the
 * returned view.
 */
fun <K, V> toUnmodifiableMap(map: HashMap<K, V>): Map<K, V> =
    Collections.unmodifiableMap(HashMap(map))

fun addIdentifier(token: ac, ids: MutableSet<Any?>) {
    ids.add(token.b())
}

// Closes, shuts down or releases the resource depending on its runtime type.
@Throws(Exception::class)
fun ResourceHandle.closeResource() {
    // AutoCloseable is tested first, so a handle that is both AutoCloseable and an ExecutorService
    // is only closed; any type not listed throws IllegalArgumentException.
    when (this) {
        is AutoCloseable -> close()
        is ExecutorService -> {
            val commonPool = ForkJoinPool.commonPool()
            // The shared common pool is never shut down here; for any other executor, shutdown
            // stops new tasks, and the loop then waits in one-day slices until queued work
            // finishes.
            if (this !== commonPool) {
                var terminated = isTerminated
                if (!terminated) {
                    shutdown()
                    var interrupted = false
                    while (!terminated) {
                        try {
                            terminated = awaitTermination(1, TimeUnit.DAYS)
                        } catch (e: InterruptedException) {
                            // On the first interrupt, running tasks are cancelled with shutdownNow
                            // but the wait goes on; the interrupt flag is restored after
                            // termination, so callers still see it.
                            if (!interrupted) {
                                shutdownNow()
                                interrupted = true
                            }
                        }
                    }
                    if (interrupted) {
                        Thread.currentThread().interrupt()
                    }
                }
            }
        }

        is TypedArray -> recycle()
        is MediaMetadataRetriever -> release()
        is MediaDrm -> release()
        else -> throw IllegalArgumentException()
    }
}

fun logConcatenated(a: String, b: String, c: String, tag: String): Unit =
    Logger.i(tag, a + b + c)

/**
 * A present value of 0 means the parameter was null and throws NullParameterException naming it;
 * any other value returns normally.
 */
fun validateNotNullParam(present: Int, param: String) {
    if (present == 0) {
        throw NullParameterException(StringConcat.concat("The parameter '", param, "' must not be null."))
    }
}
