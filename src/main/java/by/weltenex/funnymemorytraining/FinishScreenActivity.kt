/*
 * Shows the time of a finished round and saves it as the best result when it beats the saved one.
 * It reads the milliseconds and the formatted time that GameScreenActivity puts in its intent. One
 * button starts a new GameScreenActivity and the other only closes this screen.
 */
package by.weltenex.funnymemorytraining

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

class FinishScreenActivity : Activity() {

    private lateinit var prefManager: PrefManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_finish_screen)

        prefManager = PrefManager(this)

        val yourResult: Long = intent.getLongExtra("MILLISECONDS_TIME", 0)
        // The non-null assertion throws if the intent has no RESULT extra.
        val yourResultTime: String = intent.getStringExtra("RESULT")!!

        checkIfResultBetter(yourResult, yourResultTime)

        findViewById<TextView>(R.id.yourResultTime).text = yourResultTime

        findViewById<Button>(R.id.newGameButton).setOnClickListener {
            val intent = Intent(this, GameScreenActivity::class.java)
            startActivity(intent)
            finish()
        }

        findViewById<Button>(R.id.toMenuButton).setOnClickListener {
            finish()
        }
    }

    private fun checkIfResultBetter(currentMillisecondsTime: Long, result: String) {
        val bestTimeInMilliseconds = prefManager.getBestTimeInMilliseconds()
        // A saved best of -1 counts as no best yet, and a lower time wins. The number and the text
        // are saved together so they stay matched.
        if (bestTimeInMilliseconds == -1L || currentMillisecondsTime < bestTimeInMilliseconds) {
            prefManager.saveBestTimeInMilliseconds(currentMillisecondsTime)
            prefManager.saveBestResult(result)
        }
    }
}
