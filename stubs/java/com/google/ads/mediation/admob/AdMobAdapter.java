/* Stand-in for the AdMob network adapter: only the class that names its extras. */
package com.google.ads.mediation.admob;

public final class AdMobAdapter
{
}
