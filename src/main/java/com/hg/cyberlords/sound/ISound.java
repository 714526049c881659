package com.hg.cyberlords.sound;

/**
 * The sound engine behind Sound; AndroidSound plays the sound table with MediaPlayers.
 */
public interface ISound {

	public void loadSounds();

	public void mute();

	public void play(int id);

	public void prefetch(int id);

	public void resume();

	public void stop(int id);

	public void updateOptions();

	public void updateOptionsVolume(int type, int volume);

	public void updateVolume(int id, float volume);
}
