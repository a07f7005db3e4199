/*
 * Plays system UI sounds through the AudioManager taken from the given context.
 */
package core.ui.feedback.sound

import android.content.Context
import android.media.AudioManager

/**
 * Holds no state; each call looks up the AudioManager again.
 */
object SoundEffects {

    /**
     * Plays the system key-click sound. The system skips it when the user has turned touch
     * sounds off.
     */
    fun playClickSound(context: Context) {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK)
    }
}
