/*
 * Checks that the manifest's launcher entry opens the menu, that the best result appears only once
 * one is saved, and that the menu's buttons open the game or close the menu.
 */
package by.weltenex.funnymemorytraining

import android.app.Activity
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MenuScreenActivityTest {

    /** Starts the app as a launcher does, from the manifest's launcher intent. */
    @Test
    fun startShowsMenuWithBestResultOnceSaved() {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activity = Class.forName(intent.component!!.className) as Class<Activity>
        val controller = Robolectric.buildActivity(activity, intent).setup()
        val menu = controller.get()
        assertTrue(menu is MenuScreenActivity)
        // With no best result saved yet, the best-result label stays hidden.
        assertEquals(View.INVISIBLE, menu.findViewById<View>(R.id.bestResultText).visibility)

        PrefManager(app).saveBestResult("0 : 12 : 5")
        // The menu shows the new best after a pause and resume without being recreated, so it
        // rereads the saved result when it resumes.
        controller.pause().resume()
        assertEquals(View.VISIBLE, menu.findViewById<View>(R.id.bestResultText).visibility)
        assertEquals("0 : 12 : 5", menu.findViewById<TextView>(R.id.bestResultTime).text.toString())
    }

    @Test
    fun startButtonOpensGameAndQuitLeavesMenu() {
        val menu = Robolectric.setupActivity(MenuScreenActivity::class.java)
        menu.findViewById<View>(R.id.startButton).performClick()
        assertEquals(GameScreenActivity::class.java.name,
            shadowOf(menu).nextStartedActivity.component!!.className)

        menu.findViewById<View>(R.id.quitButton).performClick()
        assertTrue(menu.isFinishing)
    }
}
