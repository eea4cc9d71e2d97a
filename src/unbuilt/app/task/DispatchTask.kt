/*
 * Library code, not built: the branches of the shrinker-merged Runnable app.task.DispatchTask that belong to
 * libraries (ExoPlayer AudioTrack release, Facebook SDK reflection and ML predictor, ironSource, Crashlytics
 * metadata, WorkManager, Google datatransport). No program code starts them; the program keeps task 0, the
 * share with URL shortener, in src/main/java/app/task/DispatchTask.kt. The lines are kept here unchanged.
 */
package app.task

import app.body.BodyFactory
import app.call.HttpCall
import app.callback.ScheduleCallback
import app.core.MediaTypeParser
import app.core.WorkRequestRecord
import app.decorate.DecoratingBackend
import app.event.TransportContext
import app.event.TransportEvent
import app.http.ContentType
import app.http.RequestPayload
import app.http.RequestUrl
import app.io.IoUtils
import app.json.ClassTypeToken
import app.listener.PlaybackListener
import app.media.TaskRunnable
import app.metadata.InternalKey
import app.metadata.MetaDataStore
import app.metadata.MetadataJson
import app.model.ModelPredictor
import app.net.HttpRequest
import app.playback.AudioTrackReleaser
import app.playback.ReleaseCallback
import app.prediction.ButtonPredictor
import app.prediction.FeatureExtractor
import app.prediction.PredictionLog
import app.reflect.ProxyHandler
import app.reflect.QueryType
import app.reflect.ReflectedClient
import app.reflect.ReflectedClientV2
import app.reflect.ReflectionUtils
import app.request.RequestBuilder
import app.safety.CrashShield
import app.session.UserSession
import app.share.ShareTarget
import app.store.EventStore
import app.store.PersistEventTask
import app.transport.EventScheduler
import app.util.AppUtils
import app.work.SchedulingUtils
import app.work.WorkScheduler
import app.workconfig.WorkSettings
import android.content.Context
import android.media.AudioTrack
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.webkit.URLUtil
import androidx.fragment.app.FragmentActivity
import androidx.work.impl.WorkDatabase
import com.prisalia.app.model.template.TempClients
import com.facebook.internal.O_2
import com.ironsource.adapters.ironsource.nativeAd.IronSourceNativeAdAdapter
import com.ironsource.bt
import com.ironsource.mediationsdk.ads.nativead.AdapterNativeAdData
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.ads.nativead.interfaces.NativeAdSmashListener
import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.ts
import com.ironsource.vs
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.lang.reflect.Proxy
import java.util.Locale
import java.util.concurrent.atomic.AtomicMarkableReference
import org.json.JSONObject

/**
 * Runs one of several unrelated jobs chosen by taskType; the four arguments are untyped and each
 * branch casts them, so arguments of the wrong type throw ClassCastException only when run()
 * executes.
 */
class DispatchTask(val firstArg: Any?, val secondArg: Any?, val thirdArg: Any?, val fourthArg: Any?, val taskType: Int) : Runnable {

            1-> {
                val track = firstArg as AudioTrack
                val completionSignalTask =  secondArg as PlaybackListener?
                val handler =  thirdArg as Handler
                val releaseEverythingRunnable =  fourthArg as ReleaseCallback
                // The finally block runs even if flush or release throws, so the listener is
                // notified and the pending count always drops.
                try {
                    track.flush()
                    track.release()
                } finally {
                    if (completionSignalTask != null) {
                        // Posting is skipped when the handler's thread has died.
                        if (handler.looper.thread.isAlive) {
                            handler.post(TaskRunnable(completionSignalTask,3,releaseEverythingRunnable))
                        }
                    }
                    // Decrement and shutdown happen under one lock, so the last release alone
                    // shuts the executor down and clears it.
                    synchronized(AudioTrackReleaser.releaseLock) {
                        AudioTrackReleaser.pendingReleaseCount = AudioTrackReleaser.pendingReleaseCount - 1
                        if (AudioTrackReleaser.pendingReleaseCount == 0) {
                            AudioTrackReleaser.releaseExecutor.shutdown()
                            AudioTrackReleaser.releaseExecutor = null
                        }
                    }
                }
            }
            2-> {
                val mBanner = firstArg as ReflectedClient
                val startAutoRefreshRunnable = secondArg as Runnable
                val iba = thirdArg as QueryType

                val data = fourthArg as ArrayList<Any>

                // When the shield is disabled for this class the task does nothing.
                if (CrashShield.isDisabled(ReflectedClient::class.java)) {
                    return
                }
                try {

                    // Proxies the listener interface so its callbacks reach the runnable.
                    val objectIba = Proxy.newProxyInstance(
                            mBanner.listenerClass.classLoader,
                            arrayOf(mBanner.listenerClass),
                            ProxyHandler(mBanner, startAutoRefreshRunnable, 0)
                    )
                    val returnValue = mBanner.paramsBuilder.build(iba, data)
                    val targetClass = mBanner.targetClass
                    val queryMethod = mBanner.queryMethod
                    var objectA: Any? = null
                    // If the instance can't be obtained the error is reported and the call still
                    // proceeds with a null receiver.
                    if (!CrashShield.isDisabled(mBanner)) {
                        try {
                            objectA = mBanner.instance
                        } catch (th: Throwable) {
                            CrashShield.handle(mBanner, th)
                        }
                    }

                    ReflectionUtils.invoke(targetClass, queryMethod, objectA, returnValue, objectIba)
                } catch (th: Throwable) {
                    // Any failure, including building parameters or the proxy, goes to the shield
                    // instead of the executing thread.
                    CrashShield.handle(ReflectedClient::class.java, th)
                }

            }
            3 -> {
                val mBanner = firstArg as ReflectedClientV2
                val startAutoRefreshRunnable = secondArg as Runnable
                val iba = thirdArg as QueryType
                val data = fourthArg as ArrayList<Any>
                if (CrashShield.isDisabled(ReflectedClientV2::class.java)) {
                    return
                }
                try {

                    val objectIba = Proxy.newProxyInstance(
                            mBanner.listenerClass.classLoader,
                            arrayOf(mBanner.listenerClass),
                            ProxyHandler(mBanner, arrayOf<Any?>(startAutoRefreshRunnable), 1)
                    )
                    val returnValue = mBanner.buildParams(iba, data)
                    // Null parameters skip the reflective call entirely.
                    if (returnValue != null) {
                        val targetClass = mBanner.targetClass
                        val queryMethod = mBanner.queryMethod
                        var objectA: Any? = null
                        if (!CrashShield.isDisabled(mBanner)) {
                            try {
                                objectA = mBanner.instance
                            } catch (th: Throwable) {
                                CrashShield.handle(mBanner, th)
                            }
                        }
                        ReflectionUtils.invoke(targetClass, queryMethod, objectA, returnValue, objectIba)
                    }
                } catch (th: Throwable) {
                    CrashShield.handle(ReflectedClientV2::class.java, th)
                }

            }
            4 -> {
                val jsonObject =  firstArg as JSONObject
                val buttonText =  secondArg as String
                val pixel =  thirdArg as ButtonPredictor
                val pixelID =  fourthArg as String

                // Does nothing while the shield is disabled for the predictor.
                if (CrashShield.isDisabled(ButtonPredictor::class.java)) {
                    return
                }

                try {
                    // Ordinary exceptions are swallowed here; only other Throwables reach the
                    // shield.
                    try {
                        val appPackage = O_2.m(com.facebook.s_2.a()).lowercase(Locale.getDefault())
                        val eventID = FeatureExtractor.extractFeatures(appPackage, jsonObject)

                        val eventTime = FeatureExtractor.buildText(buttonText, pixel.pageName, appPackage)
                        // Without extracted features no prediction runs.
                        if (eventID != null) {
                            val predictions = ModelPredictor.predict(
                                    2,
                                    arrayOf(eventID),
                                    arrayOf(eventTime)
                            )

                            if (predictions != null) {
                                val hashPII = predictions[0]

                                // Every prediction is logged, including "other".
                                PredictionLog.record(pixelID, hashPII)

                                // Only labels other than "other" are processed further.
                                if (hashPII != "other") {
                                    FeatureExtractor.processPrediction(hashPII, buttonText, eventID)
                                }
                            }
                        }
                    } catch (ignore: Exception) {
                    }
                } catch (th: Throwable) {
                    CrashShield.handle(ButtonPredictor::class.java, th)
                }
            }
            5-> bt.h(firstArg as ts, secondArg as Context,thirdArg as vs,fourthArg as Context)
            6-> {

                val session = firstArg as UserSession
                val userId = secondArg as String
                val customKeysMap = thirdArg as Map<String, String?>
                val internalKeyData = fourthArg as List<InternalKey>


                val metaDataStore = session.metaDataStore as MetaDataStore
                val userIdReference = session.userIdRef as AtomicMarkableReference<String>
                // The user-data file is written only when a user id is set; the file is named by
                // the userId argument but holds the current reference value.
                if (userIdReference.reference != null) {
                    val fileStore = metaDataStore.fileStore
                    val referenceForSession: String = userIdReference.reference as String
                    val fileCrashlytics: File = fileStore.getSessionFile(userId, "user-data")
                    var bw: BufferedWriter? = null
                    try {
                        val userDataObject = MetadataJson()
                        userDataObject.put("userId", referenceForSession)
                        val json = userDataObject.toString()
                        bw = BufferedWriter(
                            OutputStreamWriter( FileOutputStream(fileCrashlytics), MetaDataStore.UTF_8));
                        bw.write(json);
                        bw.flush();
                    } catch (ignore: Exception) {
                        Log.w("FirebaseCrashlytics", "Error serializing user metadata.", ignore)
                    } finally {
                        // Closes the writer on every path, including after a failed open.
                        IoUtils.closeOrLog(bw, "Failed to close user metadata file.")
                    }
                }

                // Empty maps skip the write, leaving any existing key file as is.
                if (!customKeysMap.isEmpty()) {
                    metaDataStore.writeKeyData(userId, customKeysMap, false);
                }

                if (!internalKeyData.isEmpty()) {
                    metaDataStore.writeInternalKeys(userId, internalKeyData);
                }
            }

            7-> IronSourceNativeAdAdapter.a(firstArg as IronSourceNativeAdAdapter, secondArg as JSONObject,
                    thirdArg as NativeAdSmashListener, fourthArg as String)
            8-> {
                val thisObject = firstArg as LevelPlayNativeAd;
                val adData = secondArg as AdapterNativeAdData
                val adapterNativeAdViewBinder = thirdArg as AdapterNativeAdViewBinder
                val adInfo = fourthArg as AdInfo

                LevelPlayNativeAd.b(thisObject, adData, adapterNativeAdViewBinder, adInfo)
            }

            9 -> {
                val list = firstArg as List<WorkScheduler>
                val workRequest = secondArg as WorkRequestRecord
                val configuration = thirdArg as WorkSettings
                val workDatabase = fourthArg as WorkDatabase
                // Work is cancelled in every scheduler before rescheduling, so a scheduler cannot
                // keep a stale copy.
                for (scheduler in list) {
                    scheduler.cancel(workRequest.id)
                }
                SchedulingUtils.schedule(configuration, workDatabase, list)
            }

            else -> {
                val transportContext = secondArg as TransportContext

                val transport = fourthArg as TransportEvent

                val callback = thirdArg as ScheduleCallback
                val scheduler = firstArg as EventScheduler
                val logger = EventScheduler.LOGGER

                try {
                    val backendRegistry = scheduler.backendRegistry
                    val backend = backendRegistry.get(transportContext.backendName)
                    // An unregistered backend is reported to the callback as
                    // IllegalArgumentException; nothing is persisted.
                    if (backend == null) {
                        val errorMessage = "Transport backend '${transportContext.backendName}' is not registered"
                        logger.warning(errorMessage)
                        callback.onSchedule(IllegalArgumentException(errorMessage))
                    } else {
                        val transportInternal: TransportEvent =
                            (backend as DecoratingBackend).decorate(transport)
                        (scheduler.guard as EventStore).runGuarded(PersistEventTask(scheduler, transportContext, transportInternal))
                        // Success is reported only after the guarded persist task returns.
                        callback.onSchedule(null)
                    }
                } catch (ex: Exception) {
                    logger.warning("Error scheduling event ${ex.message}")
                    // The callback is invoked exactly once on each path, with null only on
                    // success.
                    callback.onSchedule(ex)
                }
            }
        }
    }
}
