/*
 * Builds each stage's play field and owns the live objects on it. loadStage reads the stage number
 * from GameState, loads its map file and backdrop images, and reuses either when the previous
 * stage already loaded the same ones. It then spawns soldiers from a randomly chosen StageData
 * layout. The four static vectors hold every added sprite, particle, fire attack and effect. Every
 * add method also registers its object with the current tileMap, so loadStage must run before any
 * of them, and clearAll undoes both registrations together.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import app.engine.ImageStrip;
import app.engine.Sprite;

public final class StageManager
{
    // Stage configuration
    private byte lastImageStage = -1;
    /**
     * File name behind the current tileMap, letting loadStage skip reloading when the next stage
     * uses the same file.
     */
    private String loadedMapName = null;

    // Map file names per stage
    private String[] mapFiles =
    { "6.map", "1.map", "3.map", "1.map", "2.map", "3.map", "4.map", "5.map", "6.map" };

    // Image paths for the image-based stages
    private String[] mapImagePaths =
    { "/3.png", "/4.png", "/5.png", "/6.png" };
    /**
     * Indexed by the same image set as mapImagePaths, so each map image is paired with the
     * background at the same position.
     */
    private String[] backgroundImagePaths =
    { "/3_BG.png", "/4_BG.png", "/5_BG.png", "/6_BG.png" };

    // Spawn points data
    private byte[][] spawnPoints = null;

    // Entity vectors (static for global access)
    private static Vector sprites = new Vector();
    private static Vector effects = new Vector();
    private static Vector fireAttacks = new Vector();
    private static Vector particles = new Vector();

    /**
     * Raised only by addObject and lowered by decrementFoesLeft, which keeps it from going below
     * zero; soldiers spawned by loadStage are not counted.
     */
    private int foesLeft = 0;

    // Tile map and images
    private TileMap tileMap;
    /**
     * Kept between loadStage calls so a paired stage can reuse it; clearAll drops it.
     */
    private Image mapImage = null;
    private Image backgroundImage = null;

    // Stage pairs that keep the previously loaded images
    private byte[][] sharedImagePairs =
    { { 2, 5 }, { 0, 8 } };

    /**
     * These return the shared vectors themselves, so a caller that changes one changes what
     * clearAll and findFirstTarget see.
     */
    public static Vector getSprites() { return sprites; }
    public static Vector getEffects() { return effects; }
    public static Vector getFireAttacks() { return fireAttacks; }
    public static Vector getParticles() { return particles; }

    /**
     * Pre-decrements, then clamps, so a call at zero returns 0: 0 becomes -1, which is reset to 0.
     */
    public final int decrementFoesLeft(int unused)
    {
        if ( --this.foesLeft < 0 )
            this.foesLeft = 0;
        return this.foesLeft;
    }

    /**
     * Works in three steps: make sure the stage's map is loaded, build its image strips unless the
     * previous stage already supplied them, then spawn soldiers. The sprites vector is appended to
     * here, never cleared.
     */
    public final TileMap loadStage(int stageIndex)
    {
        GameState gs = GameState.getInstance();
        // Stage numbers from 9 up wrap into 0..8 so they index the nine-entry mapFiles; for
        // example 11 becomes 2.
        stageIndex = gs.stageIndex;
        if ( stageIndex > 8 )
            stageIndex %= 9;

        // Stages 2 and 5 both use 3.map, and stages 0 and 8 both use 6.map, so moving between
        // either pair keeps the same TileMap object.
        if ( this.tileMap == null || !this.mapFiles[stageIndex].equals( this.loadedMapName ) )
        {
            this.tileMap = null;
            this.tileMap = TileMap.load( this.mapFiles[stageIndex] );
            this.loadedMapName = this.mapFiles[stageIndex];
        }

        // Initialize tile map viewport
        this.tileMap.initFrame( 0 );
        this.tileMap.setViewport( 0, 0, 240, 176 );

        // Load map and background images based on stage type
        stageIndex = gs.stageIndex % 9;
        int imgSubSet;
        boolean sharesImages = false;

        // Check if this stage and the previous one form a listed pair
        for ( int i = 0; i < this.sharedImagePairs.length; )
        {
            // A pair matches in either order: with lastImageStage 5, stage 2 matches {2,5} here,
            // and with lastImageStage 2, stage 5 matches the reversed check below. Both stages of
            // a pair resolve to the same image set (2 and 5 to set 0, 0 and 8 to set 3), so on a
            // match no images or strips are rebuilt.
            if ( this.sharedImagePairs[i][0] == stageIndex && this.sharedImagePairs[i][1] == this.lastImageStage )
            {
                sharesImages = true;
                break;
            }
            if ( this.sharedImagePairs[i][1] == stageIndex && this.sharedImagePairs[i][0] == this.lastImageStage )
            {
                sharesImages = true;
                break;
            }
            i++;
        }

        if ( !sharesImages )
        {
            // Set only when images are actually loaded, so after a reuse it still names the stage
            // whose images are in place.
            this.lastImageStage = (byte) stageIndex;

            // Stages 1 and 3 take sub-image 0 or 1 of /1.img and get a single map strip with no
            // background strip.
            if ( stageIndex == 1 || stageIndex == 3 )
            {
                // Stages 1 and 3 use DialogueBox.loadImage
                imgSubSet = 0;
                if ( stageIndex == 3 )
                    imgSubSet = 1;
                this.mapImage = DialogueBox.loadImage( "/1.img", imgSubSet, 0 );

                // Image strips
                short[] mapStripData =
                { 0, 0, 288, 320, 0, 0, 0, 288, 320, 32, 0, 0, 288, 320, 0, 0, 0, 288, 320, 32 };

                // Map strip
                ImageStrip mapStrip = new ImageStrip();
                mapStrip.setRegions( mapStripData );
                mapStrip.setImage( this.mapImage );
                mapStrip.startSlide( (byte) 1, 0, 0 );
                mapStrip.setOffsetY( 0, -144 );

                // Add strips to tile map
                this.tileMap.allocStrips( 1 );

                this.tileMap.setStrip( 0, mapStrip );
            }
            else
            {
                if ( stageIndex == 4 )
                {
                    // Stage 4 uses DialogueBox.loadImage
                    this.mapImage = DialogueBox.loadImage( "/2.img", 0, 0 );
                    try
                    {
                        // If this fails, the exception is printed and the background strip is
                        // still built from whatever backgroundImage already holds.
                        this.backgroundImage = Image.createImage( "/2_BG1.png" );
                    }
                    catch ( Exception e )
                    {
                        e.printStackTrace();
                    }

                    // Image strip data
                    short[] mapStripDataAlt =
                    { 0, 0, 240, 256, 0, 0, 0, 240, 256, 32, 0, 0, 240, 256, 0, 0, 0, 240, 256, 32 };
                    short[] bgStripDataAlt =
                    { 0, 0, 240, 150, 0, 0, 0, 240, 150, 32, 0, 0, 240, 150, 0, 0, 0, 240, 150, 32, 0, 0, 240, 150, 0, 0,
                                    0, 240, 150, 32 };

                    // Create map strip
                    ImageStrip mapStripAlt = new ImageStrip();
                    mapStripAlt.setRegions( mapStripDataAlt );
                    mapStripAlt.setImage( this.mapImage );
                    mapStripAlt.startSlide( (byte) 1, 0, 0 );
                    mapStripAlt.setOffsetY( 0, -80 );

                    // Create background strip
                    ImageStrip bgStripAlt = new ImageStrip();
                    bgStripAlt.setRegions( bgStripDataAlt );
                    bgStripAlt.setImage( this.backgroundImage );
                    bgStripAlt.startSlide( (byte) 1, 5, 0 );
                    bgStripAlt.setOffsetY( 0, -144 );

                    // Add strips to tile map
                    this.tileMap.allocStrips( 2 );

                    // Background goes in strip 0 and the map in strip 1, the same order the
                    // image-set stages use below.
                    this.tileMap.setStrip( 0, bgStripAlt );
                    this.tileMap.setStrip( 1, mapStripAlt );
                }
                else
                {
                    // Stage 0 uses image set 3, stage 2 set 0, stages from 5 on set (stage - 5)
                    if ( stageIndex == 0 )
                    {
                        imgSubSet = 3;
                    }
                    else if ( stageIndex == 2 )
                    {
                        imgSubSet = 0;
                    }
                    else
                    {
                        // Reached for stages 5 to 8, giving sets 0 to 3; stage 8 lands on set 3
                        // like stage 0, and stage 5 on set 0 like stage 2.
                        imgSubSet = stageIndex - 5;
                    }

                    // Image dimensions per image set
                    short[] mapWidths =
                    { 240, 240, 240, 48 };
                    // Each position sizes the images of one set; for example, set 2 is 240 by 227
                    // with a 240 by 101 background.
                    short[] mapHeights =
                    { 320, 320, 227, 176 };

                    // Background strip data
                    short[] bgWidths =
                    { 160, 240, 240, 160 };
                    short[] bgHeights =
                    { 160, 320, 101, 208 };

                    try
                    {
                        // On failure a field keeps its previous value, which may be null, and the
                        // strips below are still built.
                        this.mapImage = Image.createImage( this.mapImagePaths[imgSubSet] );
                        this.backgroundImage = Image.createImage( this.backgroundImagePaths[imgSubSet] );
                    }
                    catch ( Exception e )
                    {
                        e.printStackTrace();
                    }

                    // Animated map strip
                    short[] mapStripDataAnim =
                    { 0, 0, mapWidths[imgSubSet], mapHeights[imgSubSet], 0, 0, 0, mapWidths[imgSubSet],
                                    mapHeights[imgSubSet], 32,
                                    0, 0, mapWidths[imgSubSet], mapHeights[imgSubSet], 0, 0, 0, mapWidths[imgSubSet],
                                    mapHeights[imgSubSet], 32,
                                    0, 0, mapWidths[imgSubSet], mapHeights[imgSubSet], 0, 0, 0, mapWidths[imgSubSet],
                                    mapHeights[imgSubSet], 32,
                                    0, 0, mapWidths[imgSubSet], mapHeights[imgSubSet], 0, 0, 0, mapWidths[imgSubSet],
                                    mapHeights[imgSubSet], 32,
                                    0, 0, mapWidths[imgSubSet], mapHeights[imgSubSet], 0, 0, 0, mapWidths[imgSubSet],
                                    mapHeights[imgSubSet], 32,
                                    0, 0, mapWidths[imgSubSet], mapHeights[imgSubSet], 0, 0, 0, mapWidths[imgSubSet],
                                    mapHeights[imgSubSet], 32,
                                    0, 0, mapWidths[imgSubSet], mapHeights[imgSubSet], 0, 0, 0, mapWidths[imgSubSet],
                                    mapHeights[imgSubSet], 32,
                                    0, 0, mapWidths[imgSubSet], mapHeights[imgSubSet], 0, 0, 0, mapWidths[imgSubSet],
                                    mapHeights[imgSubSet], 32,
                                    0, 0, mapWidths[imgSubSet], mapHeights[imgSubSet], 0, 0, 0, mapWidths[imgSubSet],
                                    mapHeights[imgSubSet], 32,
                                    0, 0, mapWidths[imgSubSet], mapHeights[imgSubSet], 0, 0, 0, mapWidths[imgSubSet],
                                    mapHeights[imgSubSet], 32 };

                    // Background strip
                    short[] bgStripDataStatic =
                    { 0, 0, bgWidths[imgSubSet], bgHeights[imgSubSet], 0, 0, 0, bgWidths[imgSubSet],
                                    bgHeights[imgSubSet], 32, 0, 0, bgWidths[imgSubSet],
                                    bgHeights[imgSubSet], 0, 0, 0, bgWidths[imgSubSet],
                                    bgHeights[imgSubSet], 32, 0, 0, bgWidths[imgSubSet],
                                    bgHeights[imgSubSet], 0, 0, 0, bgWidths[imgSubSet],
                                    bgHeights[imgSubSet], 32 };

                    // Create map strip
                    ImageStrip mapStripAnim = new ImageStrip();
                    mapStripAnim.setRegions( mapStripDataAnim );
                    mapStripAnim.setImage( this.mapImage );
                    mapStripAnim.startSlide( (byte) 1, 0, 0 );
                    // The offset is 176, the viewport height set above, minus the image height:
                    // set 2 gives 176 - 227 = -51, and set 3 gives 0.
                    mapStripAnim.setOffsetY( 0, 176 - mapHeights[imgSubSet] );

                    // Create background strip
                    ImageStrip bgStripAnim = new ImageStrip();
                    bgStripAnim.setRegions( bgStripDataStatic );
                    bgStripAnim.setImage( this.backgroundImage );
                    bgStripAnim.startSlide( (byte) 1, 5, 0 );
                    bgStripAnim.setOffsetY( 0, -144 );

                    // Add strips to tile map
                    this.tileMap.allocStrips( 2 );

                    this.tileMap.setStrip( 0, bgStripAnim );
                    this.tileMap.setStrip( 1, mapStripAnim );
                }
            }
        }

        // Choose the spawn layout set based on stage
        stageIndex = gs.stageIndex;
        byte[] layouts;

        // Each case lists the StageData layout numbers the stage may draw from; stages 1 and 2
        // share the same four.
        switch ( stageIndex )
        {
            case 0:
                layouts = new byte[]
                { 0 };
                break;

            case 1:
            case 2:
                layouts = new byte[]
                { 1, 15, 12, 3 };
                break;

            case 3:
                layouts = new byte[]
                { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21 };
                break;

            default:
                layouts = new byte[]
                { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23 };
                break;
        }

        // Randomly select a spawn layout
        int randomIndex = ( gs.random.nextInt() >>> 1 ) % layouts.length;

        // Get map bounds for spawn point validation
        int boundX = this.tileMap.getBoundX();
        // randomIndex above drops the sign bit with >>> 1 so the modulo is never negative; for
        // example, nextInt -1 becomes 2147483647, which is 3 modulo 4.
        int boundY = this.tileMap.getBoundY();

        // Load spawn points from StageData
        this.spawnPoints = StageData.getStage( layouts[randomIndex] );

        // Spawn soldiers at valid positions
        for ( int i = 0; i < this.spawnPoints.length; )
        {
            // Each spawn entry holds tile column, tile row and soldier type; entries outside the
            // map bounds are skipped before getTile is called.
            byte tile;

            // Check if spawn position is within map bounds
            if ( this.spawnPoints[i][0] < boundX && this.spawnPoints[i][1] < boundY )
            {
                // Only spawn where the tile has bit 7 set
                tile = this.tileMap.getTile( this.spawnPoints[i][0], this.spawnPoints[i][1] );
                // Masking with 0x80 tests the byte's sign bit, so any negative tile value
                // qualifies.
                if ( ( tile & 0x80 ) != 0 )
                {
                    // Create and configure soldier
                    Soldier newSoldier = new Soldier();
                    // Tile coordinates become pixels by shifting left 4, which multiplies by 16,
                    // and adding the map origin; column 3, row 2 gives minX + 48, minY + 32.
                    newSoldier.init( this.spawnPoints[i][2], this.tileMap.getMinX()
                                    + ( this.spawnPoints[i][0] << 4 ), this.tileMap.getMinY()
                                    + ( this.spawnPoints[i][1] << 4 ) );

                    // Each spawned soldier goes both into sprites and onto the map, and clearAll
                    // later removes it from both.
                    sprites.addElement( newSoldier );
                    this.tileMap.addSprite( newSoldier );
                }
            }
            i++;
        }

        return this.tileMap;
    }

    /**
     * Empties all four vectors and detaches their objects from the map when one exists. tileMap,
     * loadedMapName and lastImageStage are kept, so the next loadStage can reuse the same map.
     */
    public final void clearAll()
    {
        // Remove all sprites
        while ( sprites.size() != 0 )
        {
            if ( this.tileMap != null )
                this.tileMap.removeSprite( (unnamed.Sprite) sprites.elementAt( 0 ) );
            sprites.removeElementAt( 0 );
        }
        // Remove all particles
        while ( particles.size() != 0 )
        {
            if ( this.tileMap != null )
                this.tileMap.removeSprite( (unnamed.Sprite) particles.elementAt( 0 ) );
            particles.removeElementAt( 0 );
        }

        // Remove all fire attacks
        while ( fireAttacks.size() != 0 )
        {
            if ( this.tileMap != null )
                this.tileMap.removeSprite( (unnamed.Sprite) fireAttacks.elementAt( 0 ) );
            fireAttacks.removeElementAt( 0 );
        }

        // Remove all effects
        while ( effects.size() != 0 )
        {
            if ( this.tileMap != null )
                this.tileMap.removeSprite( (unnamed.Sprite) effects.elementAt( 0 ) );
            effects.removeElementAt( 0 );
        }

        // Clear image references
        this.mapImage = null;
        this.backgroundImage = null;

        // Suggest garbage collection
        System.gc();
        Thread.yield();
    }

    /**
     * Places a box with one hit point at the fixed pixel position 480, 96, loaded from Box.pak
     * through app.engine.Sprite; tileMap must already exist.
     */
    public final void addBox(int x, int y)
    {
        int boxX = 480;
        int boxY = 96;

        // Create box sprite
        BlinkingSprite newBox = new BlinkingSprite();

        // Load box sprite from package
        newBox.sprite = Sprite.load( null, "Box.pak", true, 1 );
        newBox.actions = new ActionFrame[1];
        newBox.actions[0] = new ActionFrame( (byte) 0, (byte) -1, (byte) 0, (byte) 0 );
        newBox.horizontalFacing = 0;
        newBox.setPosition( boxX, boxY );
        newBox.active = true;
        newBox.hp = 1;
        newBox.maxHp = 1;

        sprites.addElement( newBox );
        this.tileMap.addSprite( newBox );
    }

    /**
     * Types 5 and 6 become soldiers of kind 4 and 5, and every other type is passed unchanged to
     * Boss.initBoss. Each call counts one more foe, whichever branch runs.
     */
    public final void addObject(int type, int x, int y)
    {
        switch ( type )
        {
            case 5:
            case 6:
            {
                Soldier soldier = new Soldier();
                // Initialize with appropriate soldier type
                soldier.init( type == 5 ? 4 : 5, x, y );

                sprites.addElement( soldier );
                this.tileMap.addSprite( soldier );
                break;
            }

            default:
            {
                Boss boss = new Boss();
                // Initialize boss with type-based sprite
                boss.initBoss( type, x, y );

                sprites.addElement( boss );
                this.tileMap.addSprite( boss );
                break;
            }
        }

        this.foesLeft++;
    }

    // Add a fire attack to the tile map
    public final void addFireAttack(int x, int y)
    {
        FireAttack fireAttack = new FireAttack();
        fireAttack.start( x, y );
        fireAttacks.addElement( fireAttack );
        this.tileMap.addSprite( fireAttack );
    }

    // Add a monster effect
    public final void addEffect(Monster effect)
    {
        // The effect is stored as given; unlike the particle methods, no position is set here.
        effects.addElement( effect );
        this.tileMap.addSprite( effect );
    }

    // Add particle at coordinates
    public final void addParticle(DropIcon particle, int x, int y)
    {
        particle.setPosition( x, y );
        particles.addElement( particle );
        this.tileMap.addSprite( particle );
    }

    // Add particle with type parameter
    public final void addParticleAt(byte type, int x, int y, int posX, int posY)
    {
        DropIcon particle = new DropIcon( type, x, y );
        particle.setPosition( posX, posY );
        particles.addElement( particle );
        this.tileMap.addSprite( particle );
    }

    // Remove particle from tile map
    public final void removeParticle(DropIcon particle)
    {
        // Reverses addParticle for one particle; removeElement drops only the first matching
        // entry.
        particles.removeElement( particle );
        this.tileMap.removeSprite( particle );
    }

    // Find the first boss (enemyType 1-5)
    public static Boss findFirstTarget()
    {
        // Scans sprites in insertion order and returns the first entry whose enemyType is 1 to 5,
        // cast to Boss, or null if there is none. Every entry is cast to ItemSelector, so sprites
        // must hold only such objects when this runs.
        int i;
        for ( i = 0; i < sprites.size(); )
        {
            ItemSelector sprite = (ItemSelector) sprites.elementAt( i );
            // Bosses are enemyType 1-5
            if ( sprite.enemyType == 1 || sprite.enemyType == 2 || sprite.enemyType == 3 || sprite.enemyType == 4
                            || sprite.enemyType == 5 )
            {
                return (Boss) sprite;
            }
            i++;
        }

        return null;
    }
}
