/*
 * Places ads from three networks (AdMob, Audience Network, LevelPlay) into fixed containers found
 * by id in an activity or an inflated view, and fills AdMob native ad layouts. showAdmobBanner
 * defers its work to a task posted on the container. Each other show method clears its container,
 * adds the caller's ad view, attaches a listener and then, where allowed, starts the load, so the
 * listener is in place before the load begins. Rectangle methods also set a placeholder header's
 * visibility from remote config, and LevelPlay loads start only when its initialized flag is set.
 * The class keeps no state; the ad objects are the caller's.
 */
package app.support;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import config.RemoteConfig;
import app.interstitial.InterstitialCallback;
import app.rectangle.RectangleCallback;
import app.theme.ThemeColors;

import com.prisalia.app.R;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.unity3d.mediation.banner.LevelPlayBannerAdView;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;

import java.util.EnumSet;

public abstract class AdBannerHelper {


    /**
     * Picks the bottom or top container from isBottom and hands the banner, container and ad unit
     * id to an AdmobBannerTask posted on the container, so that work runs later on the UI thread
     * from the container's queue rather than inside this call.
     */
    public static void showAdmobBanner(final Activity activity, final AdView adBanner, String adId, final boolean isBottom) {
        final RelativeLayout adContainer = activity.findViewById(isBottom ? R.id.ad_bottom_container : R.id.ad_top_container);


            adContainer.post(new AdmobBannerTask(activity, adBanner, adContainer, adId, isBottom));


    }

    /**
     * Shows an AdMob banner of the standard BANNER size in the top layout container, making the
     * container visible before the load. The AdMob SDK accepts an ad size and a unit id only once
     * per AdView, so the banner passed in must not have been configured before.
     */
    public static void showAdmobBannerInLayout(final Activity activity, final AdView adBanner, String adId) {
        final RelativeLayout adContainer = activity.findViewById(R.id.ad_top_container_layout);

            final AdListener adListener = new AdmobAdListener(1);

            adContainer.setVisibility(View.VISIBLE);
            adBanner.setAdUnitId(adId);
            // Clearing first leaves the new banner as the container's only child; a banner still
            // attached to a different parent would make addView throw.
            adContainer.removeAllViews();
            adContainer.addView(adBanner);
            adBanner.setAdSize(AdSize.BANNER);

            AdRequest adRequest = new AdRequest.Builder().build();

            adBanner.setAdListener(adListener);
            adBanner.loadAd(adRequest);

    }

    /**
     * Loads a 300x250 AdMob rectangle into the view's ad_banner_container and sets the
     * banner_placeholder header's visibility, then hands the header to RectangleAdListener.
     */
    public static void showMediumRectangle(Context context, View view, AdView adBanner, String adId) {
        final RelativeLayout bannerHeader = view.findViewById(R.id.banner_placeholder);
        final RelativeLayout adContainer = view.findViewById(R.id.ad_banner_container);

        // The host is matched by simple class name: a context named EntryDetailsActivity or
        // EntryDetailActivity reads show_feed_rectangle_banner_placeholder, any other reads
        // show_rectangle_banner_placeholder, and true gives VISIBLE, false GONE. For example, a
        // detail screen with the feed flag false hides the header even when the general flag is
        // true.
        String conClass = context.getClass().getSimpleName();
        bannerHeader.setVisibility(conClass.equals("EntryDetailsActivity") || conClass.equals("EntryDetailActivity") ?
                RemoteConfig.getInstance().getBoolean("show_feed_rectangle_banner_placeholder") ? View.VISIBLE : View.GONE :
                RemoteConfig.getInstance().getBoolean("show_rectangle_banner_placeholder") ? View.VISIBLE : View.GONE);

            final AdListener adListener = new RectangleAdListener(0, bannerHeader);

            adBanner.setAdUnitId(adId);
            adContainer.removeAllViews();
            adContainer.addView(adBanner);
            adBanner.setAdListener(adListener);
            adBanner.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adBanner.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Shows an Audience Network banner in the container chosen by isBottom without touching its
     * visibility, and loads it with a FacebookBannerListener built with 1.
     */
    public static void showFacebookBanner(final Activity activity, com.facebook.ads.AdView banner, boolean isBottom) {

        ViewGroup adContainer = activity.findViewById(isBottom ? R.id.ad_bottom_container : R.id.ad_top_container);
        com.facebook.ads.AdListener bannerListener = new FacebookBannerListener(1);

        adContainer.removeAllViews();
        adContainer.addView(banner);

        com.facebook.ads.AdView.AdViewLoadConfigBuilder adViewLoadConfigBuilder = banner.buildLoadAdConfig();
        adViewLoadConfigBuilder.withAdListener(bannerListener);
        banner.loadAd(adViewLoadConfigBuilder.build());

    }

    /**
     * Same load sequence as showFacebookBanner, but in the top layout container, which is made
     * visible first, and with the listener built with 0.
     */
    public static void showFacebookTopBanner(final Activity activity, com.facebook.ads.AdView banner) {

        RelativeLayout adContainer = activity.findViewById(R.id.ad_top_container_layout);
        adContainer.setVisibility(View.VISIBLE);

        com.facebook.ads.AdListener bannerListener = new FacebookBannerListener(0);

        adContainer.removeAllViews();
        adContainer.addView(banner);

        com.facebook.ads.AdView.AdViewLoadConfigBuilder adViewLoadConfigBuilder = banner.buildLoadAdConfig();
        adViewLoadConfigBuilder.withAdListener(bannerListener);
        banner.loadAd(adViewLoadConfigBuilder.build());

    }

    /**
     * Starts an interstitial load with video caching only when no ad is loaded yet, so a repeat
     * call after a successful load keeps the loaded ad; the new listener is attached only when a
     * load actually starts.
     */
    public static void loadFacebookInterstitial(final Context context, InterstitialAd interstitialAd) {

        InterstitialAdListener interstitialAdListener = new FacebookInterstitialListener(context);

        if (!interstitialAd.isAdLoaded()) {
            InterstitialAd.InterstitialAdLoadConfigBuilder adLoadConfigBuilder = interstitialAd.buildLoadAdConfig();
            adLoadConfigBuilder.withAdListener(interstitialAdListener);
            adLoadConfigBuilder.withCacheFlags(EnumSet.of(CacheFlag.VIDEO));
            interstitialAd.loadAd(adLoadConfigBuilder.build());
        }
    }

    /**
     * Audience Network counterpart of showMediumRectangle, using the same remote-config
     * placeholder rule and handing the header to FacebookRectangleListener.
     */
    public static void showFacebookRectangle(Context context, View view, com.facebook.ads.AdView adView) {
        final RelativeLayout bannerHeader = view.findViewById(R.id.banner_placeholder);
        final RelativeLayout adContainer = view.findViewById(R.id.ad_banner_container);

        String conClass = context.getClass().getSimpleName();
        bannerHeader.setVisibility(conClass.equals("EntryDetailsActivity") || conClass.equals("EntryDetailActivity") ?
                RemoteConfig.getInstance().getBoolean("show_feed_rectangle_banner_placeholder") ? View.VISIBLE : View.GONE :
                RemoteConfig.getInstance().getBoolean("show_rectangle_banner_placeholder") ? View.VISIBLE : View.GONE);

        com.facebook.ads.AdListener bannerListener = new FacebookRectangleListener(bannerHeader);

            adContainer.removeAllViews();
            adContainer.addView(adView);

            com.facebook.ads.AdView.AdViewLoadConfigBuilder adViewLoadConfigBuilder =
                    adView.buildLoadAdConfig();
            adViewLoadConfigBuilder.withAdListener(bannerListener);
            adView.loadAd(adViewLoadConfigBuilder.build());

    }

    /**
     * The container starts hidden and is handed to ContainerBannerListener. The ad view is always attached,
     * but it only loads when the network is initialized. Otherwise the container stays hidden with
     * an unloaded view inside.
     */
    public static void showIronSourceBanner(final Activity activity, LevelPlayBannerAdView levelPlayBannerAdView, boolean isBottom) {
        boolean ironSource = AppHelper.isIronSourceInitialized(activity);
        RelativeLayout adContainer = activity.findViewById(isBottom ? R.id.ad_bottom_container : R.id.ad_top_container);

        adContainer.setVisibility(View.GONE);
        levelPlayBannerAdView.setBannerListener(new ContainerBannerListener(4, adContainer));

        // With resolveRefs true, resolveAttribute follows references to their final value, so data
        // holds the colour int when the attribute is a plain colour; it is resolved for both
        // positions but used only for bottom banners.
        TypedValue typedValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.adPrimaryColor, typedValue, true);
        int adPrimaryColor = typedValue.data;

        // Bottom banners use the theme attribute colour, top banners the theme's banner colour
        adContainer.setBackgroundColor(isBottom ? adPrimaryColor
                : activity.getColor(ThemeColors.getBannerColorRes(ThemeColors.getThemeIndex(AppHelper.getThemeName(activity)))));
        adContainer.removeAllViews();
        adContainer.addView(levelPlayBannerAdView);

        if (ironSource) {
            levelPlayBannerAdView.loadAd();
        }
    }

    /**
     * Top-layout variant that reads the on_ironSource_initialized preference directly, false when
     * unset so nothing loads, and unlike showIronSourceBanner leaves the container's visibility
     * and background as they are.
     */
    public static void showIronSourceTopBanner(final Activity activity, LevelPlayBannerAdView levelPlayBannerAdView) {
        boolean ironSource = AppHelper.getPrefs(activity).getBoolean("on_ironSource_initialized", false);
        RelativeLayout adContainer = activity.findViewById(R.id.ad_top_container_layout);

        levelPlayBannerAdView.setBannerListener(new ContainerBannerListener(4, adContainer));
        adContainer.removeAllViews();
        adContainer.addView(levelPlayBannerAdView);

        if (ironSource) {
            levelPlayBannerAdView.loadAd();
        }
    }

    /**
     * The listener is replaced on every call, but a load starts only when LevelPlay is initialized
     * and no ad is ready, so a ready ad is not reloaded here.
     */
    public static void loadIronSourceInterstitial(final Activity activity, LevelPlayInterstitialAd levelPlayInterstitialAd) {

        boolean ironSource = AppHelper.isIronSourceInitialized(activity);
        InterstitialCallback interstitialListener = new InterstitialCallback(4, activity);

        levelPlayInterstitialAd.setListener(interstitialListener);
        if (ironSource && !levelPlayInterstitialAd.isAdReady()) {
            levelPlayInterstitialAd.loadAd();
        }
    }

    /**
     * LevelPlay rectangle: applies the placeholder rule of showMediumRectangle to the activity's
     * class name, attaches RectangleCallback with the header, and loads only when the
     * on_ironSource_initialized preference is true.
     */
    public static void showIronSourceRectangle(FragmentActivity activity, View view, LevelPlayBannerAdView banner) {
        boolean ironSource = AppHelper.getPrefs(activity).getBoolean("on_ironSource_initialized", false);
        final RelativeLayout bannerHeader = view.findViewById(R.id.banner_placeholder);
        final RelativeLayout adContainer = view.findViewById(R.id.ad_banner_container);

        String conClass = activity.getClass().getSimpleName();
        bannerHeader.setVisibility(conClass.equals("EntryDetailsActivity") || conClass.equals("EntryDetailActivity") ?
                RemoteConfig.getInstance().getBoolean("show_feed_rectangle_banner_placeholder") ? View.VISIBLE : View.GONE :
                RemoteConfig.getInstance().getBoolean("show_rectangle_banner_placeholder") ? View.VISIBLE : View.GONE);

        banner.setBannerListener(new RectangleCallback(4, bannerHeader));

        adContainer.removeAllViews();
        adContainer.addView(banner);

        if (ironSource) {
            banner.loadAd();
        }

    }

    /**
     * Registers each asset view of the native layout with the NativeAdView, fills them from the
     * ad, and binds the ad last. The casts need ad_headline, ad_description, ad_price, ad_store
     * and ad_advertiser to be TextViews, ad_cta a Button, ad_app_icon an ImageView, ad_stars a
     * RatingBar and ad_media a MediaView, or a ClassCastException follows.
     */
    public static void bindNativeAd(NativeAd ad, final NativeAdView adView) {
        // Set views of the ad to the view.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_description));
        adView.setCallToActionView(adView.findViewById(R.id.ad_cta));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // Set views visibility and assets.
        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        // Headline and media are set unconditionally; each optional asset below is hidden when its
        // value is null.
        adView.getMediaView().setMediaContent(ad.getMediaContent());

        // Missing body, call to action or advertiser use INVISIBLE, which keeps their space in the
        // layout, while missing icon, price, store or rating use GONE and collapse it.
        if (ad.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(ad.getBody());
        }

        if (ad.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
        }

        if (ad.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (ad.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(ad.getPrice());
        }

        if (ad.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(ad.getStore());
        }

        if (ad.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(ad.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (ad.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Associate the native ad with the NativeAdView.
        adView.setNativeAd(ad);
    }
}
