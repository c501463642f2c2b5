/*
 * Shows one native ad, accepted only from the "admob" source, inside a bound container, with a
 * shimmering skeleton placeholder standing in for the container while the ad loads. setupViews
 * resolves the ad place from the fragment tag or arguments and reads its config from AdCache.
 * Unless the user is pro or native ads are blocked, it swaps the container for the skeleton, and
 * it creates an AdLoader when the place is enabled. onResume either shows a fresh cached ad
 * through populateNativeAd or asks the loader for one, at most once per ten seconds.
 * populateNativeAd binds the ad's assets into a reused NativeAdView, puts the original container
 * back, places the ad and reports the impression to AdManager, while onStop and onDestroy set the
 * stopped flag and release the loader and event subscription.
 */
package com.dradatro.app.anyvpn.ui.home;

import base.common.util.event.EventCenter;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.app.any.vpn.R;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import vpn.client.app.core.ads.VideoCallback;
import app.vpn.lib.core.ads.loader.AdLoader;
import app.ads.loader.BaseAd;
import base.vpn.app.module.ads.manager.AdManager;
import app.vpn.ads.cache.AdCache;
import app.vpn.server.AdConfig;
import app.vpn.network.ConfigStore;
import app.ui.home.listeners.AdContainerClearer;
import vpn.client.app.core.ui.listeners.AdListenerImpl;
import vpn.client.app.core.ui.listeners.AdStateCallback;
import app.ui.home.listeners.ConnectView;
import app.ui.home.listeners.NativeAdCallback;
import app.mvp.base.core.MvpPresenter;
import d.f.a.ShimmerAttachListener;
import d.f.a.ViewReplacer;
import d.f.a.ViewSkeletonScreen;
import d.l.a.b.l.mvp.BaseMvpFragment;
import d.l.a.b.l.mvp.BasePresenter;

import io.reactivex.disposables.Disposable;
import io.supercharge.shimmerlayout.ShimmerLayout;

public class SmallNativeAdFragment extends BaseMvpFragment implements ConnectView {

    /**
     * Bound by ButterKnife; it is both the view the skeleton temporarily replaces and the parent
     * that receives the ad view.
     */
    @BindView(R.id.bx)
    public ViewGroup mAdNativeContainer;

    /**
     * Inflated lazily on the first populateNativeAd and reused afterwards, so each later ad
     * rebinds the same NativeAdView.
     */
    public View adView;

    /**
     * Either the literal tag "AD_HOME" or the "AD_PLACE_ID" argument; when empty, setupViews
     * returns before building anything or subscribing to events.
     */
    public String adPlaceId;

    /**
     * Config looked up from AdCache; while null, onResume never shows or loads an ad.
     */
    public AdConfig adPlace;

    /**
     * Created only when the place config reports its ad status as on; otherwise onResume has
     * nothing to load with.
     */
    public AdLoader adLoader;

    /**
     * Set whenever a skeleton was built, even if the container was not attached and nothing was
     * swapped; populateNativeAd uses its replacer to restore the container.
     */
    public ViewSkeletonScreen skeletonScreen;

    @Override
    public int getLayoutId() {
        return R.layout.al;
    }

    /**
     * Visibility applied to the media view after each ad is placed; here it is always VISIBLE.
     */
    public int getAdVisibility() {
        return View.VISIBLE;
    }

    /**
     * Assigned lazily to an AdListenerImpl on the first populateNativeAd call; its being non-null
     * gates the skeleton teardown there.
     */
    public AdCallback adListener;

    public Disposable removeAdSubscription;

    public interface AdCallback {

    }

    /**
     * True from onStop until the next onResume.
     */
    public boolean stopped = false;

    /**
     * Wall-clock milliseconds of the last ad placement; 0 until the first one, which lets onResume
     * show immediately.
     */
    public long lastAdShowTime;

    @Override
    public MvpPresenter createPresenter() {
        return new BasePresenter();
    }

    @Override
    public void setupViews() {
        Bundle args = getArguments();
        String tag = getTag();
        // The "AD_HOME" tag takes precedence over any argument.
        if (TextUtils.equals(tag, "AD_HOME")) {
            adPlaceId = tag;
        } else if (args != null) {
            adPlaceId = args.getString("AD_PLACE_ID");
        }
        if (TextUtils.isEmpty(adPlaceId)) {
            return;
        }
        adPlace = AdCache.Holder.INSTANCE.getConfig(adPlaceId);
        if (adPlace != null) {
            // Only the placeholder depends on these flags; the loader below is created for any
            // enabled place.
            if (!ConfigStore.isInappPro() && !ConfigStore.isNativeAdBlocked()) {
                if (mAdNativeContainer != null) {
                    ViewSkeletonScreen.Builder builder = new ViewSkeletonScreen.Builder(mAdNativeContainer);
                    builder.skeletonLayoutId = R.layout.dj;
                    builder.shimmerDuration = 1000;
                    builder.shimmer = true;
                    builder.shimmerColor = ContextCompat.getColor(mAdNativeContainer.getContext(), R.color.pd);
                    builder.shimmerAngle = 30;
                    // Shimmer sweeps every 1000 ms at a 30 degree angle in the configured color.
                    ViewSkeletonScreen skeleton = new ViewSkeletonScreen(builder);

                    // Put a shimmering placeholder in place of the ad container while the ad loads.
                    View skeletonView = null;
                    // If the container is not attached yet, skeletonView stays null and no swap
                    // happens.
                    ViewParent parent = skeleton.sourceView.getParent();
                    if (parent == null) {
                        Log.e(ViewSkeletonScreen.TAG, "the source view have not attach to any view");
                    } else {
                        ViewGroup group = (ViewGroup) parent;
                        if (skeleton.shimmer) {
                            // Inflated against the parent only to get matching layout params,
                            // without attaching; the skeleton layout's own params are then copied
                            // onto the wrapper so the placeholder takes the size that layout
                            // declares.
                            ShimmerLayout shimmerLayout = (ShimmerLayout) LayoutInflater.from(skeleton.sourceView.getContext())
                                    .inflate(R.layout.ch, group, false);
                            skeletonView = shimmerLayout;
                            shimmerLayout.setShimmerColor(skeleton.shimmerColor);
                            shimmerLayout.setShimmerAngle(skeleton.shimmerAngle);
                            shimmerLayout.setShimmerAnimationDuration(skeleton.shimmerDuration);
                            View content = LayoutInflater.from(skeleton.sourceView.getContext())
                                    .inflate(skeleton.skeletonLayoutId, shimmerLayout, false);
                            ViewGroup.LayoutParams contentParams = content.getLayoutParams();
                            if (contentParams != null) {
                                shimmerLayout.setLayoutParams(contentParams);
                            }
                            shimmerLayout.addView(content);
                            shimmerLayout.addOnAttachStateChangeListener(new ShimmerAttachListener(skeleton, shimmerLayout));
                            shimmerLayout.startShimmerAnimation();
                        } else {
                            skeletonView = LayoutInflater.from(skeleton.sourceView.getContext())
                                    .inflate(skeleton.skeletonLayoutId, group, false);
                        }
                    }
                    if (skeletonView != null) {
                        ViewReplacer replacer = skeleton.viewReplacer;
                        // The swap is skipped when the placeholder is already showing; it is first
                        // detached from any parent so it can be added again.
                        if (replacer.currentView != skeletonView) {
                            if (skeletonView.getParent() != null) {
                                ((ViewGroup) skeletonView.getParent()).removeView(skeletonView);
                            }
                            boolean canReplace = true;
                            // On the first swap the replacer records the container's parent and
                            // its child index, so the restore can reinsert it in the same slot: a
                            // container that is the parent's third child gets sourceIndex 2.
                            if (replacer.sourceParent == null) {
                                ViewGroup sourceParent = (ViewGroup) replacer.sourceView.getParent();
                                replacer.sourceParent = sourceParent;
                                if (sourceParent != null) {
                                    int childCount = sourceParent.getChildCount();
                                    for (int index = 0; index < childCount; index++) {
                                        if (replacer.sourceView == replacer.sourceParent.getChildAt(index)) {
                                            replacer.sourceIndex = index;
                                            break;
                                        }
                                    }
                                } else {
                                    Log.e(ViewReplacer.TAG, "the source view have not attach to any view");
                                    canReplace = false;
                                }
                            }
                            if (canReplace) {
                                replacer.targetView = skeletonView;
                                replacer.sourceParent.removeView(replacer.currentView);
                                // The placeholder takes the id stored as sourceId and is inserted
                                // at the recorded index with the stored params, so it occupies
                                // exactly the container's place.
                                replacer.targetView.setId(replacer.sourceId);
                                replacer.sourceParent.addView(replacer.targetView, replacer.sourceIndex, replacer.sourceParams);
                                replacer.currentView = replacer.targetView;
                            }
                        }
                    }
                    skeletonScreen = skeleton;
                }
            }
            if (adPlace.isAdStatus()) {
                adLoader = new AdLoader(context, adPlace);
                adLoader.listener = new NativeAdCallback(this);
            }
        }

        // The handler is an AdContainerClearer bound to this fragment; the subscription is
        // released in onDestroy.
        removeAdSubscription = EventCenter.instance.subscribe("REMOVE_AD_NOW", new AdContainerClearer(this));
    }

    /**
     * Returns without change for pro users, for any ad source other than "admob", or when the
     * fragment is not added, not resumed or detached.
     */
    public final void populateNativeAd(BaseAd baseAd) {
        if (ConfigStore.isInappPro()) {
            return;
        }

        if (this.adListener == null) {
            this.adListener = new AdListenerImpl(this);
        }

        switch (baseAd.config.adSourceName) {
            case "admob":
                if (!this.isAdded()) {
                    return;
                }
                if (!this.isResumed() || this.isDetached()) {
                    return;
                }
                break;
            default:
                return;
        }

        if (adView == null) {
            // Inflated with no parent, so the ad's layout params come from the addView call
            // further down.
            adView = getLayoutInflater().inflate(R.layout.as, null);
        }

        View root = adView;
        if (root == null) {
            return;
        }

        switch (baseAd.config.adSourceName) {
            default:
                break;
            case "admob":
                NativeAd nativeAd = (NativeAd) baseAd.ad;
                // With no NativeAd, binding is skipped but the view is still placed and the ad
                // still reported as shown below.
                if (nativeAd == null) {
                    break;
                }

                // Bounds must be set explicitly because setCompoundDrawables draws with the
                // drawable's own bounds: 0,2 to 64,32 gives a 64 by 30 pixel marker after the
                // headline, with the trailing space keeping it off the text.
                Drawable adChoiceImage = root.getResources().getDrawable(R.drawable.av);
                adChoiceImage.setBounds(0, 2, 64, 32);

                NativeAdView nativeAdView = (NativeAdView) root;

                MediaView mediaView = nativeAdView.findViewById(R.id.bp);
                nativeAdView.setMediaView(mediaView);
                // FIT_XY stretches image media to fill the media view regardless of aspect ratio.
                mediaView.setImageScaleType(ImageView.ScaleType.FIT_XY);

                // Set other ad assets.
                nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.bo));
                // The getters used below return these registered views, so each must exist in the
                // ad layout.
                nativeAdView.setBodyView(nativeAdView.findViewById(R.id.bh));
                nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.bk));
                nativeAdView.setIconView(nativeAdView.findViewById(R.id.bi));
                nativeAdView.setPriceView(nativeAdView.findViewById(R.id.ca));
                nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.cc));
                nativeAdView.setStoreView(nativeAdView.findViewById(R.id.cd));
                nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.bj));

                ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline() + " ");
                ((TextView) nativeAdView.getHeadlineView()).setCompoundDrawables(null, null, adChoiceImage, null);

                // A missing body, call to action, price, store or advertiser becomes INVISIBLE and
                // keeps its space, while a missing rating is GONE and collapses.
                if (nativeAd.getBody() == null) {
                    nativeAdView.getBodyView().setVisibility(View.INVISIBLE);
                } else {
                    nativeAdView.getBodyView().setVisibility(View.VISIBLE);
                    ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
                }

                if (nativeAd.getCallToAction() == null) {
                    nativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
                } else {
                    nativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
                    ((Button) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
                }

                // With no icon the view is narrowed to 1 pixel instead of hidden, and only here is
                // a missing view tolerated.
                if (nativeAd.getIcon() == null) {
                    View iconView = nativeAdView.getIconView();
                    if (iconView != null) {
                        ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
                        layoutParams.width = 1;
                        iconView.setLayoutParams(layoutParams);
                    }
                } else {
                    ((ImageView) nativeAdView.getIconView()).setImageDrawable(
                            nativeAd.getIcon().getDrawable());
                    nativeAdView.getIconView().setVisibility(View.VISIBLE);
                }

                if (nativeAd.getPrice() == null) {
                    nativeAdView.getPriceView().setVisibility(View.INVISIBLE);
                } else {
                    nativeAdView.getPriceView().setVisibility(View.VISIBLE);
                    ((TextView) nativeAdView.getPriceView()).setText(nativeAd.getPrice());
                }

                if (nativeAd.getStore() == null) {
                    nativeAdView.getStoreView().setVisibility(View.INVISIBLE);
                } else {
                    nativeAdView.getStoreView().setVisibility(View.VISIBLE);
                    ((TextView) nativeAdView.getStoreView()).setText(nativeAd.getStore());
                }

                if (nativeAd.getStarRating() == null) {
                    nativeAdView.getStarRatingView().setVisibility(View.GONE);
                } else {
                    ((RatingBar) nativeAdView.getStarRatingView())
                            .setRating(nativeAd.getStarRating().floatValue());
                    nativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
                }

                if (nativeAd.getAdvertiser() == null) {
                    nativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
                } else {
                    ((TextView) nativeAdView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                    nativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
                    Log.e("AdvertiserView", "populateNativeAd: " + nativeAd.getAdvertiser());
                }
                // Called after every asset view is registered and filled, so the registered views
                // belong to this ad.
                nativeAdView.setNativeAd(nativeAd);
                MediaContent mediaContent = nativeAd.getMediaContent();
                if (mediaContent != null
                        && mediaContent.hasVideoContent()) {
                    // Video lifecycle callbacks are attached only when the media content has
                    // video.
                    mediaContent.getVideoController().setVideoLifecycleCallbacks(new VideoCallback());
                }
                break;
        }

        // Stop the shimmer and put the original container back in place of the skeleton.
        if (this.adListener != null) {
            // Stops the shimmer, removes the placeholder and reinserts the original container at
            // its recorded index with its params; when sourceParent was never recorded, nothing
            // was swapped and nothing is restored.
            ViewSkeletonScreen skeleton = skeletonScreen;
            if (skeleton != null) {
                View skeletonView = skeleton.viewReplacer.targetView;
                if (skeletonView instanceof ShimmerLayout) {
                    ((ShimmerLayout) skeletonView).stopShimmerAnimation();
                }
                ViewReplacer replacer = skeleton.viewReplacer;
                ViewGroup sourceParent = replacer.sourceParent;
                if (sourceParent != null) {
                    sourceParent.removeView(replacer.currentView);
                    replacer.sourceParent.addView(replacer.sourceView, replacer.sourceIndex, replacer.sourceParams);
                    replacer.currentView = replacer.sourceView;
                    replacer.targetView = null;
                }
            }
        }
        // Any previous ad is removed before the reused ad view is added full-width with wrapped
        // height.
        mAdNativeContainer.removeAllViews();
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mAdNativeContainer.addView(adView, layoutParams);
        // Feeds the ten second throttle in onResume.
        lastAdShowTime = System.currentTimeMillis();

        // Looked up inside the container after the ad view is added.
        View mediaView = mAdNativeContainer.findViewById(R.id.bp);
        mediaView.setVisibility(getAdVisibility());

        // The AdStateCallback is attached before AdManager is told the ad was shown.
        baseAd.callback = new AdStateCallback(this);
        AdManager.Holder.INSTANCE.onAdShown(baseAd);
    }

    @Override
    public void onDestroy() {
        if (adLoader != null) {
            // Loader and event subscription are released before the base class finishes
            // destruction.
            adLoader.destroy();
        }
        if (removeAdSubscription != null) {
            EventCenter.instance.unsubscribe(removeAdSubscription);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        stopped = false;
        if (ConfigStore.isInappPro()) {
            return;
        }

        // When native ads are blocked, the refresh proceeds only if AdManager already holds an ad
        // for this place; otherwise nothing is loaded.
        if (ConfigStore.isNativeAdBlocked()) {
            if (adPlace == null) {
                return;
            }

            BaseAd baseAd = AdManager.Holder.INSTANCE.getAd(adPlace.adPlaceID);
            if (baseAd == null) {
                return;
            }
        }

        // Refresh the ad at most once every 10 seconds.
        boolean timeToShow = lastAdShowTime == 0 || (System.currentTimeMillis() - lastAdShowTime) > 10 * 1000;
        if (!timeToShow) {
            return;
        }
        if (stopped) {
            return;
        }

        if (adPlace == null) {
            return;
        }

        BaseAd baseAd = AdManager.Holder.INSTANCE.getAd(adPlace.adPlaceID);
        // A fresh cached ad is shown directly; a stale or absent one triggers a load instead.
        if (baseAd != null && baseAd.isFresh()) {
            populateNativeAd(baseAd);
        } else {
            if (adLoader != null) {
                adLoader.load();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }
}
