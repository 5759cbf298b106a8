/*
 * Runs one round of a pairs memory game on twelve cards. setImagesOnPlaces deals six pairs of
 * drawables at random and records each position's pair id in indices. Taps on the back views go
 * through onCardClicked into checkEquality, which holds the first card of a turn in the
 * lastSelected fields and then either turns both cards down or counts a pair. A self-reposting
 * Runnable adds elapsed uptime to millisecondsTime and shows it, and isPauseNow keeps lifecycle
 * callbacks from restarting it under the pause dialog. Once all twelve cards are open, the time
 * goes to FinishScreenActivity.
 */
package by.weltenex.funnymemorytraining

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds

import java.util.ArrayList

import kotlin.random.Random

class GameScreenActivity : Activity() {

    private var lastSelectedCardBack: ImageView? = null
    private var lastSelectedCardImage: ImageView? = null

    /**
     * Pair id of the first card of the current turn. The starting 99 lies outside the ids 1 to 6
     * used in indices.
     */
    private var lastSelectedImageIndex = 99
    private var isFirstCard = true
    /**
     * isFirstCard says whether the next tap starts a turn. This flag is cleared while a mismatched
     * pair is still showing, so taps are ignored until it is hidden.
     */
    private var isInteractionEnabled = true

    lateinit var mAdView: AdView

    private var listOfImagesId: ArrayList<Int>? = null
    private lateinit var listOfCards: List<ImageView>
    /**
     * Pair id, from 1 to 6, for each card position 0 to 11. Two positions share an id exactly when
     * they show the same drawable.
     */
    private var indices: ArrayList<Int>? = null

    /**
     * Rises by two for each matched pair, and reaching 12 ends the round.
     */
    private var openedCardsNumber = 0

    /**
     * startTime is the uptime of the last tick and millisecondsTime is the running total.
     * startTimer resets startTime, so time spent stopped is never added.
     */
    internal var startTime: Long = 0
    internal var millisecondsTime: Long = 0
    private var time: String? = null

    private var isPauseNow = false

    private var prefManager: PrefManager? = null

    private var timerView: TextView? = null
    private var handler: Handler? = null

    /**
     * Each tick adds the uptime since the previous tick to the total, then reposts itself with no
     * delay. It keeps running on the main thread until stopTimer removes it.
     */
    private var runnable: Runnable = object : Runnable {

        override fun run() {

            val curTime = SystemClock.uptimeMillis()

            millisecondsTime += curTime - startTime
            startTime = curTime

            // For example, 83456 ms gives minutes 1, seconds 23 and ms 45, shown as "1 : 23 : 45".
            // ms holds hundredths, and no field is zero padded.
            val minutes = (millisecondsTime / 1000) / 60
            val seconds = (millisecondsTime / 1000) % 60
            val ms = (millisecondsTime % 1000) / 10

            time = "$minutes : $seconds : $ms"

            timerView?.text = time

            handler?.postDelayed(this, 0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_screen)

        MobileAds.initialize(this)

        mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        createListOfImagesId()

        createListOfCards()

        lastSelectedCardBack = findViewById(R.id.card0ImageView)
        lastSelectedCardImage = findViewById(R.id.card0ImageView)

        // Must run after createListOfImagesId and createListOfCards because it reads both, and it
        // empties listOfImagesId while dealing.
        setImagesOnPlaces(listOfImagesId)

        timerView = findViewById(R.id.timerTextView)

        prefManager = PrefManager(this)

        handler = Handler()
        startTimer()

        findViewById<ImageButton>(R.id.buttonPause).setOnClickListener {
            showPauseDialog()
        }

        // Each back view passes its own card view and its position, which indexes indices. A
        // tapped back becomes INVISIBLE and takes no more touches, so one card cannot be picked
        // twice in a turn.
        findViewById<ImageView>(R.id.back0ImageView).setOnClickListener {
            onCardClicked(findViewById(R.id.card0ImageView), findViewById(R.id.back0ImageView), 0)
        }

        findViewById<ImageView>(R.id.back1ImageView).setOnClickListener {
            onCardClicked(findViewById(R.id.card1ImageView), findViewById(R.id.back1ImageView),1)
        }

        findViewById<ImageView>(R.id.back2ImageView).setOnClickListener {
            onCardClicked(findViewById(R.id.card2ImageView), findViewById(R.id.back2ImageView),2)
        }

        findViewById<ImageView>(R.id.back3ImageView).setOnClickListener {
            onCardClicked(findViewById(R.id.card3ImageView), findViewById(R.id.back3ImageView),3)
        }

        findViewById<ImageView>(R.id.back4ImageView).setOnClickListener {
            onCardClicked(findViewById(R.id.card4ImageView), findViewById(R.id.back4ImageView),4)
        }

        findViewById<ImageView>(R.id.back5ImageView).setOnClickListener {
            onCardClicked(findViewById(R.id.card5ImageView), findViewById(R.id.back5ImageView),5)
        }

        findViewById<ImageView>(R.id.back6ImageView).setOnClickListener {
            onCardClicked(findViewById(R.id.card6ImageView), findViewById(R.id.back6ImageView),6)
        }

        findViewById<ImageView>(R.id.back7ImageView).setOnClickListener {
            onCardClicked(findViewById(R.id.card7ImageView), findViewById(R.id.back7ImageView),7)
        }

        findViewById<ImageView>(R.id.back8ImageView).setOnClickListener {
            onCardClicked(findViewById(R.id.card8ImageView), findViewById(R.id.back8ImageView),8)
        }

        findViewById<ImageView>(R.id.back9ImageView).setOnClickListener {
            onCardClicked(findViewById(R.id.card9ImageView), findViewById(R.id.back9ImageView),9)
        }

        findViewById<ImageView>(R.id.back10ImageView).setOnClickListener {
            onCardClicked(findViewById(R.id.card10ImageView), findViewById(R.id.back10ImageView),10)
        }

        findViewById<ImageView>(R.id.back11ImageView).setOnClickListener {
            onCardClicked(findViewById(R.id.card11ImageView), findViewById(R.id.back11ImageView),11)
        }
    }

    override fun onPause() {
        super.onPause()

        // While the pause dialog is open the timer is already stopped. onResume must not restart
        // it; only the dialog's Resume button does.
        if (!isPauseNow) {
            stopTimer()
        }
    }

    override fun onResume() {
        super.onResume()

        if (!isPauseNow) {
            startTimer()
        }
    }

    override fun onBackPressed() {
        showPauseDialog()
    }

    private fun startTimer() {
        startTime = SystemClock.uptimeMillis()
        handler?.postDelayed(runnable, 0)
    }

    private fun stopTimer(){
        handler?.removeCallbacks(runnable)
    }

    private fun onCardClicked(imageImageView: ImageView, backImageView: ImageView, cardIndex: Int) {

        // Taps are ignored while a mismatched pair waits to be turned down.
        if (isInteractionEnabled) {
            imageImageView.visibility = View.VISIBLE
            backImageView.visibility = View.INVISIBLE

            val imageIndex = indices!![cardIndex]

            checkEquality(imageIndex, backImageView, imageImageView)
        }
    }

    private fun checkEquality(imageIndex: Int, back: ImageView, image: ImageView) {
        if (isFirstCard) {
            isFirstCard = false
            lastSelectedCardBack = back
            lastSelectedCardImage = image
            lastSelectedImageIndex = imageIndex
        } else {

            // Blocks further taps until this turn is settled.
            isInteractionEnabled = false

            if (imageIndex != lastSelectedImageIndex) {

                // On a mismatch, both cards are turned face down again after 500 ms, and then a
                // new turn may begin.
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        image.visibility = View.INVISIBLE
                        back.visibility = View.VISIBLE
                        lastSelectedCardBack!!.visibility = View.VISIBLE
                        lastSelectedCardImage!!.visibility = View.INVISIBLE

                        lastSelectedCardBack = back
                        lastSelectedCardImage = image
                        lastSelectedImageIndex = imageIndex

                        isInteractionEnabled = true
                        isFirstCard = true

                    }
                }, 500)

            } else {
                // On a match, both cards stay face up.
                isInteractionEnabled = true
                isFirstCard = true
                openedCardsNumber += 2

                // Six pairs make twelve cards, so this is the last match. Stopping the timer first
                // freezes millisecondsTime before it is sent.
                if (openedCardsNumber == 12) {
                    stopTimer()
                    goToFinishScreen()
                }
            }
        }

    }

    /**
     * Sends the total in milliseconds and the last formatted time string, both from the last timer
     * tick. The 500 ms delay keeps the last pair visible before this activity finishes.
     */
    private fun goToFinishScreen() {
        val intent = Intent(this, FinishScreenActivity::class.java)
        intent.putExtra("MILLISECONDS_TIME", millisecondsTime)
        intent.putExtra("RESULT", time)

        Handler().postDelayed(object : Runnable {

            override fun run() {
                startActivity(intent)
                finish()
            }

        }, 500)

    }

    private fun createListOfImagesId() {
        listOfImagesId = arrayListOf(
            R.drawable.ic_bee,
            R.drawable.ic_bee,
            R.drawable.ic_beetle,
            R.drawable.ic_beetle,
            R.drawable.ic_butterfly,
            R.drawable.ic_butterfly,
            R.drawable.ic_centipede,
            R.drawable.ic_centipede,
            R.drawable.ic_ladybug,
            R.drawable.ic_ladybug,
            R.drawable.ic_praying_mantis,
            R.drawable.ic_praying_mantis
        )
    }

    private fun createListOfCards() {

        listOfCards = listOf(
            findViewById(R.id.card0ImageView),
            findViewById(R.id.card1ImageView),
            findViewById(R.id.card2ImageView),
            findViewById(R.id.card3ImageView),
            findViewById(R.id.card4ImageView),
            findViewById(R.id.card5ImageView),
            findViewById(R.id.card6ImageView),
            findViewById(R.id.card7ImageView),
            findViewById(R.id.card8ImageView),
            findViewById(R.id.card9ImageView),
            findViewById(R.id.card10ImageView),
            findViewById(R.id.card11ImageView)
        )
    }

    private fun setImagesOnPlaces(imagesId: ArrayList<Int>?) {

        // Pair ids laid out in the same order as imagesId, so entry k of one list matches entry k
        // of the other.
        val tempIndices = arrayListOf(1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6)

        val cardsNumberRange = 11 downTo 0

        // The copy only sizes the list to twelve entries, and the loop below overwrites every
        // slot.
        indices = arrayListOf(1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6)

        for (i in cardsNumberRange) {

            // Draws without replacement from the i + 1 entries still left, filling cards from 11
            // down to 0. For example, with twelve left, an index of 4 gives card 11 the butterfly
            // drawable and pair id 3, and both lists shrink to eleven.
            val index = Random.nextInt(i + 1)

            listOfCards[i].background = AppCompatResources.getDrawable(this, imagesId!![index])
            indices!![i] = tempIndices[index]

            //these previous ones are not used anymore
            tempIndices.remove(tempIndices[index])
            // With an Int argument, remove deletes the first equal value rather than the entry at
            // that index. Equal values sit in the same two adjacent places in both lists, so the
            // lists stay aligned.
            imagesId.remove(imagesId[index])
        }
    }

    /**
     * Stops the timer and sets isPauseNow so onPause and onResume leave it stopped. The dialog is
     * not cancelable, so only its two buttons close it, and back presses also lead here.
     */
    private fun showPauseDialog() {

        stopTimer()
        isPauseNow = true

        val dialogView = layoutInflater.inflate(R.layout.dialog_pause, null)
        val builder = AlertDialog.Builder(this)
        builder.setView(dialogView)
        builder.setCancelable(false)
        val alertDialog = builder.show()

        dialogView.findViewById<Button>(R.id.buttonResume).setOnClickListener {
            alertDialog.dismiss()
            // Clearing isPauseNow afterwards lets onPause and onResume manage the timer again.
            startTimer()

            isPauseNow = false
        }

        dialogView.findViewById<Button>(R.id.buttonToMenu).setOnClickListener {
            alertDialog.dismiss()
            finish()
        }
    }
}
