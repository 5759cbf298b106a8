package by.weltenex.funnymemorytraining

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MenuScreenActivityTest {

    @Test
    fun startShowsMenu() {
        val context = RuntimeEnvironment.getApplication()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val menu = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        assertEquals(View.INVISIBLE, menu.findViewById<View>(R.id.bestResultText).visibility)
        menu.findViewById<View>(R.id.quitButton).performClick()
        println("finishing=" + menu.isFinishing)
    }
}
