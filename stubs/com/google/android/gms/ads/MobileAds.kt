// Stand-in for the ads SDK's entry point, which no registry here serves; there is no ad service
// to start.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {

    /**
     * Does nothing here, unlike the real SDK's initialize.
     */
    fun initialize(context: Context) {}
}
