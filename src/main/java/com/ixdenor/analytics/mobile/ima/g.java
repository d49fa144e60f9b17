/*
 * Wraps an IMA ad in a weak reference, reports its duration, width and height as a metrics map,
 * and flags a missing ad during validation before the superclass check runs.
 */
package com.ixdenor.analytics.mobile.ima;

import com.google.ads.interactivemedia.v3.api.Ad;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

final class g extends b {
   /**
    * Weak, so holding it does not keep the ad from being garbage collected.
    */
   private WeakReference ˏॱ;

   g(String partnerCode, Ad ad) {
      super(partnerCode);
      this.ˏॱ = null;
      c.ˎ(3, "IMAVideoTracker", this, "Initializing.");
      c.ˏ("[SUCCESS] ", "IMAVideoTracker created");
      this.ˏॱ = new WeakReference(ad);
   }

   @Override
   final HashMap ʻ() throws m {
      HashMap metrics = new HashMap();
      Ad ad = (Ad)this.ˏॱ.get();
      // The double duration is truncated toward zero, so 15.9 becomes 15.
      metrics.put("duration", Integer.valueOf(Double.valueOf(ad.getDuration()).intValue()));
      metrics.put("width", Integer.valueOf(ad.getWidth()));
      metrics.put("height", Integer.valueOf(ad.getHeight()));
      return metrics;
   }

   @Override
   final void ˊ(List errors) throws m {
      String error = null;
      if (this.ˏॱ == null || this.ˏॱ.get() == null) {
         error = "Ad is null";
      }

      if (error != null) {
         errors.add(error);
      }

      super.ˊ(errors);
   }

   @Override
   final String ˊ() {
      return "IMAVideoTracker";
   }
}
