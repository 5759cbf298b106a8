/*
 * Plays the memory game screen on Robolectric's main looper, tapping card backs by their resource
 * names and moving the system clock by hand to check the board, the pairing rules, the timer's
 * text and the pause dialog. The timer's ticks keep the looper busy, so play runs a bounded number
 * of tasks, while waitStopped idles only after the last pair has stopped the timer. The controller
 * is a field, so each test gets a fresh game, because JUnit makes a new instance for every test
 * method.
 */
package by.weltenex.funnymemorytraining

import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** The timer re-posts itself at once, so the looper is never idled while it runs. */
@RunWith(RobolectricTestRunner::class)
class GameScreenActivityTest {

    private val controller = Robolectric.buildActivity(GameScreenActivity::class.java)
        .create().start().postCreate(null).resume()
    private val game = controller.get()

    /**
     * Ids are looked up by name so the twelve numbered cards can be reached from an index instead
     * of a list of R ids.
     */
    private fun view(name: String) =
        game.findViewById<View>(game.resources.getIdentifier(name, "id", game.packageName))

    private fun tap(card: Int) = view("back${card}ImageView").performClick()

    private fun isOpen(card: Int) = view("card${card}ImageView").visibility == View.VISIBLE &&
        view("back${card}ImageView").visibility == View.INVISIBLE

    /** Card positions grouped by the picture each shows. */
    private fun pairs() =
        (0..11).groupBy { shadowOf(view("card${it}ImageView").background).createdFromResId }

    private fun timer() = game.findViewById<TextView>(R.id.timerTextView).text.toString()

    /** Lets the clock run on while the timer ticks; its tick, always due, runs before later tasks. */
    private fun play(milliseconds: Long) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(milliseconds))
        repeat(20) { shadowOf(getMainLooper()).runOneTask() }
    }

    /** Lets the clock run on and runs what falls due; only once the timer is stopped. */
    private fun waitStopped(milliseconds: Long) = shadowOf(getMainLooper()).idleFor(Duration.ofMillis(milliseconds))

    @Test
    fun boardHoldsEachPictureOnTwoCards() {
        val pictures = listOf(R.drawable.ic_bee, R.drawable.ic_beetle, R.drawable.ic_butterfly,
            R.drawable.ic_centipede, R.drawable.ic_ladybug, R.drawable.ic_praying_mantis)
        // Six pictures, each on exactly two cards, account for all twelve positions. A third copy
        // or a lone card would change a count.
        assertEquals(pictures.associateWith { 2 }, pairs().mapValues { it.value.size })
    }

    @Test
    fun matchStaysOpenAndMismatchTurnsBackAfterHalfASecond() {
        val (first, second) = pairs().values.toList()
        tap(first[0])
        assertTrue(isOpen(first[0]))
        tap(second[0])
        // A third tap while two unmatched cards are showing is ignored.
        tap(first[1])
        assertFalse(isOpen(first[1]))
        play(499)
        assertTrue(isOpen(first[0]) && isOpen(second[0]))
        // The mismatch turns back at exactly 500 ms: 499 leaves both cards open, and one more
        // millisecond closes them.
        play(1)
        assertFalse(isOpen(first[0]) || isOpen(second[0]))

        tap(first[0])
        tap(first[1])
        play(500)
        assertTrue(isOpen(first[0]) && isOpen(first[1]))
    }

    @Test
    fun timerShowsMinutesSecondsAndHundredthsWhileActivityRuns() {
        // 125430 ms is 2 min (120000) plus 5 s (5000) plus 430 ms, shown as 43 hundredths with no
        // zero padding.
        play(125430)
        assertEquals("2 : 5 : 43", timer())
        controller.pause()
        // The minute spent paused is not counted, so the extra 1000 ms gives 126430, shown as 2 :
        // 6 : 43.
        play(60000)
        controller.resume()
        play(1000)
        assertEquals("2 : 6 : 43", timer())
    }

    @Test
    fun pauseButtonStopsTimerUntilResume() {
        play(1000)
        view("buttonPause").performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // Back on the dialog does not close it, and an activity pause and resume does not restart
        // the timer while the dialog is showing.
        dialog.onBackPressed()
        controller.pause().resume()
        play(60000)
        assertTrue(dialog.isShowing)
        assertEquals("0 : 1 : 0", timer())

        dialog.findViewById<View>(R.id.buttonResume).performClick()
        assertFalse(dialog.isShowing)
        play(1000)
        // The dialog's closing frame may hold the next tick back a few milliseconds.
        assertTrue(timer().startsWith("0 : 2 : "))
    }

    @Test
    fun backKeyOpensPauseDialogWhoseMenuClosesGame() {
        game.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.buttonToMenu).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(game.isFinishing)
    }

    @Test
    fun lastPairStopsTimerAndOpensFinishScreenHalfASecondLater() {
        val pairs = pairs().values.toList()
        play(1000)
        // Each group holds two positions, so destructuring taps both cards of one picture. Matches
        // stay open and need no wait between pairs.
        for ((first, second) in pairs.dropLast(1)) {
            tap(first)
            tap(second)
        }
        // This brings the clock to 2000 ms before the final pair, which is the time expected in
        // the extras.
        play(1000)
        assertNull(shadowOf(game).nextStartedActivity)
        tap(pairs.last()[0])
        tap(pairs.last()[1])
        // The timer has stopped: nothing is due until the finish screen's turn.
        assertTrue(shadowOf(getMainLooper()).isIdle)
        // The finish screen starts only after a full 500 ms: 499 is not enough, and the one
        // millisecond after that is.
        waitStopped(499)
        assertNull(shadowOf(game).nextStartedActivity)
        waitStopped(1)
        val finish = shadowOf(game).nextStartedActivity
        assertEquals(FinishScreenActivity::class.java.name, finish.component!!.className)
        assertEquals(2000L, finish.getLongExtra("MILLISECONDS_TIME", 0))
        assertEquals("0 : 2 : 0", finish.getStringExtra("RESULT"))
        assertEquals("0 : 2 : 0", timer())
        assertTrue(game.isFinishing)
    }
}
