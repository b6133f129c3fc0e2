/*
 * Plays looping music tracks through the Mobile Media API using two Player slots. setTrack records
 * a resource path and content type under a track number. play loads a track into a slot on first
 * use, stops the current track and starts the requested one looping without end. slotTracks holds
 * the track number loaded in each slot, with -1 marking an empty slot, and findSlot is how every
 * method maps a track back to its Player.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class TrackPlayer implements PlayerListener
{
    // Player control flags
    private boolean muted = false;
    /**
     * Track number last passed to play, or -1 until then; stored as a byte.
     */
    private byte currentTrack = -1;

    // Player arrays
    private Player[] players;
    private int[] slotTracks; // Tracks currently loaded in each slot
    /**
     * One entry per track number, holding the path and then the content type; a null entry is a
     * track that was never set.
     */
    private String[][] trackInfo;
    /**
     * There are always two slots, whatever tracks is; tracks only sizes trackInfo, so valid track
     * numbers run from 0 to tracks - 1.
     */
    public TrackPlayer(int tracks, int nothing)
    {
        this.players = new Player[2];
        this.slotTracks = new int[2];
        // Every slot starts at -1, so findSlot reports each track as not loaded.
        this.resetSlots();

        // Allocate track info array
        this.trackInfo = new String[tracks][];

    }

    /**
     * slot is the track number later given to play; an index outside trackInfo is caught and
     * printed, not thrown.
     */
    public final void setTrack(String path, String type, int slot)
    {
        try
        {
            this.trackInfo[slot] = new String[]
            { path, type };
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    public final void play(int track, int nothing)
    {
        int trackToPlay = track;

        // If the track is not loaded, loads it immediately
        int loadedTrackSlot;
        // Loading happens before the -1 check, and only when no slot already holds the track.
        if ( ( loadedTrackSlot = this.findSlot( trackToPlay ) ) == -1 )
        {
            loadTrack( trackToPlay );
        }

        if ( track == -1 ) // Void track
        {
            return;
        }

        // If the track is not the current, stops the current track
        if ( this.currentTrack != track )
        {
            // Stops the current track
            int currentTrackSlot;
            // The old track is stopped but not closed, so it stays in its slot and replaying it
            // later skips loadTrack unless that slot was reused.
            if ( ( currentTrackSlot = this.findSlot( this.currentTrack ) ) != -1 )
            {
                stopPlayer( this.players[currentTrackSlot] );
            }

            // Updated even if the track could not be loaded, in which case the start below is
            // skipped.
            this.currentTrack = (byte) track;

            // Starts the new track if loaded and not playing
            int newTrackSlot;
            Player newTrackPlayer;
            if ( ( newTrackSlot = this.findSlot( this.currentTrack ) ) != -1
                            && ( newTrackPlayer = this.players[newTrackSlot] ) != null
                            && !isPlaying( newTrackPlayer ) )
            {
                // A loop count of -1 repeats the track without end.
                newTrackPlayer.setLoopCount( -1 );
                startPlayer( newTrackPlayer );
            }
            return;
        }

        // Getting the slot that holds the track
        int requestedTrackSlot;
        Player requestedTrackPlayer;
        // Same track requested again: it restarts from time 0 only if loaded and stopped, for
        // example after pause; a playing track keeps running.
        if ( ( requestedTrackSlot = this.findSlot( track ) ) == -1 ||
            ( requestedTrackPlayer = this.players[requestedTrackSlot] ) == null || isPlaying( requestedTrackPlayer ) )
        {
            return;
        }
        else
        {
            requestedTrackPlayer.setLoopCount( -1 );
            startPlayer( requestedTrackPlayer );
        }

    }

    /**
     * Only the slot holding track 0 is checked, so any other track keeps playing.
     */
    public final void pause(int nothing)
    {
        // Gets the slot containing track 0
        int titleTrackSlot;
        if ( ( titleTrackSlot = this.findSlot( 0 ) ) == -1 )
        {
            return;
        }

        // Pauses the player if it exists and is playing
        Player titlePlayer;
        if ( ( titlePlayer = this.players[titleTrackSlot] ) != null && isPlaying( titlePlayer ) )
        {
            stopPlayer( this.players[titleTrackSlot] );
        }
    }

    private void loadTrack(int track)
    {
        // Determines if the file array is non-null
        if ( this.trackInfo[track] == null )
        {
            return;
        }

        // Searching the slot that will receive the new track
        int emptySlot = -1;
        // Takes the first slot that is empty or holds a track other than currentTrack, so the
        // current track's player is kept; with slots holding 2 (current) and 5, loading 7 replaces
        // 5.
        for ( int currentSlot = 0; currentSlot < this.players.length; currentSlot++ )
        {
            if ( this.players[currentSlot] == null || this.slotTracks[currentSlot] != this.currentTrack )
            {
                emptySlot = currentSlot;
                break;
            }
        }
        if ( emptySlot == -1 )
        {
            return;
        }

        // Resets the slot and closes its player
        this.slotTracks[emptySlot] = -1;
        this.closePlayer( this.players[emptySlot] );
        this.players[emptySlot] = null;

        // Gets an InputStream of the file
        InputStream inputStream = "".getClass().getResourceAsStream( this.trackInfo[track][0] );
        try
        {
            // Creates a new player for the new track
            this.players[emptySlot] = Manager.createPlayer( inputStream, this.trackInfo[track][1] );

            if ( ( this.players[emptySlot] ) != null )
            {
                // Registers the listener and realizes the track
                this.players[emptySlot].addPlayerListener( this );
                // Realized right away; startPlayer later moves it on from this state to prefetched
                // and started.
                this.players[emptySlot].realize();

                // Saves the track that will be loaded by the slot
                this.slotTracks[emptySlot] = track;
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();

            // A created player is closed and cleared from its slot; if none was created, the
            // stream is closed directly.
            if ( this.players[emptySlot] != null )
            {
                this.closePlayer( this.players[emptySlot] );
                this.players[emptySlot] = null;
            }
            else if ( inputStream != null )
            {
                try
                {
                    inputStream.close();
                }
                catch ( Exception ce )
                {
                }
            }
        }
    }

    /**
     * Steps through one state at a time and rereads getState after each, so a single call takes an
     * unrealized player all the way to started, rewound to time 0; a MediaException closes the
     * player.
     */
    private void startPlayer(Player player)
    {
        try
        {
            if ( player != null )
            {
                if ( player.getState() == Player.UNREALIZED )
                {
                    player.realize();
                }

                if ( player.getState() == Player.REALIZED )
                {
                    player.prefetch();
                }

                if ( player.getState() == Player.PREFETCHED )
                {
                    player.setMediaTime( 0 );
                    player.start();
                }
            }

        }
        catch ( MediaException m )
        {
            this.closePlayer( player );
            m.printStackTrace();

        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Stops every slot without closing it, so all loaded tracks stay loaded.
     */
    public final void stopAll()
    {
        for ( int i = 0; i < this.players.length; ++i )
        {
            stopPlayer( this.players[i] );
        }
    }

    /**
     * A started player is stopped, which in this API returns it to PREFETCHED; a player in an
     * earlier state is brought up to PREFETCHED and never started.
     */
    private static void stopPlayer(Player player)
    {
        if ( player == null )
            return;

        try
        {
            // O player é realizado
            if ( player.getState() == Player.UNREALIZED )
            {
                player.realize();
            }

            // Se estiver REALIZED executa o método prefetch()
            if ( player.getState() == Player.REALIZED )
            {
                player.prefetch();
            }

            // Se estiver STARTED executa o método stop()
            if ( player.getState() == Player.STARTED )
            {
                player.stop();
            }
        }
        catch ( MediaException me )
        {
            me.printStackTrace();
        }
    }

    /**
     * Detaches this listener and stops the player before closing it; close still runs if stop
     * throws a MediaException.
     */
    private void closePlayer(Player player)
    {
        if ( player != null )
        {
            try
            {
                player.removePlayerListener( this );
                player.stop();
            }
            catch ( MediaException e )
            {
                e.printStackTrace();
            }

            player.close();
        }
    }

    /**
     * Only STARTED counts as playing; a prefetched or stopped player does not.
     */
    private static boolean isPlaying(Player player)
    {
        if ( player != null && player.getState() == Player.STARTED )
        {
            return true;
        }
        return false;
    }

    /**
     * Required by PlayerListener; every event is ignored.
     */
    public final void playerUpdate(Player player, String event, Object eventData)
    {
    }

    private void resetSlots()
    {
        for ( int currentSlot = 0; currentSlot < this.slotTracks.length; currentSlot++ )
        {
            this.slotTracks[currentSlot] = -1;
        }
    }

    /**
     * Returns the lowest slot holding the track, or -1; asking for -1 finds the first empty slot.
     */
    private int findSlot(int requestedTrack)
    {
        int requestedTrackSlot = -1;
        for ( int currentSlot = 0; currentSlot < this.slotTracks.length; currentSlot++ )
        {
            if ( this.slotTracks[currentSlot] == requestedTrack )
            {
                requestedTrackSlot = currentSlot;
                break;
            }
        }
        return requestedTrackSlot;
    }
}
