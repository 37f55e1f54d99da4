/*
 * Defines the playback contract shared by the ExoPlayer and MediaPlayer implementations and holds
 * the state they share: the Android context, the section id, the live-plus flag, the listener
 * slots and a list of stream metadata items. The constructor decides once, from the section's
 * settings, whether the section is live-plus; subclasses read that flag in prepare() to turn on
 * metadata handling. Subclasses add metadata to mData and then call sendMetadataBroadCast, which
 * broadcasts the whole list and passes the newest item to the metadata listener. Errors from
 * metadata lookups go out through sendErrorBroadCast.
 */
package com.obvizo.v2.core.common.music.player;

import android.content.Context;
import android.content.Intent;

import com.obvizo.v2.core.common.music.utils.IceCastMetadata;
import com.obvizo.v2.core.common.music.utils.MetadataList;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.io.IOException;

public abstract class GBPlayer {

	// Error types and codes passed to OnErrorListener
	static final int ERROR_TYPE_SERVER_DIED = 0;
	static final int ERROR_TYPE_UNKNOWN = 1;
	static final int ERROR_CODE_IO = 0;
	static final int ERROR_CODE_MALFORMED = 1;
	static final int ERROR_CODE_UNSUPPORTED = 2;
	static final int ERROR_CODE_TIMED_OUT = 3;
	static final int ERROR_CODE_UNKNOWN = 4;

	/**
	 * Declared to throw IOException because MediaPlayerImpl passes the URL to
	 * MediaPlayer.setDataSource.
	 */
	abstract void prepare(String path) throws IOException;


	abstract void play();

	abstract void pause();

	abstract void stop();

	abstract void reset();

	abstract void release();

	abstract long getDuration();

	abstract void seekTo(int progress);

	abstract long getCurrentPosition();

	abstract void setVolume(float volume, float volume2);



	/**
	 * Listener slots are filled by the setters below and may stay null; subclasses check most of
	 * them before calling.
	 */
	protected OnInfoListener mOnInfoListener;
	protected OnErrorListener mOnErrorListener;
	protected OnPreparedListener mOnPreparedListener;
	protected OnCompletionListener mOnCompletionListener;
	protected OnSeekCompleteListener mOnSeekCompleteListener;
	protected OnMetadataAvailableListener mOnMetadatAvailableListener;
	/**
	 * Kept up to date by MediaPlayerImpl; ExoPlayerImpl overrides isPlaying() and leaves this flag
	 * unused.
	 */
	protected boolean mIsPlaying;
	protected boolean mIsLivePlusSection;

	protected Context mContext;
	protected String mSectionId;
	protected MetadataList mData;




	GBPlayer(Context context, String sectionId) {
		mContext = context;
		mSectionId = sectionId;
		// This must come after mSectionId is assigned, because the helper looks up the settings
		// for that id.
		mIsLivePlusSection = wasCreatedFromALivePlusSection();
		// Each player instance gets its own metadata list, which lasts across repeated prepare()
		// calls.
		mData = new MetadataList(5);

	}


	public void setOnInfoListener(OnInfoListener infoListener) {
		mOnInfoListener = infoListener;
	}

	public void setOnErrorListener(OnErrorListener errorListener) {
		mOnErrorListener = errorListener;
	}

	public void setOnPreparedListener(OnPreparedListener preparedListener) {
		mOnPreparedListener = preparedListener;
	}

	public void setOnCompletionListener(OnCompletionListener completionListener) {
		mOnCompletionListener = completionListener;
	}

	public void setOnSeekCompleteListener(OnSeekCompleteListener seekCompleteListener) {
		mOnSeekCompleteListener = seekCompleteListener;
	}

	public void setOnMetadataAvailableListener(OnMetadataAvailableListener metadataAvailableListener){
		mOnMetadatAvailableListener = metadataAvailableListener;
	}

	public boolean isPlaying() {
		return mIsPlaying;
	}


	/**
	 * Nothing is sent while the list is empty. For three items the intent carries "size"=3, the
	 * items under the keys "0", "1" and "2", and "sectionId", so receivers can rebuild the list in
	 * order.
	 */
	public void sendMetadataBroadCast() {
		if (mData.size() > 0) {
			Intent intent = new Intent();
			intent.setAction("com.obvizo.v2.core.common.music.player" + ".METADATA_ACTION");
			intent.putExtra("size", mData.size());
			for (int i = 0; i < mData.size(); ++i) {
				intent.putExtra(String.valueOf(i), mData.get(i));
			}
			intent.putExtra("sectionId", mSectionId);
			mContext.sendBroadcast(intent);
			// The listener gets only the newest item, after the broadcast has been sent.
			mOnMetadatAvailableListener.onMetadataAvailable(getLatestMetadataItem());
		}
	}


	/**
	 * Unlike metadata, errors are only broadcast; no listener slot is called here.
	 */
	protected void sendErrorBroadCast(String error, boolean fatal) {
		Intent intent = new Intent();
		intent.setAction("com.obvizo.v2.core.common.music.player" + ".ERROR_ACTION");
		intent.putExtra("error", error);
		intent.putExtra("isFatal", fatal);
		intent.putExtra("sectionId", mSectionId);
		mContext.sendBroadcast(intent);
	}


	private IceCastMetadata getLatestMetadataItem() {
		return mData.getLatest();
	}

	private boolean wasCreatedFromALivePlusSection() {
		// Live-plus is true only when the service configured for this section is the LIVEPLUS
		// constant.
		return Settings.getGbsettingsSectionsService(mSectionId) == SettingsConstants.Service.LIVEPLUS;
	}

	/**
	 * Callback interfaces that each implementation fires from its own engine events, with error
	 * values taken from the constants above.
	 */
	public interface OnInfoListener {
		void onInfo(int what, int extra);
	}

	public interface OnErrorListener {
		void onError(int errorType, int errorCode);
	}

	public interface OnPreparedListener {
		void onPrepared();
	}

	public interface OnCompletionListener {
		void onCompletion();
	}

	public interface OnSeekCompleteListener {
		void onSeekComplete();
	}

	public interface OnMetadataAvailableListener{
		public void onMetadataAvailable(IceCastMetadata iceCastMetadata);
	}
}
