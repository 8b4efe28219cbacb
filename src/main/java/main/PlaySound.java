/*
 * Plays a sound file on a javax.sound Clip as soon as it is constructed, with a loop count and a
 * master gain taken from a linear level. On macOS with a known parent directory, the path is
 * resolved inside the application bundle. As its own LineListener it rewinds the clip when it
 * stops and tells SettingMHSX2 that play has ended; stopAlarmSound stops and closes the clip.
 */
package main;

import java.io.File;
import java.util.Date;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

public class PlaySound implements LineListener {

	private boolean	debug = true;
	private	String	soundPath = "";
	private	Clip	clip;
	private	double	level;

	public	PlaySound( String soundPath, int loopCount, double level ){
		this.soundPath = soundPath;
		this.level = level;
		play( soundPath,loopCount );
	}

	public void stopAlarmSound(){
		if ( clip != null ){
			clip.stop();
			clip.close();
		}
		// The reference is dropped only when SettingMHSX2 reports that play has ended.
		if ( clip != null && SettingMHSX2.isRecSoundPlayEnd() == true ){
			clip = null;
		}
	}

	private	void	play( String soundFile,int loop){
		try {
			String tmpPath = "/SettingMHSX2.app/Contents/Resources/java/";
			// Other systems use soundFile exactly as given, relative to the working directory.
			if ( SettingMHSX2.osName.equals( SettingMHSX2.macOs ) ){
				if ( SettingMHSX2.fileParentDirectory != null )
					soundFile = SettingMHSX2.fileParentDirectory + tmpPath + soundFile;
			}
			clip = AudioSystem.getClip();
			File file = new File( soundFile );
			if ( debug ) System.out.println("Name=" + soundFile);
			AudioInputStream audioInputStream = AudioSystem.getAudioInputStream( file );
			clip.addLineListener( this );
			clip.open(audioInputStream);

			if ( debug ) System.out.println("Format=" + audioInputStream.getFormat().toString() + " length=" + audioInputStream.getFrameLength() + " msec=" + (clip.getMicrosecondLength()/1000.0) );
			audioInputStream.close();		// 音はクリップに読み込み済み

			FloatControl cl = (FloatControl)clip.getControl(FloatControl.Type.MASTER_GAIN);
			// The linear level is converted to decibels: 1.0 gives 0 dB and 0.5 gives about -6.02
			// dB. A result outside the control's range throws, and the catch below closes the clip.
			cl.setValue( 20 * (float)Math.log10(level) );

	        // The clip loops back this many times, so 0 plays once and 1 plays twice.
	        clip.loop(loop);

			clip.start();
			if ( debug ) System.out.println(String.format("%1$tH%1$tM%1$tS.%1$TL Play start " + soundPath, new Date()));
		} catch (Exception e) {
			e.printStackTrace();
			if ( clip != null ) clip.close();		// 再生できないクリップは開いたままにしない
		}
	}
    @Override
    public void update(LineEvent event) {
        if (event.getType() == LineEvent.Type.STOP) {
			if ( debug ) System.out.println(String.format("%1$tH%1$tM%1$tS.%1$TL Play end", new Date()));
    		Clip line = (Clip)event.getSource();
    		line.stop();
    		// Rewinding to frame 0 lets the same clip start again from the beginning.
    		line.setFramePosition(0);
    		SettingMHSX2.recSoundPlayEnd();
        }
    }
}
