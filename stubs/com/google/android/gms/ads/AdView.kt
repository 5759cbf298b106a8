// Stand-in for the ads SDK's banner view, which no registry here serves: loadAd shows a plain
// placeholder banner.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

class AdView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    fun loadAd(adRequest: AdRequest) {
        // Sets the text to Ad instead of loading an ad, as the real AdView does.
        text = "Ad"
    }
}
