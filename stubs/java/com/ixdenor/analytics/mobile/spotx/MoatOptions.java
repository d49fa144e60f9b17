// Stand-in for the Moat SDK's MoatOptions (not served by any registry here): default options.
package com.ixdenor.analytics.mobile.spotx;

public class MoatOptions {
}
