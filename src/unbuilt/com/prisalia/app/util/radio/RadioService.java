/*
 * Library code inlined into RadioService.java, now the public calls it stands for: Media3 ExoPlayer
 * (Builder.build, release, setMediaItem/prepare/play, stop), TaskStackBuilder.getPendingIntent, androidx.media
 * MediaStyle, Glide submit().get(), and the obfuscated imports they used.
 */
import A0.E_2;
import A0.F_2;
import A0.V_2;
import A0.W_2;
import A0.X_2;
import A0.r_2;
import A0.u_2;

import C2.v_2;

import D0.A_2;
import D0.s_2;

import H0.C_2;
import H0.D_2;
import H0.G_2;
import H0.b0_2;
import H0.c0_2;
import H0.h0_2;
import H0.p_2;

import I0.g_2;

import J.e_2;
import J.l;

import K1.z_2;

import N5.H_2;
import N5.K_2;
import N5.d0;

import R0.f0;
import R0.j0_2;
import R0.q_2;

import U0.w_2;

import Z0.n_2;

import g3.f_2;

        /**
         * The builder's r flag is passed to D0.a_2.i while false and set true right after, so a
         * second build from the same builder sees it set.
         */
        p_2 playerBuilder = new p_2(this);
        D0.a_2.i(!playerBuilder.r);
        playerBuilder.r = true;
        D_2 newPlayer = new D_2(playerBuilder);
        this.player = newPlayer;
        newPlayer.C();

        D_2 exoPlayer = this.player;
        /**
         * Example of the logged text: "Release 1a2b3c [AndroidXMedia3/1.8.0] [<E_2.a_5>]
         * [<F_2.b>]", the hex part being the player's identity hash code.
         */
        StringBuilder releaseLog = new StringBuilder("Release ")
                .append(Integer.toHexString(System.identityHashCode(exoPlayer)))
                .append(" [AndroidXMedia3/1.8.0] [").append(D0.E_2.a_5).append("] [");
        HashSet registeredModules = F_2.a;
        String moduleNames;
        /**
         * F_2.b is read while holding the F_2 class lock and appended after the block.
         */
        synchronized (F_2.class) {
            moduleNames = F_2.b;
        }
        D0.a_2.r("ExoPlayerImpl", releaseLog.append(moduleNames).append("]").toString());
        exoPlayer.C();
        exoPlayer.w.n();
        exoPlayer.x.i(false);
        exoPlayer.y.i(false);

        // Ask the playback thread to release and wait for it
        H0.K_2 internalPlayer = exoPlayer.k;
        boolean released;
        /**
         * H is set before message 7 is sent, so a second release on the same internal player goes
         * straight to released = true, as does one whose playback thread is no longer alive.
         */
        if (!internalPlayer.H && internalPlayer.j.getThread().isAlive()) {
            internalPlayer.H = true;
            D0.e_2 releaseCondition = new D0.e_2(internalPlayer.p);
            internalPlayer.h.a(7, releaseCondition).b();
            released = releaseCondition.b(internalPlayer.u);
        } else {
            released = true;
        }
        /**
         * When the wait on releaseCondition reports false, event 10 goes out through l_2 before
         * its d() call.
         */
        if (!released) {
            exoPlayer.l_2.e(10, new r_2(19));
        }
        exoPlayer.l_2.d();
        /**
         * Passing null to removeCallbacksAndMessages removes every pending callback and message on
         * that handler, whatever its token.
         */
        exoPlayer.j.a.removeCallbacksAndMessages(null);

        // Detach the analytics collector from the bandwidth meter
        V0.d_2 bandwidthMeter = exoPlayer.s;
        g_2 analyticsCollector = exoPlayer.q;
        CopyOnWriteArrayList meterListeners = (CopyOnWriteArrayList) ((V0.g_2) bandwidthMeter).c.b;
        /**
         * Removing from a CopyOnWriteArrayList while iterating is allowed because the iterator
         * walks a snapshot; each matching listener gets c = true before removal.
         */
        for (V0.c_2 meterListener : (CopyOnWriteArrayList<V0.c_2>) meterListeners) {
            if (meterListener.b == analyticsCollector) {
                meterListener.c = true;
                meterListeners.remove(meterListener);
            }
        }

        c0_2 playbackInfo = exoPlayer.V;
        if (playbackInfo.p) {
            exoPlayer.V = playbackInfo.a();
        }
        /**
         * The info is moved to state 1, then c(b) is applied, and the buffered position q is made
         * equal to s with r cleared to 0.
         */
        c0_2 idleInfo = D_2.u(exoPlayer.V, 1);
        exoPlayer.V = idleInfo;
        c0_2 finalInfo = idleInfo.c(idleInfo.b);
        exoPlayer.V = finalInfo;
        finalInfo.q = finalInfo.s;
        exoPlayer.V.r = 0L;

        g_2 collector = exoPlayer.q;
        A_2 collectorHandler = collector.h;
        D0.a_2.j(collectorHandler);
        collectorHandler.c(new s_2(14, collector));

        /**
         * The field is cleared after release, so a later pass does not release the same surface
         * again.
         */
        Surface surface = exoPlayer.L;
        if (surface != null) {
            surface.release();
            exoPlayer.L = null;
        }
        N5.r_2 emptyCues = C0.c_2.b;

        R0.a_2 mediaSource = new q_2(new v_2(this), new n_2())
                .b(mediaItem);

        D_2 exoPlayer = this.player;
        exoPlayer.C();
        /**
         * Collections.singletonList gives an immutable one-element list, so the loop below adds
         * exactly one holder.
         */
        List sources = Collections.singletonList(mediaSource);
        exoPlayer.C();
        exoPlayer.C();
        exoPlayer.r(exoPlayer.V);
        exoPlayer.C();
        D0.E_2.U(exoPlayer.o(exoPlayer.V));
        exoPlayer.B++;

        // Drop every existing playlist entry and shrink the shuffle order to match
        if (!exoPlayer.o.isEmpty()) {
            int removedCount = exoPlayer.o.size();
            // Entries go from the last index down, so each remove leaves lower indices in place.
            for (int index = removedCount - 1; index >= 0; index--) {
                exoPlayer.o.remove(index);
            }
            f0 oldShuffle = exoPlayer.G;
            int[] oldOrder = oldShuffle.b;
            int[] newOrder = new int[oldOrder.length - removedCount];
            int skipped = 0;
            // Entries below removedCount point at removed items and are dropped; larger ones shift
            // down by removedCount, negative ones stay. Example: order [2, 0, 3, 1] with 2 removed
            // gives [0, 1].
            for (int position = 0; position < oldOrder.length; position++) {
                int entry = oldOrder[position];
                if (entry >= 0 && entry < removedCount) {
                    skipped++;
                } else {
                    int target = position - skipped;
                    if (entry >= 0) {
                        entry -= removedCount;
                    }
                    newOrder[target] = entry;
                }
            }
            // The new order's Random is seeded from the old one's nextLong, so its sequence
            // follows from the old generator's state.
            exoPlayer.G = new f0(newOrder, new Random(oldShuffle.a.nextLong()));
        }

        // Add the new source as the only playlist entry
        ArrayList holders = new ArrayList<>();
        /**
         * Each source becomes a b0_2 holder, and a C_2 built from the holder's b and a fields goes
         * into o at the same index.
         */
        for (int index = 0; index < sources.size(); index++) {
            b0_2 holder = new b0_2((R0.a_2) sources.get(index), exoPlayer.p);
            holders.add(holder);
            exoPlayer.o.add(index, new C_2(holder.b, holder.a));
        }
        exoPlayer.G = exoPlayer.G.a(holders.size());
        h0_2 timeline = new h0_2(exoPlayer.o, exoPlayer.G);
        if (!timeline.p() && -1 >= timeline.d) {
            throw new u_2();
        }

        // Resolve the start position in the new timeline
        int firstWindow = timeline.a(false);
        c0_2 oldInfo = exoPlayer.V;
        Pair periodPosition;
        if (timeline.p()) {
            exoPlayer.W = firstWindow;
            exoPlayer.X = 0L;
            periodPosition = null;
        } else {
            int windowIndex;
            long windowPositionMs;
            // -9223372036854775807L is Long.MIN_VALUE + 1; it is passed on when firstWindow is a
            // valid index, otherwise the window's l converted by E_2.U is used.
            if (firstWindow != -1 && firstWindow < timeline.d) {
                windowIndex = firstWindow;
                windowPositionMs = -9223372036854775807L;
            } else {
                windowIndex = timeline.a(false);
                W_2 window = (W_2) exoPlayer.a;
                timeline.m(windowIndex, window, 0L);
                windowPositionMs = D0.E_2.U(window.l);
            }
            periodPosition = timeline.i((W_2) exoPlayer.a, exoPlayer.n, windowIndex, D0.E_2.K(windowPositionMs));
        }
        D0.a_2.c(timeline.p() || periodPosition != null);

        // Mask the playback info for the new timeline
        X_2 oldTimeline = oldInfo.a;
        long oldContentPositionMs = exoPlayer.k(oldInfo);
        c0_2 newInfo = oldInfo.i(timeline);
        /**
         * The labelled block lets the equal-position case leave early through break resolve,
         * keeping newInfo as oldInfo.i(timeline).
         */
        resolve: {
            if (timeline.p()) {
                R0.C_2 placeholderId = c0_2.u;
                long positionUs = D0.E_2.K(exoPlayer.X);
                newInfo = newInfo.d(placeholderId, positionUs, positionUs, positionUs, 0L, j0_2.d, exoPlayer.b, d0.e).c(placeholderId);
                newInfo.q = newInfo.s;
            } else {
                Object oldPeriodUid = newInfo.b.a;
                boolean samePeriod = oldPeriodUid.equals(periodPosition.first);
                R0.C_2 periodId;
                if (!samePeriod) {
                    periodId = new R0.C_2(periodPosition.first);
                } else {
                    periodId = newInfo.b;
                }
                long newContentPositionUs = (Long) periodPosition.second;
                long oldContentPositionUs = D0.E_2.K(oldContentPositionMs);
                if (!oldTimeline.p()) {
                    // The old content position is made relative to its period by subtracting that
                    // period's e value in the old timeline.
                    oldContentPositionUs -= oldTimeline.g(oldPeriodUid, exoPlayer.n).e;
                }
                // Same period with the position unchanged or moved forward keeps buffered data; a
                // new period or a backward move resets to the new position with 0 buffered.
                if (samePeriod && newContentPositionUs >= oldContentPositionUs) {
                    if (newContentPositionUs == oldContentPositionUs) {
                        int loadingPeriodIndex = timeline.b(newInfo.k.a);
                        if (loadingPeriodIndex != -1) {
                            V_2 loadingPeriod = exoPlayer.n;
                            timeline.f(loadingPeriodIndex, loadingPeriod, false);
                            int loadingWindowIndex = loadingPeriod.c;
                            Object periodUid = periodId.a;
                            V_2 currentPeriod = exoPlayer.n;
                            timeline.g(periodUid, currentPeriod);
                            if (loadingWindowIndex == currentPeriod.c) {
                                // When the loading period k sits in the same window (c) as the
                                // current period, newInfo is kept as it is.
                                break resolve;
                            }
                        }
                        timeline.g(periodId.a, exoPlayer.n);
                        long durationUs;
                        if (periodId.b()) {
                            durationUs = exoPlayer.n.a(periodId.b, periodId.c);
                        } else {
                            durationUs = exoPlayer.n.d;
                        }
                        // Otherwise the buffered duration becomes durationUs - s and q becomes
                        // durationUs, taken from n.a(b, c) when periodId.b() holds, else n.d.
                        newInfo = newInfo.d(periodId, newInfo.s, newInfo.s, newInfo.d, durationUs - newInfo.s, newInfo.h, newInfo.i, newInfo.j).c(periodId);
                        newInfo.q = durationUs;
                    } else {
                        D0.a_2.i(!periodId.b());
                        // Example: r = 5,000,000, old position 1,000,000 and new 3,000,000 give
                        // max(0, 5,000,000 - 2,000,000) = 3,000,000; when k equals b, q becomes
                        // 6,000,000.
                        long bufferedDurationUs = Math.max(0L, newInfo.r - (newContentPositionUs - oldContentPositionUs));
                        long bufferedPositionUs = newInfo.q;
                        long newBufferedPositionUs = newInfo.k.equals(newInfo.b)
                                ? newContentPositionUs + bufferedDurationUs
                                : bufferedPositionUs;
                        newInfo = newInfo.d(periodId, newContentPositionUs, newContentPositionUs, newContentPositionUs, bufferedDurationUs, newInfo.h, newInfo.i, newInfo.j);
                        newInfo.q = newBufferedPositionUs;
                    }
                } else {
                    D0.a_2.i(!periodId.b());
                    // A new period starts from j0_2.d, exoPlayer.b and d0.e; the same period moved
                    // back keeps its h, i and j.
                    j0_2 trackGroups = !samePeriod ? j0_2.d : newInfo.h;
                    w_2 trackSelectorResult = !samePeriod ? exoPlayer.b : newInfo.i;
                    List staticMetadata;
                    if (!samePeriod) {
                        H_2 emptyIterator = K_2.b;
                        staticMetadata = d0.e;
                    } else {
                        staticMetadata = newInfo.j;
                    }
                    newInfo = newInfo.d(periodId, newContentPositionUs, newContentPositionUs, newContentPositionUs, 0L, trackGroups, trackSelectorResult, staticMetadata).c(periodId);
                    newInfo.q = newContentPositionUs;
                }
            }
        }

        int playbackState = newInfo.e;
        /**
         * The state changes only when firstWindow != -1 and it is not 1: 2 when the timeline is
         * not p() and d exceeds firstWindow, else 4. Example: firstWindow 0 with d = 1 gives 2.
         */
        if (firstWindow != -1 && playbackState != 1) {
            if (!timeline.p() && firstWindow < timeline.d) {
                playbackState = 2;
            } else {
                playbackState = 4;
            }
        }
        c0_2 maskedInfo = D_2.u(newInfo, playbackState);
        H0.K_2 internalPlayer = exoPlayer.k;
        long startPositionUs = D0.E_2.K(-9223372036854775807L);
        f0 shuffleOrder = exoPlayer.G;
        /**
         * Message 17 carries holders, shuffle order, first window and start position; A's third
         * argument is true only when the period uid changed and the old timeline is not p().
         */
        internalPlayer.h.a(17, new G_2(holders, shuffleOrder, firstWindow, startPositionUs)).b();
        exoPlayer.A(maskedInfo, 0, !exoPlayer.V.b.a.equals(maskedInfo.b.a) && !exoPlayer.V.a.p(), 4, exoPlayer.o(maskedInfo));

        // Prepare the player if it is idle
        D_2 preparingPlayer = this.player;
        preparingPlayer.C();
        c0_2 currentInfo = preparingPlayer.V;
        /**
         * Only state 1 leads here: f(null) is applied, the state becomes 4 if the timeline is p()
         * and 2 otherwise, and message 29 is sent.
         */
        if (currentInfo.e == 1) {
            c0_2 clearedInfo = currentInfo.f(null);
            c0_2 preparedInfo = D_2.u(clearedInfo, clearedInfo.a.p() ? 4 : 2);
            preparingPlayer.B++;
            A_2 playbackHandler = preparingPlayer.k.h;
            D0.z_2 prepareMessage = A_2.b();
            prepareMessage.a = playbackHandler.a.obtainMessage(29);
            prepareMessage.b();
            preparingPlayer.A(preparedInfo, 1, false, 5, -9223372036854775807L);
        }

        // Start playback as soon as buffering allows
        D_2 playingPlayer = this.player;
        playingPlayer.C();
        playingPlayer.z(1, true);

        D_2 exoPlayer = this.player;
        exoPlayer.C();
        exoPlayer.y(null);
        Object emptyCues = C0.c_2.b;
        d0 emptyList = d0.e;
        long positionUs = exoPlayer.V.s;
        new C0.c_2(emptyList);

        Intent activityIntent = new Intent(this, RadioPlayerActivity.class);
        ArrayList stackIntents = new ArrayList<>();
        ComponentName activityComponent = new ComponentName(this, RadioPlayerActivity.class);
        int insertAt = stackIntents.size();
        try {
            // Each parent found by e_2.a is inserted at the same index, pushing earlier ones
            // right. Example: parent B whose parent is C gives [C, B], and adding the activity
            // intent makes [C, B, RadioPlayerActivity].
            for (Intent parentIntent = e_2.a(this, activityComponent); parentIntent != null;
                    parentIntent = e_2.a(this, parentIntent.getComponent())) {
                stackIntents.add(insertAt, parentIntent);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("TaskStackBuilder", "Bad ComponentName while traversing activity parent metadata");
            throw new IllegalArgumentException(e);
        }
        stackIntents.add(activityIntent);
        if (stackIntents.isEmpty()) {
            throw new IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");
        }
        Intent[] intents = (Intent[]) stackIntents.toArray(new Intent[0]);
        /**
         * Only the first intent, copied so the list's object stays untouched, gets these flags, so
         * the stack starts in a fresh task above the home screen.
         */
        intents[0] = new Intent(intents[0]).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);

        /**
         * FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with request code
         * 0; apps targeting Android 12 or later must give a mutability flag such as
         * FLAG_IMMUTABLE.
         */
        PendingIntent contentIntent = PendingIntent.getActivities(
                this, 0, intents, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE, null);

        /**
         * Indices 0, 1 and 2 point at the actions in the order they were added to builder.
         */
        l mediaStyle = new l(2);
        mediaStyle.f = new int[]{0, 1, 2}; // actions shown in the compact view
        builder.j(mediaStyle);

            RequestBuilder coverRequest = (RequestBuilder) ((RequestBuilder) Glide.b(this).b(this).i()
                    .D(currentStation.cover)
                    .n(2131230975)) // placeholder cover drawable
                    .i(2131230975);
            /**
             * Integer.MIN_VALUE for both sizes is Glide's Target.SIZE_ORIGINAL, asking for the
             * image at its own size; coverTarget is passed to C as both target and listener.
             */
            c3.e_2 coverTarget = new c3.e_2(Integer.MIN_VALUE, Integer.MIN_VALUE);
            coverRequest.C(coverTarget, coverTarget, coverRequest, f_2.b);
            /**
             * get() waits for the load to finish, so this blocks the calling thread until the
             * cover or an error arrives.
             */
            builder.h((Bitmap) coverTarget.get());

