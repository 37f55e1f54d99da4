/*
 * Adapts ExoPlayer's SimpleExoPlayer to the GBPlayer playback API. The constructor builds the
 * player with an adaptive track selector and registers this object as its event listener.
 * prepare() chooses a data source factory; for live-plus sections it uses an IceCast factory whose
 * metadata callbacks run an ItunesQueryTask and push the result into the shared mData list and out
 * as broadcasts. buildMediaSource() then picks a DASH, SmoothStreaming, HLS or plain extractor
 * source from the URI. A private mState value is set by the control methods, and
 * onPlayerStateChanged reads it to decide which GBPlayer listener to fire.
 */
package com.obvizo.v2.core.common.music.player;

import android.content.Context;
import android.net.Uri;

import com.obvizo.v2.core.common.music.utils.IMetadataListener;
import com.obvizo.v2.core.common.music.utils.IceCastHttpDataSourceFactory;
import com.obvizo.v2.core.common.music.utils.ItunesQueryTask;
import com.obvizo.v2.core.common.music.utils.MetadataList;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

/**
 * isPlaying() is overridden here to read mState, so the base class's mIsPlaying flag is not used
 * by this player.
 */
public class ExoPlayerImpl extends GBPlayer implements Player.EventListener {

	private static final String TAG = ExoPlayerImpl.class.getSimpleName();

	// Internal playback states tracked in mState
	private static final int STATE_PREPARING = 0;
	private static final int STATE_SEEKING = 1;
	private static final int STATE_READY = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_STOPPED = 5;
	private static final int STATE_RESET = 6;
	private static final int STATE_ERROR = 7;

	/**
	 * Created once in the constructor and used until release(); after release() it cannot be
	 * prepared again.
	 */
	private SimpleExoPlayer mExoplayer;
	/**
	 * Written by every control method and read in onPlayerStateChanged, so ExoPlayer's READY and
	 * ENDED events are told apart by what this class last asked for.
	 */
	private int mState;
	/**
	 * Holds the state from before the first seek of a run; it is not overwritten while a seek is
	 * still pending.
	 */
	private int mStateBeforeSeek;

	ExoPlayerImpl(Context context, String sectionId) {
		// The base class keeps the application context for data sources and broadcasts; the player
		// below is still built from the caller's context.
		super(context.getApplicationContext(), sectionId);

		// 1. Create a default TrackSelector
		BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
		// The adaptive selector uses the bandwidth meter's estimates to choose between track
		// variants.
		TrackSelection.Factory videoTrackSelectionFactory =	new AdaptiveTrackSelection.Factory(bandwidthMeter);
		TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

		// 2. Create the player
		mExoplayer = ExoPlayerFactory.newSimpleInstance(context, trackSelector);

		// 3. Set the listener
		mExoplayer.addListener(this);
	}

	@Override
	void prepare(String url) {
	    // Set before the source is prepared so that the first STATE_READY event is recognised as
	    // the end of preparation and not as a finished seek.
	    mState = STATE_PREPARING;

		DataSource.Factory mediaDataSourceFactory;
		Uri uri = Uri.parse(url);

		// mIsLivePlusSection comes from the section's service setting, read once in the GBPlayer
		// constructor.
		if (mIsLivePlusSection) {

			IceCastHttpDataSourceFactory.Builder httpDataFactoryBuilder = new IceCastHttpDataSourceFactory.Builder(Utils.getUserAgent(mContext));

			// The outer listener gets raw stream metadata; its latest item is passed to an
			// ItunesQueryTask, whose own listener stores the first result in mData and broadcasts
			// the list.
			IceCastHttpDataSourceFactory mHttpDataSourceFactory =
					httpDataFactoryBuilder.setIcyMetadataChangeListener(new IMetadataListener() {
						@Override
						public void onIceCastMetadata(MetadataList metadataList) {
							GBLog.i(TAG, "Metadata");
							((ItunesQueryTask) new ItunesQueryTask(metadataList.getLatest()).execute()).setMetadataListener(new IMetadataListener() {
								@Override
								public void onIceCastMetadata(MetadataList metadataList) {
									// This adds to the same mData list that sendMetadataBroadCast
									// reads and that prepare passes back into the factory below.
									mData.add(metadataList.getFirst());
									sendMetadataBroadCast();
								}

								@Override
								public void onError(String message, boolean isFatal) {
									sendErrorBroadCast(message, isFatal);
								}
							});
						}

						@Override
						public void onError(String message, boolean isFatal) {
							sendErrorBroadCast(message, isFatal);
						}
					}).setLastMetadataInstance(mData.getLatest()).build();
			mediaDataSourceFactory = mHttpDataSourceFactory;
		} else {
			BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
			mediaDataSourceFactory = new DefaultDataSourceFactory(mContext, Utils.getUserAgent(mContext), bandwidthMeter);
		}

		MediaSource mediaSource;
		// buildMediaSource throws for an unrecognised content type. It is reported as
		// ERROR_TYPE_UNKNOWN and ERROR_CODE_UNKNOWN, the player is left unprepared, and mState
		// stays STATE_PREPARING.
		try {
			mediaSource = buildMediaSource(uri, mediaDataSourceFactory);
		} catch (Exception e) {
			if (mOnErrorListener != null) {
				mOnErrorListener.onError(ERROR_TYPE_UNKNOWN, ERROR_CODE_UNKNOWN);
			}
			return;
		}


		mExoplayer.prepare(mediaSource);
		// Playback then begins on its own once enough data is buffered, with no separate call to
		// play().
		mExoplayer.setPlayWhenReady(true);

		GBLog.i(TAG, "Prepare");

	}

	@Override
	void play() {
	    // mState becomes STATE_PLAYING at once, before ExoPlayer has actually resumed; isPlaying()
	    // reflects the request, not the audio.
	    mState = STATE_PLAYING;
		mExoplayer.setPlayWhenReady(true);
	}

	@Override
	void pause() {
	    mState = STATE_PAUSED;
		mExoplayer.setPlayWhenReady(false);
	}

	@Override
	void stop() {
	    mState = STATE_STOPPED;
		mExoplayer.stop();
	}

	@Override
	void reset() {
	    mState = STATE_RESET;
	    // Rewinds to the start before stopping, so that the player is back at position zero.
	    mExoplayer.seekTo(0);
		mExoplayer.stop();
	}

	@Override
	void release() {
	    // Uses the same STATE_RESET value as reset(); ExoPlayer itself cannot be used after
	    // release().
	    mState = STATE_RESET;
		mExoplayer.release();
	}

	@Override
	long getDuration() {
		// Returns ExoPlayer's C.TIME_UNSET when the duration is unknown, as with live streams, so
		// callers must not treat the value as a length.
		return mExoplayer.getDuration();
	}

	@Override
	void seekTo(int progress) {
	    // For example, while playing, seekTo(5000) stores STATE_PLAYING; a second seekTo before
	    // READY keeps it. When READY arrives the state returns to STATE_PLAYING. From STATE_PAUSED
	    // it becomes STATE_READY instead.
	    if (mState != STATE_SEEKING) {
	        mStateBeforeSeek = mState;
	    }
	    mState = STATE_SEEKING;
		mExoplayer.seekTo(progress);
	}

	@Override
	long getCurrentPosition() {
		return mExoplayer.getCurrentPosition();
	}

	@Override
	void setVolume(float volume1, float volume2) {
		// ExoPlayer has a single volume, so only the first argument is applied.
		mExoplayer.setVolume(volume1);
	}

	@Override
	public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
		GBLog.i(TAG, "onTimelineChanged");
	}

	@Override
	public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
		GBLog.i(TAG, "onTracksChanged");
	}

	@Override
	public void onLoadingChanged(boolean isLoading) {
		GBLog.i(TAG,"onLoadingChanged");
	}

	@Override
	public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
		GBLog.i(TAG, "onPlayerStateChanged");
        // Completion is reported only if the stream ended while this class believed it was playing
        // and playWhenReady was still set. Without a completion listener, mState stays
        // STATE_PLAYING.
        if (playbackState == Player.STATE_ENDED && mState == STATE_PLAYING && playWhenReady) {
            if (mOnCompletionListener != null) {
            	mState = STATE_STOPPED;
                mOnCompletionListener.onCompletion();
                return;
            }
        }
        // Each branch changes mState only when its listener exists. Without one the state is kept,
        // and a later READY event can match the same branch again.
        if (playbackState == Player.STATE_READY && mState == STATE_PREPARING) {
            if (mOnPreparedListener != null) {
            	mState = STATE_READY;
                mOnPreparedListener.onPrepared();
                return;
            }
        }
        // For example, with mStateBeforeSeek equal to STATE_PAUSED, a finished seek leaves mState
        // at STATE_READY.
        if (playbackState == Player.STATE_READY && mState == STATE_SEEKING) {
            if (mOnSeekCompleteListener != null) {
            	mState = mStateBeforeSeek == STATE_PLAYING ? STATE_PLAYING : STATE_READY;
                mOnSeekCompleteListener.onSeekComplete();
            }
        }
    }

	@Override
	public void onRepeatModeChanged(int repeatMode) {
		GBLog.i(TAG, "onRepeatModeChanged");
	}

	@Override
	public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
		GBLog.i(TAG, "onShuffleModeEnabledChanged");
	}


	@Override
	public void onPlayerError(ExoPlaybackException error) {
		GBLog.i(TAG, "onPlayerError");
        // ExoPlayer's error details are not mapped, so every playback failure reaches the listener
        // as an unknown type and code.
        mState = STATE_ERROR;
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(ERROR_TYPE_UNKNOWN, ERROR_CODE_UNKNOWN);
        }
	}

	@Override
	public void onPositionDiscontinuity(int reason) {
		GBLog.i(TAG, "onPositionDiscontinuity");
	}

	@Override
	public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
		GBLog.i(TAG, "onPlaybackParametersChanged");
	}

	@Override
	public void onSeekProcessed() {
		GBLog.i(TAG, "onSeekProcessed");
	}

	@Override
	public boolean isPlaying() {
		// A state-based check: true from play() until pause, stop, a completed track, an error, or
		// a seek that did not start from playing.
		return mState == STATE_PLAYING;
	}

	private MediaSource buildMediaSource(Uri uri, DataSource.Factory mediaDataSourceFactory) {
		// ExoPlayer infers the type from the URI path extension. For example, ".m3u8" maps to HLS,
		// ".mpd" to DASH, and a plain stream URL with no such extension to TYPE_OTHER, which uses
		// the extractor source.
		int type = Util.inferContentType(uri, null);
		switch (type) {
			case C.TYPE_DASH:
				return new DashMediaSource.Factory(
						new DefaultDashChunkSource.Factory(mediaDataSourceFactory), mediaDataSourceFactory)
						.createMediaSource(uri);
			case C.TYPE_SS:
				return new SsMediaSource.Factory(
						new DefaultSsChunkSource.Factory(mediaDataSourceFactory), mediaDataSourceFactory)
						.createMediaSource(uri);
			case C.TYPE_HLS:
				return new HlsMediaSource.Factory(mediaDataSourceFactory)
						.createMediaSource(uri);
			case C.TYPE_OTHER:
				return new ExtractorMediaSource.Factory(mediaDataSourceFactory)
						.createMediaSource(uri);
			default: {
				// Thrown for any type without a case above; prepare() catches it and reports an
				// error.
				throw new IllegalStateException("Unsupported type: " + type);
			}
		}
	}

}
