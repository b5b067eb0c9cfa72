package com.google.ads.mediation.admob;

/** Stand-in for the AdMob network adapter: only the class that names its extras. */
public final class AdMobAdapter
{
}
