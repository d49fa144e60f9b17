/*
 * Interprets a JavaScript evaluation result for its bridge: "true" runs the ad-found steps,
 * "null", "false" or no value counts a failed attempt, and anything else only yields a message to
 * c.ˎ.
 */
package com.ixdenor.analytics.mobile.ima;

import android.webkit.ValueCallback;

final class i$5 implements ValueCallback {
   private i ˋ;

   i$5(i bridge) {
      this.ˋ = bridge;
   }

   @Override
   public final void onReceiveValue(Object result) {
      String value = (String)result;
      int logLevel = 3;
      String tag = "JavaScriptBridge";
      i bridge = this.ˋ;
      if (value != null && !value.equalsIgnoreCase("null") && !value.equalsIgnoreCase("false")) {
         if (value.equalsIgnoreCase("true")) {
            // The ᐝ flag keeps the found steps to one run, while access$4900 runs on every true
            // result.
            if (!this.ˋ.ᐝ) {
               i.access$5300(this.ˋ);
               c.ˎ(logLevel, tag, bridge, "Javascript has found ad");
               this.ˋ.ॱ();
            }

            i.access$4900(this.ˋ);
         } else {
            StringBuilder message = new StringBuilder("Received unusual value from Javascript:");
            message.append(value);
            c.ˎ(logLevel, tag, bridge, message.toString());
         }
      } else {
         StringBuilder message = new StringBuilder("Received value is:");
         String shown = value;
         if (value != null) {
            shown = "(String)" + value;
         }

         message.append(shown);
         c.ˎ(logLevel, tag, bridge, message.toString());
         // Stop polling after too many unsuccessful attempts
         if (this.ˋ.ॱ >= 150) {
            // Reached once the count is 150; the check precedes the increment and nothing here
            // resets it, so ˋ() runs on every later failure too.
            c.ˎ(3, "JavaScriptBridge", this.ˋ, "Giving up on finding ad");
            this.ˋ.ˋ();
         }

         ++this.ˋ.ॱ;
         // Only a literal false, not null, takes the connection step, and only while ˎ is false.
         if (value != null && value.equalsIgnoreCase("false") && !this.ˋ.ˎ) {
            i.access$5700(this.ˋ);
            c.ˎ(logLevel, tag, bridge, "Bridge connection established");
         }
      }

   }
}
