/*
 * Drives the finish screen directly with the two extras the game screen sends, a time in
 * milliseconds and its formatted text, then reads the menu to see which time was kept as the best.
 * The saved best persists across every activity built within one test, so each test's calls build
 * on one another in order.
 */
package by.weltenex.funnymemorytraining

import android.content.Intent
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
class FinishScreenActivityTest {

    /**
     * setup() runs the activity through create, start and resume, so the screen has already shown
     * the result and decided whether to save it before it is returned.
     */
    private fun finishGame(milliseconds: Long, result: String): FinishScreenActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), FinishScreenActivity::class.java)
            .putExtra("MILLISECONDS_TIME", milliseconds).putExtra("RESULT", result)
        val finish = Robolectric.buildActivity(FinishScreenActivity::class.java, intent).setup().get()
        assertEquals(result, finish.findViewById<TextView>(R.id.yourResultTime).text.toString())
        return finish
    }

    private fun menuBest() = Robolectric.setupActivity(MenuScreenActivity::class.java)
        .findViewById<TextView>(R.id.bestResultTime).text.toString()

    @Test
    fun onlyStrictlyBetterTimeBecomesBest() {
        finishGame(5000, "0 : 5 : 0")
        assertEquals("0 : 5 : 0", menuBest())
        // The strings tie and worse are not times. Had either been saved, the menu would show it,
        // so the unchanged best proves that an equal 5000 and a slower 6000 were both rejected.
        finishGame(5000, "tie")
        finishGame(6000, "worse")
        assertEquals("0 : 5 : 0", menuBest())
        finishGame(4990, "0 : 4 : 99")
        assertEquals("0 : 4 : 99", menuBest())
        assertEquals(4990L, PrefManager(RuntimeEnvironment.getApplication()).getBestTimeInMilliseconds())
    }

    @Test
    fun newGameStartsGameAndToMenuCloses() {
        val finish = finishGame(1000, "0 : 1 : 0")
        finish.findViewById<View>(R.id.newGameButton).performClick()
        assertEquals(GameScreenActivity::class.java.name,
            shadowOf(finish).nextStartedActivity.component!!.className)
        assertTrue(finish.isFinishing)

        val other = finishGame(1000, "0 : 1 : 0")
        other.findViewById<View>(R.id.toMenuButton).performClick()
        assertTrue(other.isFinishing)
    }
}
