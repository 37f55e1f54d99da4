package com.obvizo.v2.core.common.music

import android.content.ComponentName
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.music.sleepmode.store.SleepModeStoreDispatcher
import com.obvizo.v2.core.common.music.utils.MetadataBroadcastReceiver
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.SoundStatsUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

import kotlin.math.roundToInt

object GBSoundPlayerManager {

    //    Component
    const val TAG = "GBSoundPlayerManager"
    private var sysMediaController : MediaControllerCompat? = null
    private var sysMediaBrowser : MediaBrowserCompat? = null
    private var sysMediaSession : MediaSessionCompat? = null

    //  Player state Data
    private var isInitialized = false
    internal val playerStateData = MutableLiveData<PlayerState>()
    private val currentSoundPositionMillis = MutableLiveData<Long>()
    val playerStateLiveData : LiveData<PlayerState> get() = playerStateData
    fun getCurrentSoundPositionMillis() : LiveData<Long> = currentSoundPositionMillis
    private val timerProgressHandler = TimeProgressHandler()
    private var lastProgressEvent : EventProgressTriggers? =null
    private var nextProgressEvent : EventProgressTriggers? =null
    private var percentagePlayed = 0

    //Play the pending sound once the manager is initialized
    private var tempPlaySoundAfterInit = false

    //Listnener for events will be dispatched thru this observable
    private val soundEventDispatcher = MutableLiveData<SoundEventData>()
    val soundEventDispatcherLiveData : LiveData<SoundEventData>
        get()= soundEventDispatcher

    init {
        updatePlayerStateData(PlayerState())
        currentSoundPositionMillis.value = 0
        soundEventDispatcher.value = SoundEventData(SoundEventType.NOTHING_PLAYING)
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    //  Manager initialization
    ////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Media Browser is responsible for get access to transport controllers and controlers.
     */
    private val mediaBrowserConnectionCallback = object : MediaBrowserCompat.ConnectionCallback(){

        /**
         * Callback triggered when the Media Browser is initiliazed
         */
        override fun onConnected() {
            super.onConnected()
            // The token is present once the connection succeeds, so the non-null assertion holds
            // here.
            initMediaController(sysMediaBrowser?.sessionToken!!)
        }

        /**
         * Callback triggered when the connection of the mediabrowser is suspended
         */
        override fun onConnectionSuspended() {
            super.onConnectionSuspended()
        }

        /**
         * Callback triggered when Initiliazation of the Media Browser fails
         */
        override fun onConnectionFailed() {
            super.onConnectionFailed()
            GBLog.e(TAG,"Something happened on connecting the MediaBrowserConnection")
            sysMediaBrowser = null
        }
    }
    private var metadataBroadcastReceiver : MetadataBroadcastReceiver? = null

    /**
     * Media Controller is responsible for to send command Callbacks for the MediaSession
     */
    private val mediaControllerCallback = object : MediaControllerCompat.Callback(){

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            super.onPlaybackStateChanged(state)
            when(state?.state){
                PlaybackStateCompat.STATE_PLAYING -> updatePlayerStatus(PlayerStatus.PLAYING)
                PlaybackStateCompat.STATE_PAUSED -> updatePlayerStatus(PlayerStatus.PAUSED)
                PlaybackStateCompat.STATE_STOPPED -> updatePlayerStatus(PlayerStatus.STOPPED)
                PlaybackStateCompat.STATE_BUFFERING -> updatePlayerStatus(PlayerStatus.LOADING)
            }
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            super.onMetadataChanged(metadata)
            val title = metadata!!.bundle.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
            val mediaId = metadata.bundle.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
            val duration = metadata.bundle.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
            updateDurationCurrentSound(duration)

            if(mediaId != null){
                updateCurrentSoundId(mediaId)
            }

            //Start getting other properties for putting into metaDataState
            val newMetadata = playerStateLiveData.value?.metadata ?: hashMapOf()
            title?.run {
                newMetadata[METADATA_TITLE_SONG] = this
            }

            updateMetaDataState(newMetadata)
            GBLog.d(TAG,"onMetadataChanged: Title: $title mediaId: $mediaId duration: $duration")
        }

        //Not implemented callbacks yet
        override fun onAudioInfoChanged(info: MediaControllerCompat.PlaybackInfo?) {
            super.onAudioInfoChanged(info)
        }

        override fun onQueueChanged(queue: MutableList<MediaSessionCompat.QueueItem>?) {
            super.onQueueChanged(queue)
        }

        override fun onQueueTitleChanged(title: CharSequence?) {
            super.onQueueTitleChanged(title)
        }
    }

    /**
     * Called to initiate the audio module.
     * Required to be initiliazed first so the Audio module can start to be used
     * It will initialize the MediaBrowser and the MediaController
     */
    fun initManager(){

        // Also returns while a connection is still in progress, since the browser is set before it
        // connects.
        if(isInitialized || sysMediaBrowser != null){
            return
        }

        //Initialize a sysmediasession since we need to pass it to the media controller
        sysMediaSession = MediaSessionCompat(GBApplication.getAppContext(), TAG)
        // A session-local controller is set up early so the callback is registered before the
        // service session is reached.
        sysMediaController = MediaControllerCompat(GBApplication.getAppContext(), sysMediaSession!!)
        sysMediaController?.registerCallback(mediaControllerCallback)

        sysMediaBrowser = MediaBrowserCompat(
            GBApplication.getAppContext(),
            ComponentName(GBApplication.getAppContext(),MusicService::class.java),
            mediaBrowserConnectionCallback,
            null).apply {
                // Connection is asynchronous; onConnected later swaps in the service controller.
                connect()
        }
    }

    /**
     * Initializing Media Controller when the MediaBrowser has been initialized.
     */
    private fun initMediaController(token: MediaSessionCompat.Token){
        // The session-local controller from initManager is replaced by one bound to the
        // MusicService token, so its callback is moved to avoid two registrations.
        sysMediaController?.unregisterCallback(mediaControllerCallback)
        sysMediaController = MediaControllerCompat(GBApplication.getAppContext(),token).apply {
            registerCallback(mediaControllerCallback)
        }
        // Marked initialized only here, after the browser connects, so play() calls before that
        // keep deferring through tempPlaySoundAfterInit.
        isInitialized = true

        //Check if we have a pending sound to be played
        val state = playerStateData.value
        // A pending play goes ahead only when init was requested by a play, a playlist id is set
        // and the playing id is found in the playlist.
        if(tempPlaySoundAfterInit && state != null && !state.playlistId.isNullOrEmpty() && getCurrentSoundPlaying() != null){
            play(getCurrentSoundPlaying()?.id)
        }
    }


    /////////////////////////////////////////////////////////////////////////////////////////////
    //  Playlist, sound and metadata informations
    ////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * IMPORTANT NOTE: Always use this method to add a new playlist, or else the changes will not reflect in the state.
     */
    fun addPlaylistSounds(sectionId:String?, playlistId:String?, listSounds : List<PlayerSound>?, playSoundId:String?, replacePlaylist:Boolean, isBookmark : Boolean){
        // Unregister any previous Icecast metadata receiver
        unregisterIcecastMetadatReceiver()

        // Relies on the init block having set a state, so the value is never null here.
        val newPlayerStateData = playerStateData.value?.copy()!!
        //Initializing the UI if the playlistSectionId and sectionId is different
        val differentSectionIdFromTransversalPlayer = sectionId != newPlayerStateData.sectionId
        // Initialize the playlist
        if(playlistId != newPlayerStateData.playlistId) {
            newPlayerStateData.playlistId = playlistId
            newPlayerStateData.sectionId = sectionId

            if(listSounds != null) {
                if(replacePlaylist) {
                    newPlayerStateData.currentPlaylist.value = ArrayList(listSounds)
                    // Cleared so that setting playingSoundId next counts as a fresh sound change
                    // instead of a switch from the old one.
                    newPlayerStateData.playingSoundId = null
                } else
                    newPlayerStateData.currentPlaylist.value!!.addAll(listSounds)
            }else if(replacePlaylist){
                newPlayerStateData.currentPlaylist.value = arrayListOf()
            }

            newPlayerStateData.metadata.clear()
            newPlayerStateData.status = PlayerStatus.STOPPED
            // Set after the list change, overriding the reset made above when replacing.
            newPlayerStateData.playingSoundId = playSoundId
            newPlayerStateData.isFromBookmark = isBookmark

            // Add into the updateState
            this.updatePlayerStateData(newPlayerStateData)


            // The playlist and section ids are sent to the MediaSession through the custom Action.
            sysMediaController?.transportControls?.sendCustomAction(
                "ACTION_SEND_PLAYLIST",
                getBundleForMusicService())


            if(differentSectionIdFromTransversalPlayer){
                initTransversalPlayerUI()
            }
        }
    }

    fun getCurrentSoundIndex() : Int{
        val currentState = playerStateLiveData.value!!
        currentState.playingSoundId?.run {
            // Returns -1 when the playing id is missing from the list, and 0 when no sound is
            // selected.
            return currentState.currentPlaylist.value!!.indexOfFirst { it.id == this  }
        }
        // With no selection, index 0 makes nextSound play the second entry and previousSound the
        // last.
        return 0
    }

    fun updatePlaylistSounds(listSounds : ArrayList<PlayerSound>){
        val previousPlayerstate = playerStateLiveData.value!!.copy()
        previousPlayerstate.currentPlaylist.value = listSounds
        this.playerStateData.value = previousPlayerstate
    }

    /**
     * Called from [addPlaylistSounds] when the section changes.
     * Only reads the section id of the current state.
     */
    private fun initTransversalPlayerUI(){
        val sound = playerStateData.value
        sound?.sectionId?.run {
        }
    }


    private fun getBundleForMusicService() : Bundle{
        val currentPlayerState = this.playerStateData.value!!
        val data = Bundle()
        //ArrayList of sound ids that are related to the playlist
        if(getPlaylistSoundIds().isNotEmpty()){
            data.putStringArrayList("BUNDLE_PLAYLIST_TRACKS_IDS",getPlaylistSoundIds())
        }
        data.putString("BUNDLE_SECTION_ID",currentPlayerState.sectionId)
        data.putString("BUNDLE_PLAYLIST_ID",currentPlayerState.playlistId)
        getCurrentSoundPlaying()?.run {
            data.putString("BUNDLE_MEDIA_ID",this.id)
        }
        data.putBoolean("BUNDLE_IS_BOOKMARK",currentPlayerState.isFromBookmark)
        data.putBoolean("BUNDLE_IS_PLAYLIST_LOOP",currentPlayerState.options.loop)
        return data
    }

    fun getPlaylistSoundIds(): ArrayList<String>{
        val ids = arrayListOf<String>()
        playerStateData.value?.currentPlaylist?.value!!.forEach { ids.add(it.id) }
        return ids
    }




    /////////////////////////////////////////////////////////////////////////////////////////////
    //  Methods for a player
    ////////////////////////////////////////////////////////////////////////////////////////////

    fun playLivePlaylist(sectionId: String,playlistId:String?){
        playPlaylist(sectionId,playlistId,GBSoundDataParser.createLiveRadioPlaylist(sectionId),sectionId)
        val gbService = Settings.getGbsettingsSectionsService(sectionId)
        if(gbService != null && gbService == SettingsConstants.Service.LIVEPLUS){
            registerIcecastMetadatReceiver()
        }
    }


    /**
     * Plays a new playlist, replacing the current one, so the player state information
     * will be reset and will be replaced by a new one
     */
    fun playPlaylist(sectionId:String?,playlistId:String?,listSounds : List<PlayerSound>?,playSoundId:String?,isFromBookmark:Boolean=false){
        //Stop the sleep timer when a different, non live, playlist starts
        if(playlistId != playerStateData.value?.playlistId && Settings.getGbsettingsSectionsService(sectionId) != SettingsConstants.Service.LIVEPLUS) {
            SleepModeStoreDispatcher.stopTimer()
        }

        //Adding complete playlist
        this.addPlaylistSounds(sectionId,playlistId,listSounds,playSoundId,true,isFromBookmark)

        val isAutoPlayActivated = Settings.getGbsettingsSectionDetailautoplay(sectionId)
        if(isAutoPlayActivated) {
            // Loop only applies while autoplay is on; otherwise it is forced off.
            updateCurrentPlayListOptions(isAutoPlayActivated,Settings.getGbsettingsSectionDetailloop(sectionId))
        }else{
            updateCurrentPlayListOptions(isAutoPlayActivated,false)
        }

        // We can start a process to play the sound that was passed
        if(!isInitialized) {
            tempPlaySoundAfterInit = true
            initManager()
        }else{

            // If the user select the sound that is currently playing, we will consider that as pause or resume
            val currentSound = getCurrentSoundPlaying()
            // Choosing the sound already loaded toggles pause or resume instead of restarting it;
            // a stopped player always restarts it.
            if(currentSound?.id == playSoundId && playerStateData.value?.status != PlayerStatus.STOPPED){
                GBLog.d(TAG,"Tried to play the same sound that is currently playing, so was considered the intention of pausing the sound")
                when(playerStateData.value?.status){
                    PlayerStatus.PLAYING -> pause()
                    PlayerStatus.PAUSED -> resume()
                    else -> play(playSoundId)
                }
                return
            }
            play(playSoundId)
        }
    }

    /**
     * Plays the current playlist only
     * If there is no sound in the playlist stored, an error is logged
     * If [isFromBookmark] is true, the sound change is dispatched as coming from the transversal player
     */
    fun play(soundId : String?,isFromBookmark:Boolean = false){
        if(isInitialized) {
            val currentPlayerStateData = playerStateData.value
            // A live stream may play with an empty list, any other stream needs at least one
            // sound.
            if (currentPlayerStateData != null && (currentPlayerStateData.currentPlaylist.value!!.isNotEmpty() || currentPlayerStateData.soundStreamType == SoundStreamType.LIVE)) {
                val newCurrentPlayState = currentPlayerStateData.copy()
                newCurrentPlayState.playingSoundId = soundId
                newCurrentPlayState.status = PlayerStatus.LOADING
                updatePlayerStateData(newCurrentPlayState, isFromBookmark)

                // Live streams go straight to playFromMediaId; other sounds are sent as a playlist
                // and progress tracking is reset to zero.
                if(this.getCurrentSoundPlaying()?.soundStreamType == SoundStreamType.LIVE) {
                    sysMediaController?.transportControls?.playFromMediaId(soundId, getBundleForMusicService())
                    StatsManager.getInstance().trackEventCustomParams(
                        "live_start",
                        SoundStatsUtils.buildLivePlusSoundEvent(this.playerStateData.value?.sectionId)
                    )

                }else{
                    sysMediaController?.transportControls?.sendCustomAction(
                        "ACTION_SEND_PLAYLIST",
                        getBundleForMusicService()
                    )
                    currentSoundPositionMillis.postValue(0)
                    updateProgressEvent(0)
                    // Cleared so that the ZERO bucket on the next tick logs an audio_start.
                    lastProgressEvent = null

                }
            } else {
                GBLog.e(TAG, "You tried to play a song, but the playlist is empty")
            }
        }else{
            tempPlaySoundAfterInit = true
            initManager()
        }
    }

    /**
     * Plays a sound by index from the playlist
     */
    fun playByIndex(index : Int,isFromBookmark:Boolean = false){
        val currentState = this.playerStateLiveData.value!!
        // Negative indexes are not filtered here and would throw on the list access.
        if(currentState.currentPlaylist.value!!.size > index){
            val newSoundIdToBePlayed = currentState.currentPlaylist.value!![index]
            if(newSoundIdToBePlayed.id != getCurrentSoundPlaying()?.id){
                play(newSoundIdToBePlayed.id,isFromBookmark)
            }else{
                // Re-picking the loaded sound emits the change event and its current status again
                // without restarting playback.
                soundEventDispatcher.value = SoundEventData(SoundEventType.SOUND_CHANGED,currentState.playingSoundId)
                when(currentState.status){
                    PlayerStatus.PAUSED -> soundEventDispatcher.value = SoundEventData(SoundEventType.SOUND_PAUSED,currentState.playingSoundId)
                    PlayerStatus.STOPPED -> soundEventDispatcher.value = SoundEventData(SoundEventType.NOTHING_PLAYING)
                    PlayerStatus.PLAYING -> soundEventDispatcher.value = SoundEventData(SoundEventType.SOUND_PLAYING,currentState.playingSoundId)
                    PlayerStatus.LOADING -> soundEventDispatcher.value = SoundEventData(SoundEventType.SOUND_LOADING,currentState.playingSoundId)
                }
            }

        }else{
            GBLog.e(TAG,"Tried to run the on index $index but was not found")
        }
    }

    /**
     * Plays a sound by index from the playlist.
     * It will check if the playlistId and section is from the same playlist. If is differents, then the playlist will be replaced.
     */
    fun playByIndexPlaylist(index : Int, sectionId:String?,playlistId:String?,listSounds : List<PlayerSound>?,isFromBookmark : Boolean){
        var indexToBePlayed = index
        val currentState = this.playerStateLiveData.value!!
        // An empty current list also counts as a different playlist, so the given list is loaded.
        if(playlistId != currentState.playlistId || currentState.currentPlaylist.value.isNullOrEmpty()){
            //They didnt match so we need to add the new playlist..
            if(listSounds.isNullOrEmpty())
                return
            // Out of range indexes fall back to the first sound when a new list is loaded.
            if(index < 0 || index >= listSounds.size ) {
                indexToBePlayed = 0
            }
            playPlaylist(sectionId,playlistId,listSounds,listSounds[indexToBePlayed].id,isFromBookmark)
        }else{
            //So lets handle playing the current the sound by index since the playlist has not changed
            playByIndex(index)
        }

    }

    /**
     * Returns the current sound playing.
     * If there is no sound playing, so it will return null
     */
    fun getCurrentSoundPlaying() : PlayerSound? {
        val currentState = this.playerStateLiveData.value!!
        // Returns null when no id is set or the id is not in the list.
        currentState.playingSoundId?.run {
            val playlist = currentState.currentPlaylist.value!!
            for(sound in playlist){
                if(sound.id == currentState.playingSoundId)
                    return sound
            }
            return null
        } ?: return null
    }

    /**
     * Check if the current sound is the last sound in the playlist
     */
    fun isOnLastSound() : Boolean{
        val currentState = this.playerStateLiveData.value!!
        val indexOfCurrentSound = getCurrentSoundIndex()
        // An empty playlist with no selection gives 0 == -1, so false.
        return indexOfCurrentSound == currentState.currentPlaylist.value!!.size - 1
    }

    fun isPlayingSound() : Boolean{
        val currentState = this.playerStateLiveData.value!!

        return currentState.status == PlayerStatus.PLAYING
    }

    fun resume(){
        sysMediaController?.transportControls?.play()

        getCurrentSoundPlaying()?.run {
            if(soundStreamType == SoundStreamType.SOUND){
               val millis =  (getCurrentSoundPositionMillis().value ?: 0)
                val percentagePlayed = calculateSoundPlayedPercentage(millis,this).toInt()
                StatsManager.getInstance().trackEventCustomParams(
                    "audio_start",
                    SoundStatsUtils.buildAudioStatusLog(this, TimeUnit.MILLISECONDS.toSeconds(millis).toString(),percentagePlayed.toString(),TimeUnit.MILLISECONDS.toSeconds(duration).toString())
                )
            }else{
                StatsManager.getInstance().trackEventCustomParams(
                    "live_start",
                    SoundStatsUtils.buildLivePlusSoundEvent(this@GBSoundPlayerManager.playerStateData.value?.sectionId)
                )
            }
        }
    }

    fun pause(){
        // Only a playing player is paused; a loading one ignores the request and logs nothing.
        if(playerStateData.value?.status == PlayerStatus.PLAYING) {
            sysMediaController?.transportControls?.pause()

            getCurrentSoundPlaying()?.run {
                if(soundStreamType == SoundStreamType.SOUND){
                    val millis =  (getCurrentSoundPositionMillis().value ?: 0)
                    val percentagePlayed = calculateSoundPlayedPercentage(millis,this).toInt()
                    StatsManager.getInstance().trackEventCustomParams(
                        "audio_pause",
                        SoundStatsUtils.buildAudioStatusLog(this, TimeUnit.MILLISECONDS.toSeconds(millis).toString(),percentagePlayed.toString(),TimeUnit.MILLISECONDS.toSeconds(duration).toString())
                    )
                }else{
                    StatsManager.getInstance().trackEventCustomParams(
                        "live_pause",
                        SoundStatsUtils.buildLivePlusSoundEvent(this@GBSoundPlayerManager.playerStateData.value?.sectionId)
                    )
                }
            }
        }
    }

    /**
     * Will change the controller
     */
    fun playNextSound(sectionId:String?,playlistId:String?,listSounds : List<PlayerSound>?,playSoundId:String?, replacePlaylist:Boolean) {
        // When there is no playlist, the given one is loaded and then advanced once, so playback
        // starts one after playSoundId.
        if(!nextSound()) {
            playPlaylist(sectionId,playlistId,listSounds,playSoundId,replacePlaylist)
            nextSound()
        }
    }


    /**
     * Plays the next sound.
     * If the current sound is the last in the playlist, so the first sound of the playlist will be played instead.
     */
    fun nextSound() : Boolean {
        val currentState = this.playerStateLiveData.value
        if(currentState != null && !currentState.currentPlaylist.value.isNullOrEmpty()) {
            val positionNextSound = this.getCurrentSoundIndex() + 1
            // Past the last index wraps to the first sound, and -1 from a missing id gives index
            // 0.
            val newSound = if(positionNextSound > currentState.currentPlaylist.value!!.lastIndex) currentState.currentPlaylist.value!!.first() else currentState.currentPlaylist.value!![positionNextSound]
            play(newSound.id)
            return true
        }
        return false
    }


    /**
     * Will change the controller
     */
    fun playPreviousSound(sectionId:String?,playlistId:String?,listSounds : List<PlayerSound>?,playSoundId:String?, replacePlaylist:Boolean) {
        if(!previousSound()) {
            playPlaylist(sectionId,playlistId,listSounds,playSoundId,replacePlaylist)
            previousSound()
        }
    }


    /**
     * Plays the previous sound.
     * If there is no sound to play, nothing will happen
     */
    fun previousSound() : Boolean {
        val currentState = this.playerStateLiveData.value!!
        if(!currentState.currentPlaylist.value.isNullOrEmpty()) {
            val positionNextSound = this.getCurrentSoundIndex() - 1
            // Before the first sound wraps to the last.
            val newSound = if(positionNextSound < 0) currentState.currentPlaylist.value!!.last() else currentState.currentPlaylist.value!![positionNextSound]
            play(newSound.id)
            return true
        }
        return false
    }

    /**
     * Stop the player and reset the state
     */
    fun stop(){
        if(playerStateData.value != null
            && playerStateData.value?.status != PlayerStatus.STOPPED){

            getCurrentSoundPlaying()?.run {
                if(soundStreamType == SoundStreamType.LIVE){
                    StatsManager.getInstance().trackEventCustomParams(
                        "live_pause",
                        SoundStatsUtils.buildLivePlusSoundEvent(this@GBSoundPlayerManager.playerStateData.value?.sectionId)
                    )
                }else{
                    getCurrentSoundPlaying()?.run {
                        val millis =  (getCurrentSoundPositionMillis().value ?: 0)
                        val percentagePlayed = calculateSoundPlayedPercentage(millis,this).toInt()
                        StatsManager.getInstance().trackEventCustomParams(
                            "audio_pause",
                            SoundStatsUtils.buildAudioStatusLog(this,TimeUnit.MILLISECONDS.toSeconds(millis).toString(),percentagePlayed.toString(),TimeUnit.MILLISECONDS.toSeconds(duration).toString())
                        )
                    }
                }
            }

            // The state is reset before the session stops, so the STOPPED callback sees the status
            // unchanged and sends no second event.
            this.updatePlayerStateData(PlayerState())
            sysMediaController?.transportControls?.stop()
        }
    }


    /////////////////////////////////////////////////////////////////////////////////////////////
    //  Helper methods
    ////////////////////////////////////////////////////////////////////////////////////////////

    fun isSectionCurrentPlaylist(sectionId: String?) : Boolean{
        return playerStateData.value?.sectionId == sectionId
    }

    fun getSectionPlaylistStatus(sectionId: String?) : PlayerStatus? {
        val sectioninfo = playerStateData.value
        if(isSectionCurrentPlaylist(sectionId)&& sectioninfo!=null)
            return sectioninfo.status
        // Another section's playlist always reports STOPPED.
        return PlayerStatus.STOPPED
    }

    /**
     * Update the autoplay and loop options of the current playlist
     */
    fun updateCurrentPlayListOptions(isPlaylistAutoplay:Boolean,isPlaylistLoop : Boolean){
        val newState = playerStateData.value!!.copy()
        if(newState.options.loop != isPlaylistLoop || newState.options.autoplay != isPlaylistAutoplay)
            // The options are mutated on the live value without a new dispatch, so observers are
            // not notified.
            playerStateData.value?.options = PlaylistOptions(isPlaylistAutoplay,isPlaylistLoop)
    }


    /////////////////////////////////////////////////////////////////////////////////////////////
    //  Manager update states
    ////////////////////////////////////////////////////////////////////////////////////////////

    private fun updatePlayerStatus(newStatus : PlayerStatus){
        val newState = playerStateData.value!!.copy()
        if(newState.status != newStatus) {
                newState.status = newStatus
                updatePlayerStateData(newState)
                if(newState.status == PlayerStatus.PLAYING){
                    timerProgressHandler.start()
                }else{
                    timerProgressHandler.stopTimerUpdate()
                }
            }

    }


    private fun updateDurationCurrentSound(duration : Long){
        // The duration is written onto the PlayerSound in the list, then the same state object is
        // dispatched again.
        getCurrentSoundPlaying()?.duration = duration
        updatePlayerStateData(playerStateData.value)
    }

    /**
     * Set the meta data into LiveData State
     */
    internal fun updateMetaDataState(newMetaData : HashMap<String,Any>){
        val newStateData = playerStateData.value?.copy()
        newStateData?.metadata = newMetaData
        updatePlayerStateData(newStateData)
    }

    /**
     * Updates the current soundId via the onMetaDataChange from Higher Player API.
     * In case we play the playlist, we may need it by index,
     * so the media session will get the correct current sound
     */
    internal fun updateCurrentSoundId(mediaId:String){
        val newStateData = playerStateData.value?.copy()
        var containsEqualSound = false
        // Ids the playlist does not contain are ignored, so session metadata cannot select an
        // unknown sound.
        newStateData?.currentPlaylist?.value!!.forEach {
            if (it.id == mediaId){
                containsEqualSound = true
            }
        }
        if(containsEqualSound) {
            newStateData?.playingSoundId = mediaId
            updatePlayerStateData(newStateData)
        }
    }



    /**
     * Update the full player state data. Included name of the songs, any meta datas, etc
     */
    private fun updatePlayerStateData(newState: PlayerState?, changeFromTransversalPlayer:Boolean=false){
        // The copy is taken before the write, so the comparison runs against the state published
        // so far.
        val buffState = playerStateData.value?.copy()
        val soundEventTypeDetector = if(changeFromTransversalPlayer) SoundEventType.SOUND_CHANGED_FROM_TRASNVERSAL_PLAYER else SoundEventType.SOUND_CHANGED
        if(buffState != null) {
            // A switch between two non-null ids emits SOUND_FINISHED for the old id before the
            // change event, and resets progress tracking for the new sound.
            if(buffState.playingSoundId != null && newState?.playingSoundId != null
                && !buffState.playingSoundId.equals(newState?.playingSoundId)){
                soundEventDispatcher.value = SoundEventData(SoundEventType.SOUND_FINISHED,buffState.playingSoundId)
                soundEventDispatcher.value = SoundEventData(soundEventTypeDetector,newState?.playingSoundId)
                updateProgressEvent(0)
                lastProgressEvent = null
            }else if (buffState.playingSoundId == null && newState?.playingSoundId != null){
                soundEventDispatcher.value = SoundEventData(soundEventTypeDetector,newState?.playingSoundId)
            }
            // Status events fire only on an actual change, so writing the same status twice
            // dispatches nothing.
            if(buffState.status != newState?.status){
                when(newState?.status){
                    PlayerStatus.PAUSED -> soundEventDispatcher.value = SoundEventData(SoundEventType.SOUND_PAUSED,newState?.playingSoundId)
                    PlayerStatus.STOPPED -> soundEventDispatcher.value = SoundEventData(SoundEventType.NOTHING_PLAYING)
                    PlayerStatus.PLAYING -> soundEventDispatcher.value = SoundEventData(SoundEventType.SOUND_PLAYING,newState?.playingSoundId)
                    PlayerStatus.LOADING -> soundEventDispatcher.value = SoundEventData(SoundEventType.SOUND_LOADING,newState?.playingSoundId)
                    else -> {}
                }
            }
        }
        GBLog.d(TAG,"UpdatedState - SoundId: ${newState?.playingSoundId}")
        // The LiveData is written after the events, so observers of soundEventDispatcher see the
        // events before the new state.
        playerStateData.value= newState
    }

    /**
     * Update the current play time of a sound
     */
    private fun updateCurrentSoundPositionMs(currentSoundPositionMs:Long){
        // postValue is used because the caller may not be on the main thread.
        currentSoundPositionMillis.postValue(currentSoundPositionMs)
        getCurrentSoundPlaying()?.run {
            if(soundStreamType == SoundStreamType.SOUND)
                triggerProgressEventLog(currentSoundPositionMs)
        }
    }


    /////////////////////////////////////////////////////////////////////////////////////////////
    //  Event Tracking
    ////////////////////////////////////////////////////////////////////////////////////////////

    private fun updateProgressEvent(percentagePlayed :Int){
        val quarterLimit = 25
        val halfLimit = 50
        val threeFourthsLimit = 75
        val completeLimit = 100
        val tenLimit = 10
        // Maps a percentage to the highest bucket it has reached, e.g. 0..9 gives ZERO, 37 gives
        // QUARTER, 100 and above give COMPLETE.
        nextProgressEvent =  when(percentagePlayed){
            in tenLimit until quarterLimit-> EventProgressTriggers.TEN
            in quarterLimit until halfLimit-> EventProgressTriggers.QUARTER
            in halfLimit until threeFourthsLimit -> EventProgressTriggers.HALF
            in threeFourthsLimit until completeLimit -> EventProgressTriggers.THREEQUARTERS
            in completeLimit..Int.MAX_VALUE-> EventProgressTriggers.COMPLETE
            else-> EventProgressTriggers.ZERO
        }
    }

    private fun triggerProgressEventLog(currentPlayTimeMillis: Long){



        // The duration test skips sounds whose length is still unknown, so no progress event comes
        // from the 1-ms divisor fallback.
        if(getCurrentSoundPlaying() != null && getCurrentSoundPlaying()?.duration != 0L) {
            // Rounded, so 24.6% counts as 25 and can reach the QUARTER bucket one tick early.
            val percentagePlayed = calculateSoundPlayedPercentage(currentPlayTimeMillis,getCurrentSoundPlaying()!!).roundToInt()
            updateProgressEvent(percentagePlayed)
            // Fires once per threshold crossing: the percentage must have moved since the last
            // tick, the target bucket must differ from the last one logged, and the percentage
            // must have reached that bucket's floor.
            if((percentagePlayed != this.percentagePlayed ) && (lastProgressEvent != nextProgressEvent) && (percentagePlayed >= nextProgressEvent!!.value)) {
               when(nextProgressEvent){
                    EventProgressTriggers.ZERO ->{
                        // ZERO is logged as a start only while nothing has been logged for this
                        // sound yet, so a seek back to the start does not log another start.
                        if(lastProgressEvent == null) {
                            StatsManager.getInstance().trackEventCustomParams(
                                "audio_start",
                                SoundStatsUtils.buildAudioStatusLog(getCurrentSoundPlaying(), 0.toString(), 0.toString(), (getCurrentSoundPlaying()!!.duration / 1000).toString())
                            )
                        }
                    }
                    EventProgressTriggers.TEN,
                    EventProgressTriggers.QUARTER,
                    EventProgressTriggers.HALF,
                    EventProgressTriggers.THREEQUARTERS ->{
                        StatsManager.getInstance().trackEventCustomParams(
                            "audio_progress",
                            SoundStatsUtils.buildAudioStatusLog(getCurrentSoundPlaying(),
                                (TimeUnit.MILLISECONDS.toSeconds(getCurrentSoundPositionMillis().value!!)).toString(),
                                percentagePlayed.toString(),
                                (getCurrentSoundPlaying()!!.duration / 1000).toString())
                        )
                    }
                    EventProgressTriggers.COMPLETE ->{
                        StatsManager.getInstance().trackEventCustomParams(
                            "audio_complete",
                            SoundStatsUtils.buildAudioStatusLog(getCurrentSoundPlaying(),
                                (getCurrentSoundPlaying()?.duration?.div(1000)).toString(),
                                percentagePlayed.toString(),
                                (getCurrentSoundPlaying()!!.duration / 1000).toString())
                        )
                    }
                    else -> {}

                }

                //Ensuring that the progress events will not be triggered more than one for the same event
                lastProgressEvent = nextProgressEvent
            }

            // Stores the rounded percentage of this tick so an identical percentage on the next
            // tick is ignored.
            this@GBSoundPlayerManager.percentagePlayed = percentagePlayed
        }
    }

    private fun calculateSoundPlayedPercentage(currentPlayTimeMillis: Long,sound: PlayerSound) : Float{
        // A zero duration divides by 1 instead, so an unknown length yields the elapsed millis
        // times 100 rather than a division by zero, e.g. 3000 ms gives 300000.
        return (currentPlayTimeMillis.toFloat() / (if(sound.duration == 0L) 1L else sound.duration)) *100
    }




    /////////////////////////////////////////////////////////////////////////////////////////////
    //  Timer to get and update current sound state data
    ////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Seek to the given position in milliseconds and track the seek
     */
    fun moveToPercentagePlayed(percentageDestination: Long){
        sysMediaController?.transportControls?.seekTo(percentageDestination)
        getCurrentSoundPlaying()?.run {
            // The argument is a position in millis, turned into a percentage for the buckets.
            // Marking the bucket as logged stops the seek from firing progress events for the
            // buckets it jumped past.
            val percentageMoved = calculateSoundPlayedPercentage(percentageDestination,this).roundToInt()
            updateProgressEvent(percentageMoved)
            lastProgressEvent = nextProgressEvent
            percentagePlayed = percentageMoved
            StatsManager.getInstance().trackEventCustomParams(
                "audio_seek",
                SoundStatsUtils.buildAudioStatusLog(this, (percentageDestination / 1000).toString(),percentagePlayed.toString(),(this.duration / 1000).toString())
            )
        }
    }

    /**
     *  Handles the progress of a sound via a timer that is calculating based on the milliseconds.
     *  This will automatically be called when is dispatched a play state through [onPlaybackStateChanged] callback
     */
    class TimeProgressHandler{
        //Counter to get the percentage values in events
        private val PROGRESS_UPDATE_INITIAL_INTERVAL : Long = 100
        private val PROGRESS_UPDATE_INTERNAL : Long = 1000
        private val mUpdateProgressTask = Runnable  { updateProgress() }
        private val mExecutorService = Executors.newSingleThreadScheduledExecutor()
        private var mScheduleFuture : ScheduledFuture<*>? = null
        /**
         * The handler binds to the looper of the thread that first touches this object, so the
         * manager must be first used on the main thread.
         */
        private val mHandler = Handler()


        /**
         * Updating the position when there is a change of playback in the [MediaControllerCallback]
         * This will always be start when we play/resume a new song, or when we start the app gets in
         * any state while sound is playing
         */
        fun start(){
            scheduleTimeUpdate()
        }

        /**
         * Updating the progress of the player. Does not care about the position but with the playbackSpeed
         */
        private fun updateProgress(){
            if(sysMediaController?.playbackState != null){
                val currentPosition = sysMediaController?.playbackState!!.position
                if(sysMediaController?.playbackState!!.state == PlaybackStateCompat.STATE_PLAYING){
                    // Position is extrapolated from the last session update: elapsed wall-clock
                    // millis since lastPositionUpdateTime times the speed. With position 10000,
                    // 1500 ms elapsed and speed 1.0, the result is 11500.
                    val timeToAdd = (SystemClock.elapsedRealtime() - sysMediaController?.playbackState!!.lastPositionUpdateTime).toInt()

                    // playbackSpeed is truncated to a Long before multiplying, so a speed such as
                    // 1.5 counts as 1 and 0.5 counts as 0.
                    val newCurrentPosition = currentPosition + (timeToAdd * sysMediaController?.playbackState?.playbackSpeed?.toLong()!!)
                    GBSoundPlayerManager.updateCurrentSoundPositionMs(newCurrentPosition)
                }
            }
        }


        private fun scheduleTimeUpdate(){
            // Cancels any running schedule first, so repeated PLAYING transitions never stack two
            // periodic tasks.
            stopTimerUpdate()
            if(!mExecutorService.isShutdown){
                // The executor thread only posts to mHandler, so updateProgress and the LiveData
                // writes run on the thread that created the handler.
                mScheduleFuture=mExecutorService.scheduleAtFixedRate({
                    //Shove the counter to the mHandler
                    mHandler.post(mUpdateProgressTask)},PROGRESS_UPDATE_INITIAL_INTERVAL, PROGRESS_UPDATE_INTERNAL, TimeUnit.MILLISECONDS)
            }
        }

        /**
         * Stop the scheduler that updates the duration of the song if it is not null
         */
        fun stopTimerUpdate(){
            // Cancelling without interrupt lets an update already posted still run once after
            // stopping.
            mScheduleFuture?.cancel(false)
            mScheduleFuture = null
        }

    }


    /////////////////////////////////////////////////////////////////////////////////////////////
    //  Icecash metadata
    ////////////////////////////////////////////////////////////////////////////////////////////

    private fun registerIcecastMetadatReceiver(){
        // At most one receiver is kept; a previous one is unregistered before the new one.
        if(metadataBroadcastReceiver != null)
            unregisterIcecastMetadatReceiver()

        val playerStatus = playerStateData.value
        // A receiver needs a valid section id to filter the metadata broadcasts.
        if(playerStatus != null && Utils.isStringValid(playerStatus.sectionId)){
            metadataBroadcastReceiver = MetadataBroadcastReceiver(GBSoundPlayerManagerRegisterIcecastMetadatReceiverClosure(),playerStatus.sectionId).also {
                GBApplication.getAppContext().registerReceiver(it, IntentFilter("com.obvizo.v2.core.common.music.player.METADATA_ACTION").apply { addAction("com.obvizo.v2.core.common.music.player.ERROR_ACTION") })
            }
        }else{
            GBLog.e(TAG,"Tried to register a brodcast receiver to get IceCastMetadata, but the player stat is not valid")
        }

    }

    private fun unregisterIcecastMetadatReceiver(){
        if(metadataBroadcastReceiver != null) {
            GBApplication.getAppContext().unregisterReceiver(metadataBroadcastReceiver)
            metadataBroadcastReceiver = null
        }
    }


    /////////////////////////////////////////////////////////////////////////////////////////////
    //  Static Constants
    ////////////////////////////////////////////////////////////////////////////////////////////

    val METADATA_TITLE_SONG = MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE

    val METADATA_LIVEPLUS_LIST = "METADATA_LIVEPLUS_LIST"

}
