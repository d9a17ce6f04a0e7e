/*
 * Gives the workout screens one shared entry point for action audio: a lazily created singleton
 * owns a rest player, a count player and a bpm player, picks one for each action and remembers it
 * as the current player. Pause, resume, stop and one-off sound playback are forwarded to that
 * current player. Only the rest and bpm paths hand on the caller's progress listener. Stop clears
 * the current player, so later pause or resume calls do nothing until the next play.
 */
package cn.bratania.callme.action.media;

import android.content.Context;

import cn.bratania.callme.model.WorkoutInfo;

import java.io.IOException;

/**
 * 1. 剩余时间提醒音
 * 2. 每个动作开始前的提示音
 * 3. 动作次数音
 */
public class ActionAudioHelper {
    /**
     * Single instance created by the first getInstance call; the Context from that first call is
     * the one every player keeps.
     */
    private static ActionAudioHelper actionAudioHelper;
    private ActionAudioPlayer currentActionAudioPlayer;
    private CountAudioPlayer countAudioPlayer;
    private BPMAudioPlayer bpmAudioPlayer;
    private RestAudioPlayer restAudioPlayer;


    /**
     * Creating the first of the three players also creates the SoundPool and sound-id map that all
     * players share.
     */
    private ActionAudioHelper(Context context) {
        countAudioPlayer = new CountAudioPlayer(context);
        bpmAudioPlayer = new BPMAudioPlayer(context);
        restAudioPlayer = new RestAudioPlayer(context);
    }

    /**
     * Synchronized so concurrent first calls cannot build two helpers and two sets of players.
     */
    public static synchronized ActionAudioHelper getInstance(Context context) {
        if (actionAudioHelper == null) {
            actionAudioHelper = new ActionAudioHelper(context);
        }
        return actionAudioHelper;
    }


    public void playRestPreview(int duration,
                                WorkoutInfo.DataEntity.ActionsEntity actionsEntity,
                                AudioProgressUpdateListener listener) {
    }

    /**
     * A rest always goes to the rest player, whatever the action's play type. Otherwise the play
     * type chooses the player, and the rest, first and last flags are not passed on.
     */
    public void play(WorkoutInfo.DataEntity.ActionsEntity.CourseActionsEntity actionInfo,
                     AudioProgressUpdateListener listener, boolean isRest, int restDuration,
                     boolean isFirstAction, boolean isLastAction) {
        if (isRest) {
            currentActionAudioPlayer = restAudioPlayer;
            restAudioPlayer.play(actionInfo, listener, isRest, restDuration, isFirstAction, isLastAction);
        } else {
            int actionType = actionInfo.getPlay_type(); // 1. bpm  2. 三个一计时  0. count
            // A play type that matches no case starts nothing and leaves the previously current
            // player in place.
            switch (actionType) {
                case WorkoutInfo.DataEntity.ActionsEntity.CourseActionsEntity.AUDIO_PLAY_TYPE_COUNT:
                    currentActionAudioPlayer = countAudioPlayer;
                    countAudioPlayer.play(actionInfo, null, false,
                            0, false, false);
                    break;
                case WorkoutInfo.DataEntity.ActionsEntity.CourseActionsEntity.AUDIO_PLAY_TYPE_BPM:
                case WorkoutInfo.DataEntity.ActionsEntity.CourseActionsEntity.AUDIO_PLAY_TYPE_SILENCE:
                    currentActionAudioPlayer = bpmAudioPlayer;
                    bpmAudioPlayer.play(actionInfo, listener, false,
                            0, false, false);
                    break;
            }
        }
    }

    /**
     * Plays the named asset once through the shared SoundPool, using the current player's voice
     * folder; a load failure is only logged.
     */
    public void playWithSoundPool(String fileName) {
        try {
            currentActionAudioPlayer.playWithSoundPool(fileName, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        if (currentActionAudioPlayer != null) currentActionAudioPlayer.pause();
    }

    /**
     * Clearing the reference makes later pause and resume calls no-ops until play picks a player
     * again.
     */
    public void stop() {
        if (currentActionAudioPlayer != null) {
            currentActionAudioPlayer.stop();
            currentActionAudioPlayer = null;
        }
    }

    public void resume() {
        if (currentActionAudioPlayer != null) currentActionAudioPlayer.resume();
    }
}
