/*
 * Listens to IMA ad events and keeps one tracker per ad. A LOADED event builds a tracker from the
 * ad's ids, title and wrapper data, attaches it to the stored view and files it under an
 * id@position key. Mapped playback events become tracker events dispatched to the tracker under
 * that key, and CONTENT_RESUME_REQUESTED or ALL_ADS_COMPLETED empties the map. onNewAdsManager
 * must run first, as it registers the listener and stores the view.
 */
package com.ixdenor.analytics.mobile.ima;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

final class j implements AdEvent.AdEventListener, IMATrackerManager {
   private WeakReference ˋ;
   /**
    * Trackers keyed by ॱ(Ad); a second LOADED with the same key replaces the earlier tracker.
    */
   private final HashMap ॱ = new HashMap();
   /**
    * IMA event types that are forwarded, each mapped to the tracker event type dispatched for it;
    * RESUMED maps to the playing event.
    */
   private HashMap ˏ;
   private final String ˊ;

   public j(String partnerCode) {
      this.ˊ = partnerCode;
      this.ˏ = new HashMap();
      this.ˏ.put(AdEvent.AdEventType.STARTED, MoatAdEventType.AD_EVT_START);
      this.ˏ.put(AdEvent.AdEventType.FIRST_QUARTILE, MoatAdEventType.AD_EVT_FIRST_QUARTILE);
      this.ˏ.put(AdEvent.AdEventType.MIDPOINT, MoatAdEventType.AD_EVT_MID_POINT);
      this.ˏ.put(AdEvent.AdEventType.THIRD_QUARTILE, MoatAdEventType.AD_EVT_THIRD_QUARTILE);
      this.ˏ.put(AdEvent.AdEventType.COMPLETED, MoatAdEventType.AD_EVT_COMPLETE);
      this.ˏ.put(AdEvent.AdEventType.SKIPPED, MoatAdEventType.AD_EVT_SKIPPED);
      this.ˏ.put(AdEvent.AdEventType.PAUSED, MoatAdEventType.AD_EVT_PAUSED);
      this.ˏ.put(AdEvent.AdEventType.RESUMED, MoatAdEventType.AD_EVT_PLAYING);
      c.ˎ(3, "IMATrackerManager", this, "Initialized.");
   }

   // Tracker key: ad id combined with its position in the pod
   private static String ॱ(Ad ad) {
      // For ad id abc at pod position 2 this gives abc@2; Locale.ROOT keeps the digits ASCII
      // whatever the device locale.
      int adPosition = ad.getAdPodInfo().getAdPosition();
      String adId = ad.getAdId();
      return String.format(Locale.ROOT, "%s@%d", adId, adPosition);
   }

   @Override
   public final void onAdEvent(AdEvent event) {
      c.ˎ(3, "IMATrackerManager", this, "Received IMA SDK event " + event.getType());
      AdEvent.AdEventType type = event.getType();

      if (type == AdEvent.AdEventType.LOADED) {
         try {
            c.ˎ(3, "IMATrackerManager", this, "Attempting to create new tracker for ad.");
            // Before onNewAdsManager has set ˋ this dereference throws, and the catch below passes
            // the exception to m.ˊ.
            if (this.ˋ.get() == null) {
               c.ˎ(3, "IMATrackerManager", this, "baseView is null, not creating tracker.");
            } else {
               Ad ad = event.getAd();
               String adKey = ॱ(ad);
               // When this condition fails no tracker is stored, so later events for this ad only
               // produce the no-tracker message.
               if (v.ˏ().ॱ == v.b.ˎ) {
                  g tracker = new g(this.ˊ, ad);
                  HashMap levels = new HashMap();
                  String title = ad.getTitle();
                  // Level and slicer fields without data get the "-" placeholder; only level3
                  // carries a value, the ad id.
                  levels.put("level1", "-");
                  levels.put("level2", "-");
                  levels.put("level3", ad.getAdId());
                  levels.put("level4", "-");
                  levels.put("slicer1", "-");
                  levels.put("slicer2", "-");
                  if (title == null) {
                     title = "-";
                  }

                  levels.put("zMoatAdTitle", title);
                  String wrapperIds = "-";
                  // Several wrapper ids are joined into one string with a fixed separator; an
                  // empty array keeps "-".
                  if (ad.getAdWrapperIds().length > 0) {
                     wrapperIds = TextUtils.join("[MOAT]", ad.getAdWrapperIds());
                  }

                  levels.put("zMoatAdWrapperIDs", wrapperIds);
                  String wrapperSystems = "-";
                  if (ad.getAdWrapperSystems().length > 0) {
                     wrapperSystems = TextUtils.join("[MOAT]", ad.getAdWrapperSystems());
                  }

                  levels.put("zMoatAdWrapperSystems", wrapperSystems);
                  // Setup runs before the put, so a tracker whose setup throws is never stored.
                  tracker.ˏ(levels, (View)this.ˋ.get());
                  this.ॱ.put(adKey, tracker);
                  c.ˎ(3, "IMATrackerManager", this, "Created new tracker for ad " + adKey);
               }
            }
         } catch (Exception e) {
            m.ˊ(e);
         }

         return;
      }

      if (this.ˏ.containsKey(type)) {
         try {
            Ad ad = event.getAd();
            String adKey = ॱ(ad);
            AdEvent.AdEventType eventType = event.getType();
            StringBuilder handling = new StringBuilder("Handling IMA SDK event ");
            handling.append(eventType);
            handling.append(" for ad ");
            handling.append(adKey);
            c.ˎ(3, "IMATrackerManager", this, handling.toString());
            MoatAdEventType moatEventType = (MoatAdEventType)this.ˏ.get(eventType);
            // A missing tracker, from a skipped LOADED or a clear since then, only gets the
            // no-tracker message, not an exception.
            g tracker = (g)this.ॱ.get(adKey);
            if (tracker != null) {
               StringBuilder dispatching = new StringBuilder("Dispatching IMA SDK event ");
               dispatching.append(eventType);
               dispatching.append(" for ad ");
               dispatching.append(adKey);
               c.ˎ(3, "IMATrackerManager", this, dispatching.toString());
               tracker.dispatchEvent(new MoatAdEvent(moatEventType, MoatAdEvent.ˊ));
            } else {
               StringBuilder noTracker = new StringBuilder("No tracker for ad ");
               noTracker.append(adKey);
               c.ˎ(3, "IMATrackerManager", this, noTracker.toString());
            }
         } catch (Exception e) {
            m.ˊ(e);
         }

         return;
      }

      if (type != AdEvent.AdEventType.CONTENT_RESUME_REQUESTED && type != AdEvent.AdEventType.ALL_ADS_COMPLETED) {
         return;
      }

      c.ˎ(3, "IMATrackerManager", this, "Received final event. Clearing trackers.");
      this.ˊ();
   }

   /**
    * Left empty; the activity plays no part in tracking here.
    */
   @Override
   public final void setActivity(Activity activity) {
   }

   @Override
   public final void onNewAdsManager(AdsManager manager, View view) {
      StringBuilder message = new StringBuilder("onNewAdsManager called with adsManager ");
      message.append(manager.toString());
      message.append(" and view ");
      String viewDescription;
      if (view == null) {
         viewDescription = "null";
      } else {
         // A view is described as its simple class name and decimal hash code, e.g.
         // FrameLayout@12345.
         viewDescription = view.getClass().getSimpleName() + "@" + view.hashCode();
      }

      message.append(viewDescription);
      c.ˎ(3, "IMATrackerManager", this, message.toString());

      try {
         // Trackers from the previous manager's ads are dropped before listening to the new one.
         this.ˊ();
         manager.addAdEventListener(this);
         // Stored last, so if registration throws the previous view reference stays.
         this.ˋ = new WeakReference(view);
      } catch (Exception e) {
         c.ˎ(6, "IMATrackerManager", this, "Unable to initialize tracking on AdsManager instance.");
         m.ˊ(e);
      }

   }

   /**
    * Empties the tracker map entry by entry through the iterator; the trackers get no further
    * calls here.
    */
   private void ˊ() {
      Iterator iterator = this.ॱ.entrySet().iterator();

      while(iterator.hasNext()) {
         iterator.next();
         iterator.remove();
      }

   }
}
