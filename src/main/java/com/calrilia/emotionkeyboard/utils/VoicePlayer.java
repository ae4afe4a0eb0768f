/*
 * Plays one audio file from a path through a single MediaPlayer. start loads the file and starts
 * playback synchronously. stop releases the player for good, after which pause, play and
 * playStatus do nothing or return false. Calling start after stop reaches a null player, whose
 * exception is caught, so it returns false.
 */
package com.calrilia.emotionkeyboard.utils;

import android.media.MediaPlayer;

public class VoicePlayer {

    private MediaPlayer mPlayer;
    private String path;

    public VoicePlayer(String path){
        this.path = path;
        mPlayer = new MediaPlayer();
    }

    public boolean start(){
        try{
            // Any failure, such as a bad path or a second start on an already loaded player, is
            // swallowed and reported only as false.
            mPlayer.setDataSource(path);
            mPlayer.prepare();
            mPlayer.start();
            return true;
        }catch (Exception e){

        }
        return false;
    }

    public boolean stop(){
        if (mPlayer != null){
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        // This returns false whether or not a player was released.
        return false;
    }

    public boolean playStatus(){
        if (mPlayer!=null){
            return mPlayer.isPlaying();
        }else{
            return false;
        }
    }

    public void pause(){
        if (mPlayer!=null){
            mPlayer.pause();
        }
    }

    public void play(){
        if (mPlayer!=null){
            mPlayer.start();
        }
    }
}
