/*
 * Shows the main menu: the start button opens GameScreenActivity and the quit button behaves like
 * a back press. Each time the screen resumes, it asks PrefManager for the stored best result and,
 * when one exists, makes the best-result label visible and puts the text into the time view.
 */
package by.weltenex.funnymemorytraining

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

class MenuScreenActivity : Activity() {

    private lateinit var prefManager: PrefManager
    private lateinit var bestResultTextView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu_screen)

        prefManager = PrefManager(this)

        bestResultTextView = findViewById(R.id.bestResultText)
        val startButton = findViewById<Button>(R.id.startButton)
        val quitButton = findViewById<Button>(R.id.quitButton)

        startButton.setOnClickListener {
            val intent = Intent(this, GameScreenActivity::class.java)
            startActivity(intent)
        }

        quitButton.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()

        // The value is read here rather than in onCreate, so a result stored while another screen
        // was in front shows when the user returns.
        val bestResult = prefManager.getBestResult()
        if (bestResult != null) {
            bestResultTextView.visibility = View.VISIBLE
            val bestResultTimeView = findViewById<TextView>(R.id.bestResultTime)
            bestResultTimeView.text = bestResult
        }
    }
}
