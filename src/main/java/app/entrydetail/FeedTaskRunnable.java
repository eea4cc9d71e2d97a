/*
 * Holds five loosely typed fields and, when run, casts them to the types its kind expects, so
 * pairing a kind with the wrong objects throws ClassCastException before any work starts. For kind
 * 0 the fields carry the fragment, the category id, the FeedItem and an AppTaskHandler. For kind 2
 * they carry the JavaScript bridge, the event code, a message and the player activity. The player
 * path shares state with YoutubePlayerFsActivity through its autoPlay, interstitialLoaded,
 * reloadOnRestart and pendingFlag fields and its three interstitial slots. Kinds without a case do
 * nothing.
 */
package app.entrydetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.prisalia.app.ui.activities.feed.EntryDetailActivity;
import com.prisalia.app.ui.activities.youtube.YoutubePlayerFsActivity;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;

import app.analytics.Analytics;
import ads.AdLoadCallback;
import androidx.preference.PreferenceManager;
import config.RemoteConfig;
import app.feed.DispatchTask;
import model.FeedItem;
import bridge.PlayerJsInterface;
import app.support.AdBannerHelper;
import app.support.AppHelper;
import app.tasks.AppTaskHandler;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Unrelated jobs keyed by kind: 0 opens a search result and 2 reacts to the YouTube player's
 * events by code; the library kinds of this merged class are kept out of the build. What each
 * field holds depends on the kind.
 */
public final class FeedTaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int code;
    public final Object extra;
    public final Object feedItem;

    /**
     * The two constructors differ only in whether the int or the item comes second, so callers can
     * pass code and item in either order; both fill the same fields.
     */
    public FeedTaskRunnable(Object target, int code, Object item, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.code = code;
        this.feedItem = item;
        this.extra = extra;
    }

    public FeedTaskRunnable(Object target, Object item, int code, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.feedItem = item;
        this.code = code;
        this.extra = extra;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        int adType = 1;
        Object extra = this.extra;
        int code = this.code;
        Object item = this.feedItem;
        Object target = this.target;
        switch (kind) {
            case 0:
                EntrySearchFragment entrySearchFragment = (EntrySearchFragment) target;
                FeedItem feedItem = (FeedItem) item;
                AppTaskHandler appTaskHandler = (AppTaskHandler) extra;
                try {
                    // The bundle is built before the branch but is only sent on the
                    // EntryDetailActivity path, and the code becomes its category id.
                    Bundle bundle = new Bundle();
                    bundle.putInt("cat_id", code);
                    bundle.putInt("entry_id", feedItem.id);
                    bundle.putString("post_id", feedItem.postId);
                    bundle.putString("title", feedItem.title);
                    bundle.putString("thumb_url", feedItem.thumbUrl);
                    bundle.putString("b_url", feedItem.url);
                    // Only a value of 1 sends the item to the player or to AppHelper.openUrl;
                    // every other value opens EntryDetailActivity.
                    if (feedItem.isOpenInBrowser == 1) {
                        if (AppHelper.useInAppPlayer()) {
                            Bundle playerArgs = new Bundle();
                            playerArgs.putInt("entry_id", feedItem.id);
                            playerArgs.putString("b_url", feedItem.url);
                            AppHelper.openYoutubePlayer(entrySearchFragment.requireActivity(), playerArgs);
                        } else {
                            AppHelper.openUrl(entrySearchFragment.requireActivity(), feedItem.url);
                        }
                        // A fresh single-thread executor runs the DispatchTask with code 14;
                        // shutdown still lets that queued task finish, after which the thread
                        // ends.
                        ExecutorService executor = Executors.newSingleThreadExecutor();
                        executor.execute(new DispatchTask(appTaskHandler, 14, feedItem));
                        executor.shutdown();
                    } else {
                        // Besides the bundle, the intent carries is_single_layout set to true and
                        // the search query held at this moment.
                        Intent intent = new Intent(entrySearchFragment.requireContext(), EntryDetailActivity.class);
                        intent.putExtra("i_bundle", bundle);
                        intent.putExtra("is_single_layout", true);
                        intent.putExtra("search_query", entrySearchFragment.searchQuery);
                        entrySearchFragment.requireActivity().startActivity(intent);
                    }
                    // Both paths log the open with the item's title and URL.
                    Analytics.logEvent(entrySearchFragment.requireContext(), feedItem.title, feedItem.url, "E");
                    return;
                } catch (Exception ignored) {
                    return;
                }
            case 2:
                PlayerJsInterface jsInterface = (PlayerJsInterface) target;
                String message = (String) item;
                YoutubePlayerFsActivity youtubePlayerFsActivity = (YoutubePlayerFsActivity) extra;
                // For code -100 the item is an error message, and only messages containing 101 or
                // 150 lead anywhere.
                if (code == -100) {
                    if (!TextUtils.isEmpty(message) && (message.contains("101") || message.contains("150"))) {
                        String videoId = AppHelper.extractVideoId(youtubePlayerFsActivity.intentExtras.getString("b_url"));
                        // The id must be non-empty, must not be live_stream in any letter case,
                        // and must be exactly 11 characters long; otherwise nothing happens.
                        if (!TextUtils.isEmpty(videoId) && !videoId.equalsIgnoreCase("live_stream") && videoId.length() == 11) {
                            // The flag is set before the external open, and it stays set even when
                            // the activity check below fails.
                            youtubePlayerFsActivity.reloadOnRestart = true;
                            Activity activity = jsInterface.activityRef.get();
                            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                                // A short video address built from the id is handed to
                                // AppHelper.openUrl with the bridge's activity.
                                AppHelper.openUrl(activity, "https://youtu.be/".concat(videoId));
                            }
                        }
                    }
                } else if (code != 0) {
                    // Codes other than -100, 0 and 1 are ignored.
                    if (code == 1) {
                        // Leaves early when the user is subscribed, ads are not allowed or an ad is already available
                        adSetup:
                        if (youtubePlayerFsActivity.autoPlay) {
                            youtubePlayerFsActivity.autoPlay = false;
                            Intent intent2 = youtubePlayerFsActivity.getIntent();
                            String adNetwork;
                            try {
                                int canShowAd = 0;
                                // canShowAd becomes 1 only when the player was not opened from
                                // DeepLinkActivity and no interstitial is loaded yet.
                                if (!Objects.equals(intent2.getStringExtra("activity_name"), "DeepLinkActivity") && !youtubePlayerFsActivity.interstitialLoaded) {
                                    canShowAd = 1;
                                }
                                // A subscription flag in the default shared preferences also skips
                                // the preload, and any exception while reading these values skips
                                // it too.
                                if (PreferenceManager.getDefaultSharedPreferences(youtubePlayerFsActivity).getBoolean("has_subscription", false) || canShowAd == 0) {
                                    break adSetup;
                                }
                                adNetwork = RemoteConfig.getInstance().getString("default_interstitial_ads_youtube_player");
                            } catch (Exception ignored) {
                                break adSetup;
                            }
                            // adType starts at 1, so admob keeps 1; ironSource gives 0, facebook
                            // gives 2, and any other value gives -1, which matches none of the
                            // ready checks below.
                            switch (adNetwork) {
                                case "ironSource":
                                    adType = 0;
                                    break;
                                case "admob":
                                    break;
                                case "facebook":
                                    adType = 2;
                                    break;
                                default:
                                    adType = -1;
                                    break;
                            }
                            try {
                                // An ad already waiting stops the load: a loaded Facebook ad, any
                                // non-null AdMob ad, or a ready ironSource ad.
                                if (adType != 0) {
                                    if (adType != 1) {
                                        if (adType == 2) {
                                            InterstitialAd interstitialAd = youtubePlayerFsActivity.facebookInterstitial;
                                            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                                                break adSetup;
                                            }
                                        }
                                    } else if (youtubePlayerFsActivity.admobInterstitial != null) {
                                        break adSetup;
                                    }
                                } else {
                                    LevelPlayInterstitialAd levelPlayInterstitialAd = youtubePlayerFsActivity.ironSourceInterstitial;
                                    if (levelPlayInterstitialAd != null && levelPlayInterstitialAd.isAdReady()) {
                                        break adSetup;
                                    }
                                }
                                // The network name is read again and matched first by string hash
                                // and then by equals; a value matching none leaves network at its
                                // initial value, so nothing is loaded.
                                String loadNetwork = RemoteConfig.getInstance().getString("default_interstitial_ads_youtube_player");
                                char network = 65535;
                                switch (loadNetwork.hashCode()) {
                                    case -1843522813:
                                        if (!loadNetwork.equals("ironSource")) {
                                            break;
                                        } else {
                                            network = 0;
                                            break;
                                        }
                                    case 92668925:
                                        if (!loadNetwork.equals("admob")) {
                                            break;
                                        } else {
                                            network = 1;
                                            break;
                                        }
                                    case 497130182:
                                        if (!loadNetwork.equals("facebook")) {
                                            break;
                                        } else {
                                            network = 2;
                                            break;
                                        }
                                }
                                if (network != 0) {
                                    if (network != 1) {
                                        if (network == 2) {
                                            InterstitialAd interstitialAd2 = youtubePlayerFsActivity.facebookInterstitial;
                                            // The previous Facebook ad is destroyed and the field
                                            // is cleared before a new one replaces it.
                                            if (interstitialAd2 != null) {
                                                interstitialAd2.destroy();
                                                youtubePlayerFsActivity.facebookInterstitial = null;
                                            }
                                            String facebookId = RemoteConfig.getInstance().getString("facebook_interstitial_id_youtube");
                                            // An empty remote id falls back to the built-in id
                                            // from AppHelper; the AdMob and ironSource branches do
                                            // the same.
                                            InterstitialAd interstitialAd3 = new InterstitialAd(youtubePlayerFsActivity, TextUtils.isEmpty(facebookId) ? AppHelper.getFacebookInterstitialId() : facebookId);
                                            youtubePlayerFsActivity.facebookInterstitial = interstitialAd3;
                                            AdBannerHelper.loadFacebookInterstitial(youtubePlayerFsActivity, interstitialAd3);
                                        }
                                    } else {
                                        String admobId = RemoteConfig.getInstance().getString("admob_interstitial_id_youtube");
                                        // The loaded AdMob ad goes to the AdLoadCallback rather
                                        // than into a field set here.
                                        com.google.android.gms.ads.interstitial.InterstitialAd.load(youtubePlayerFsActivity, TextUtils.isEmpty(admobId) ? AppHelper.getAdmobInterstitialId() : admobId, new AdRequest.Builder().build(), new AdLoadCallback(youtubePlayerFsActivity, youtubePlayerFsActivity, 3));
                                    }
                                } else {
                                    String ironSourceId = RemoteConfig.getInstance().getString("ironSource_interstitial_id_youtube");
                                    String adUnitId = TextUtils.isEmpty(ironSourceId) ? AppHelper.getIronSourceInterstitialId() : ironSourceId;
                                    LevelPlayInterstitialAd levelPlayInterstitialAd2 = new LevelPlayInterstitialAd(adUnitId);
                                    // The new ironSource ad is stored before loading starts, so
                                    // the readiness check above sees it on a later call.
                                    youtubePlayerFsActivity.ironSourceInterstitial = levelPlayInterstitialAd2;
                                    AdBannerHelper.loadIronSourceInterstitial(youtubePlayerFsActivity, levelPlayInterstitialAd2);
                                }
                            } catch (Exception ignored) {
                            }
                        }
                        // After any code 1 event pendingFlag is false, whether or not an ad was
                        // loaded.
                        if (youtubePlayerFsActivity.pendingFlag) {
                            youtubePlayerFsActivity.pendingFlag = false;
                        }
                    }
                } else {
                    // Code 0 stores the boolean that showInterstitial returns, and the next code 1
                    // event resets it.
                    youtubePlayerFsActivity.pendingFlag = youtubePlayerFsActivity.showInterstitial(youtubePlayerFsActivity);
                }
                return;
        }
    }
}
