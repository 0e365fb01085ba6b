// Stand-in for the B4A TTS library (package spelt "obejcts" as the app imports it): speech through android's TextToSpeech.
package anywheresoftware.b4a.obejcts;

import android.speech.tts.TextToSpeech;

import anywheresoftware.b4a.BA;

public class TTS {
    private TextToSpeech tts;
    private int utterance;

    /** Starts the engine; <eventname>_ready(success) is raised on the main looper once it is up (or has failed). */
    public void Initialize(final BA ba, String eventName) {
        final String event = eventName.toLowerCase(BA.cul) + "_ready";
        tts = new TextToSpeech(BA.applicationContext,
                status -> BA.handler.post(() -> ba.raiseEvent(this, event, status == TextToSpeech.SUCCESS)));
    }

    /** Queues the text after what is being said, or replaces it when clearQueue is true. */
    public void Speak(String text, boolean clearQueue) {
        tts.speak(text, clearQueue ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null, "b4a" + (++utterance));
    }
}
