// Stand-in for the Gigya SDK's GSSession (not served by any registry here): a type only; the stand-in GSAPI never has a session.
package com.gigya.socialize;

public class GSSession {
    private GSSession() {
    }
}
