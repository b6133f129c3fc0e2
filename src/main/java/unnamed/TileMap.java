/*
 * Loads a tile map from a classpath resource in a packed binary format, rebuilding PNG images for
 * each tile block (one per palette variant), then scrolls and draws it. load builds the instance
 * through readStream, and initFrame must then run to set the visible tile region, pixel bounds and
 * starting scroll before update or paint. Each tick, update advances the fade, tile animations,
 * camera follow, background strip offsets and the sorted sprite snapshot. paint then draws strips,
 * tile layers, the fade fill and that snapshot. Both methods are synchronized, so a paint never
 * sees scroll or frame state half updated.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import app.engine.ByteCodec;
import app.engine.ImageStrip;
import app.engine.Screen;
import app.engine.SortedVector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap {
   /**
    * Pixel size of one tile, read from the stream as a single unsigned byte, so it lies in 0..255.
    */
   private short tileWidth = 0;
   private short tileHeight = 0;
   /**
    * Grid size of every type-0 layer, stored row-major, so cell (col, row) is at row * mapCols +
    * col.
    */
   private short mapCols = 0;
   private short mapRows = 0;
   /**
    * Pixel limits of the current region, set by initFrame and used both to clamp the camera in
    * scrollBy and to keep sprites inside in clampSprite.
    */
   private short minX = 0;
   private short minY = 0;
   short maxX = 0;
   private short maxY = 0;
   /**
    * Tile range of the current region, taken from a frameBounds entry; paint loops columns and
    * rows from the start value up to the end value.
    */
   private short startCol = 0;
   private short startRow = 0;
   private short endCol = 0;
   private short endRow = 0;
   
   private short clipX = 0;
   private short clipY = 0;
   private short viewWidth = 0;
   private short viewHeight = 0;
   
   private byte fadeMode = 0;
   /**
    * Offset added to world coordinates to get screen coordinates; it becomes zero or negative as
    * the view moves right or down.
    */
   private short scrollX = 0;
   private short scrollY = 0;
   /**
    * Scroll at the end of the previous update, used to move background strips by one tick's scroll
    * delta.
    */
   private short prevScrollX = 0;
   private short prevScrollY = 0;
   
   private int animCount = 0;
   private byte frameBounds[][];
   private byte frameInfo[][];
   private byte curFrame = 0;
   
   private ImageStrip[] strips = null;
   private int stripCount = 0;
   private boolean followFlag = false;
   private Sprite focusSprite = null;
   /**
    * Sprites registered with the map; update sorts this list and copies it into visibleSprites,
    * which is what paint actually draws.
    */
   private SortedVector spriteList = new SortedVector(new RankComparator(), 64);
   
   private short drawCols = 0;
   private short drawRows = 0;
   
   private boolean showTiles = true;
   private boolean showStrips = true;
   private boolean animate = true;
   
   private static byte counter = 0;
   private byte sortDelay = 0;
   /**
    * Snapshot painted each frame, rebuilt only in update, so additions and removals show up after
    * the next update.
    */
   private Sprite[] visibleSprites = new Sprite[0];
   
   private byte fadeTimer;
   private byte fadeInterval;
   private int fadeColor;
   private byte fadeKind;
   private boolean fading;
   
   /**
    * blockImages holds one image per block and palette variant; frameImages points into it for
    * each animation frame, and layerData cells index those animations.
    */
   private Image blockImages[][];
   private byte tileIndexMap[];
   private byte frameTimes[][];
   private Image frameImages[][];
   private byte frameIndex[];
   private byte frameTimer[];
   private boolean frameChanged[];
   private byte layerData[][];
   private byte layerType[];
   
   public final int getMinX() {
      return minX;
   }
   
   public final int getMinY() {
      return minY;
   }
   
   /**
    * Returns a tile column from the frame bounds, not a pixel value as getMinX does.
    */
   public final int getBoundX() {
      return endCol;
   }
   
   public final int getBoundY() {
      return endRow;
   }
   
   /**
    * Bounds bytes are masked with 255 so they read as 0..255. Example: startCol 2 with tileWidth
    * 16 gives minX 32 and scrollX -32, putting the region's left edge at screen x 0. Copying into
    * the previous scroll values keeps the first update from moving strips by a stale delta.
    */
   public final void initFrame(int frame) {
      curFrame = 0;
      startCol = (short)(frameBounds[curFrame][0] & 255);
      startRow = (short)(frameBounds[curFrame][1] & 255);
      endCol = (short)(frameBounds[curFrame][2] & 255);
      endRow = (short)(frameBounds[curFrame][3] & 255);
      minX = (short)(startCol * tileWidth);
      minY = (short)(startRow * tileHeight);
      maxX = (short)((endCol + startCol) * tileWidth);
      maxY = (short)((endRow + startRow) * tileHeight);
      scrollX = (short)(-minX);
      scrollY = (short)(-minY);
      prevScrollX = scrollX;
      prevScrollY = scrollY;
   }
   
   /**
    * Replaces any earlier array, so strips set before this call are dropped; setStrip indexes must
    * stay below count.
    */
   public final void allocStrips(int count) {
      stripCount = count;
      strips = new ImageStrip[count];
   }
   
   public final void setStrip(int index, ImageStrip strip) {
      strips[index] = strip;
   }
   
   public final void setFocus(Sprite sprite) {
      focusSprite = sprite;
   }
   
   final void setFollow(boolean follow) {
      followFlag = true;
   }
   
   public final void setViewport(int x, int y, int width, int height) {
      clipX = 0;
      clipY = 0;
      viewWidth = 240;
      viewHeight = 176;
   }
   
   private void scrollBy(int dx, int dy) {
      scrollX += dx;
      // Keeps the region's left edge from moving right of the viewport's left edge: with clipX 0
      // and minX 32, scrollX can be at most -32.
      if(scrollX > clipX - minX) {
         scrollX = (short)(clipX - minX);
      }
      
      // Keeps the right edge from moving inside the viewport: with viewWidth 240 and maxX 480,
      // scrollX is at least -240. This check runs second, so on a map narrower than the view the
      // right edge wins.
      if(scrollX < viewWidth + clipX - maxX) {
         scrollX = (short)(viewWidth + clipX - maxX);
      }
      
      scrollY = (short)scrollY;
      if(scrollY > clipY - minY) {
         scrollY = (short)(clipY - minY);
      }
      
      if(scrollY < viewHeight + clipY - maxY) {
         scrollY = (short)(viewHeight + clipY - maxY);
      }
   }
   
   /**
    * Works on the sprite's current point in tile coordinates. If that cell blocks, the sprite is
    * pushed back along the axis it moved on, with x compared before y, and then limited to the
    * pixel bounds. getTile returns 0 outside the grid, so cells off the map also push back.
    */
   public final void clampSprite(Sprite sprite, boolean follow, byte flags) {
      int x = sprite.getX();
      int y = sprite.getY();
      int currentX = sprite.getCurrentX();
      int currentY = sprite.getCurrentY();
      byte tile;
      // tiles without the high bit set push the sprite back out of the cell
      if(((tile = getTile(currentX / tileWidth, currentY / tileHeight)) & -128) == 0) {
         if(x != sprite.getLastX()) {
            if(x > sprite.getLastX()) {
               // Example: tileWidth 16 and currentX 37 moving right subtracts 37 % 16 + 1 = 6,
               // which would bring currentX to 31, the last pixel of the previous column. Moving
               // left adds 16 - 5 = 11, bringing it to 48.
               x -= currentX % tileWidth + 1;
            } else {
               x += tileWidth - currentX % tileWidth;
            }
         } else if(y > sprite.getLastY()) {
            y -= currentY % tileHeight + 1;
         } else {
            y += tileHeight - currentY % tileHeight;
         }
      }
      
      // Each shift equals the overshoot, so a current point of 20 against minX 32 moves x by +12
      // and lands exactly on the bound.
      if(currentX < minX) {
         x -= currentX - minX;
      }
      
      if(currentX > maxX) {
         x -= currentX - maxX;
      }
      
      if(currentY < minY) {
         y -= currentY - minY;
      }
      
      if(currentY > maxY) {
         y -= currentY - maxY;
      }
      sprite.setPosition(x, y);
   }
   
   /**
    * Steps run in a fixed order: fade, tile animation, camera, strips, sprite sort, and finally
    * saving the scroll. Strips therefore move by the scroll made in this same tick.
    */
   public final synchronized void update() {
      if(fading) {
         --fadeTimer;
         switch(fadeKind) {
         case 0:
            // Blink: layers show only on ticks where the timer is a multiple of the interval. With
            // timer 10 and interval 2, the first update gives 9 and hides them, 8 shows them, and
            // so on. Hidden ticks let paint fill the screen.
            if(fadeTimer % fadeInterval == 0) {
               showTiles = true;
               showStrips = true;
            } else {
               fadeColor = 16777215;
               showTiles = false;
               showStrips = false;
            }
            break;
         case 1:
            // Both layers stay hidden for the whole fade, while the fill colour alternates on
            // interval boundaries.
            showTiles = false;
            showStrips = false;
            if(fadeTimer % fadeInterval == 0) {
               fadeColor = 16777215;
            } else {
               fadeColor = 0;
            }
         }
         
         // Ending the fade restores both layers, so normal drawing resumes on the next paint and
         // isFadeDone turns true.
         if(fadeTimer <= 0) {
            fading = false;
            showTiles = true;
            showStrips = true;
         }
      }
      
      int i;
      byte previousFrame;
      if(animate) {
         for(i = 0; i < animCount; ++i) {
            frameChanged[i] = false;
            // A timer of 255 (byte -1) marks an animation that never advances. A frame duration of
            // 0 also ends up there: it decrements to -1, which is never 0, and the next tick
            // treats it as 255.
            if((frameTimer[i] & 255) != 255) {
               previousFrame = frameIndex[i];
               // Counts down once per update; at zero the frame advances, wraps past the last
               // frame, and reloads the timer from the new frame's duration. With durations {3,
               // 5}, frame 0 shows for 3 updates and frame 1 for 5.
               --frameTimer[i];
               if(frameTimer[i] == 0) {
                  ++frameIndex[i];
                  if(frameIndex[i] >= frameTimes[i].length) {
                     frameIndex[i] = 0;
                  }
                  frameTimer[i] = frameTimes[i][frameIndex[i]];
               }
               if(frameIndex[i] != previousFrame) {
                  frameChanged[i] = true;
               }
            }
         }
      }
      
      if(followFlag && focusSprite != null) {
         // Clamping first means the camera chases the corrected position rather than one inside a
         // blocking cell.
         clampSprite(focusSprite, true, (byte)-128);
         switch(focusSprite.horizontalFacing) {
         case 1:
            // Facing 1 aims the sprite at 2/3 of the view width and facing 2 at 1/3; other values
            // leave the camera alone. Each step covers a fifth of the gap plus one pixel, so small
            // gaps still close. Example: view 240, target 160, sprite at screen x 100 gives
            // scrollBy(60 / 5 + 1 = 13). The second check rereads scrollX, so it sees the first
            // step's result.
            if(scrollX + focusSprite.getCurrentX() < 2 * viewWidth / 3) {
               scrollBy((short)((2 * viewWidth / 3 - scrollX - focusSprite.getCurrentX()) / 5 + 1), 0);
            }
            
            if(scrollX + focusSprite.getCurrentX() > 2 * viewWidth / 3) {
               scrollBy((short)((2 * viewWidth / 3 - scrollX - focusSprite.getCurrentX()) / 5 - 1), 0);
            }
            break;
         case 2:
            if(scrollX + focusSprite.getCurrentX() > viewWidth / 3) {
               scrollBy((short)((viewWidth / 3 - scrollX - focusSprite.getCurrentX()) / 5 + 1), 0);
            }
            
            if(scrollX + focusSprite.getCurrentX() < viewWidth / 3) {
               scrollBy((short)((viewWidth / 3 - scrollX - focusSprite.getCurrentX()) / 5 - 1), 0);
            }
            break;
       
         }
      }
      
      for(i = 0; i < stripCount; ++i) {
         if(strips[i] != null) {
            // Strips receive only the change since the last update and keep their own offsets.
            strips[i].move(scrollX - prevScrollX, scrollY - prevScrollY);
         }
      }
      
      if(sortDelay > 0) {
         --sortDelay;
      }
      
      if(sortDelay == 0) {
         try {
            // The sorted order from RankComparator becomes the paint order, so later entries draw
            // over earlier ones. A failed sort keeps the previous snapshot.
            spriteList.sort();
            visibleSprites = new Sprite[spriteList.size()];
            spriteList.copyInto(visibleSprites);
    
         } catch (Exception e) {
            // sorting failures are ignored
         }

         sortDelay = 0;
      }
      
      // Saved last, so the next update's strip delta covers exactly one tick of scrolling.
      prevScrollX = scrollX;
      prevScrollY = scrollY;
   }
   
   /**
    * Rejects a sprite already in the list, so each sprite is registered at most once; the result
    * tells whether it was added.
    */
   public final boolean addSprite(Sprite sprite) {
      if(!spriteList.contains(sprite)) {
         spriteList.addElement(sprite);
         return true;
      } else {
         return false;
      }
   }
   
   /**
    * The sprite can still be painted until the next update rebuilds the snapshot.
    */
   public final boolean removeSprite(Sprite sprite) {
      return spriteList.removeElement(sprite);
   }
   
   public final void startFade(byte kind, byte interval, byte duration) {
      fadeTimer = 10;
      fadeInterval = 2;
      fading = true;
      fadeKind = 0;
   }
   
   public final boolean isFadeDone() {
      return !fading;
   }
   
   public final synchronized void paint(Graphics g, int baseX, int yOffSet) {
      // Strips are drawn first as the back layer, using only the vertical offset passed in.
      if(showStrips) {
         for(int i = 0; i < stripCount; ++i) {
            if(strips[i] != null) {
               strips[i].paint(g, 0, yOffSet);
            }
         }
      }

      if(showTiles) {
         int xOffSet = 0;
         switch(xOffSet) {
         case 0:
            // Layer 0 is never drawn here; getTile reads it for collision.
            for(int layer = 1; layer < layerType.length; ++layer) {
               // The loop stops once a column's left edge passes the viewport's right side. The
               // next check skips columns whose right edge is still left of the clip: with
               // tileWidth 16 and scrollX -40, column 1 ends at -8 and is skipped, while column 2
               // ends at 8 and is drawn.
               for(int col = startCol; col < endCol && scrollX + col * tileWidth < clipX + viewWidth; ++col) {
                  if(scrollX + (col + 1) * tileWidth > clipX) {
                     for(int row = startRow; row < endRow && scrollY + row * tileHeight < clipY + viewHeight; ++row) {
                        if(scrollY + (row + 1) * tileHeight > clipY) {
                           int index;
                           int frameN;
                           switch(layerType[layer]) {
                           case 0:
                              // A cell value of 255 is empty. Any other value picks an animation,
                              // and its current frame is drawn, so every cell sharing that
                              // animation changes together.
                              if((layerData[layer][row * mapCols + col] & 255) != 255) {
                                 index = layerData[layer][row * mapCols + col] & 255;
                                 frameN = frameIndex[index];
                                 g.drawImage(frameImages[index][frameN], xOffSet + col * tileWidth + scrollX, yOffSet + row * tileHeight + scrollY, 0);
                              }
                           default:
                              break;
                           }
                        }
                     }
                  }
               }
            }
            break;
         case 1:
            for(int layer = 1; layer < layerType.length; ++layer) {
               for(int col = 0; col < drawCols; ++col) {
                  for(int row = 0; row < drawRows; ++row) {
                     int index;
                     switch(layerType[layer]) {
                     case 0:
                        int cell = (row + startRow) * mapCols + col + startCol;
                        if((layerData[layer][cell] & 255) != 255) {
                           index = layerData[layer][cell] & 255;
                           byte frameN = frameIndex[index];
                           g.drawImage(frameImages[index][frameN], col * tileWidth, row * tileHeight, 0);
                        }
                     default:
                        break;
                     }
                  }
               }
            }
         }
      }

      // The fill is drawn only while a fade has hidden both layers. Colour and clip are saved and
      // restored so the sprites drawn afterwards keep the caller's settings.
      if(fading && !showStrips && !showTiles) {
         int color = g.getColor();
         int savedClipX = g.getClipX();
         int savedClipY = g.getClipY();
         int savedClipWidth = g.getClipWidth();
         int savedClipHeight = g.getClipHeight();
         
         g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
         g.setColor(fadeColor);
         g.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
         g.setColor(color);
         g.setClip(savedClipX, savedClipY, savedClipWidth, savedClipHeight);
      }
      try{
    	  	for(int i = 0; i < visibleSprites.length; ++i) {
    	  		Sprite sprite;
    	  		int screenX;
    	    // Only horizontal culling is done, with a 30-pixel margin: a sprite is painted when
    	    // its screen x lies within -30 to viewWidth + 30. An exception from any sprite ends
    	    // the loop, so the remaining sprites are skipped for that frame.
    	    if((sprite = visibleSprites[i]) != null && (screenX = sprite.getCurrentX() + scrollX) <= viewWidth + 30 && screenX + 30 >= 0) {
    	      sprite.paint(g, scrollX, scrollY + yOffSet);
    	    }
    	  }
      }catch(Exception e)
         {
         	e.printStackTrace();
         }
   }
   
   public final int getScrollX() {
      return scrollX;
   }
   
   public final int getScrollY() {
      return scrollY;
   }
   
   public static final TileMap load(String path) {
      TileMap map = new TileMap();
      // A leading slash makes the path resolve from the classpath root rather than relative to the
      // package of the class used for the lookup.
      if(path.indexOf('/') != 0) {
         path = new StringBuffer("/").append(path).toString();
      }
      
      // A missing resource gives a null stream, which makes readStream throw; that lands in the
      // catch, so load returns null for missing files as well as for malformed data.
      InputStream in = "".getClass().getResourceAsStream(path);
      try {
         map.readStream(in);
      } catch (Exception e) {
    	 e.printStackTrace();
         map = null;
         System.gc();
         Thread.yield();
      }
      
      if(in != null) {
         try {
            in.close();
         } catch (IOException e) {
         }
      }
      
      return map;
   }
   
   /**
    * The stream is sequential, so sections must be read in this order: a 4-byte header that is
    * skipped, then columns, rows and tile size as single bytes, palettes, image blocks,
    * animations, layers and frame bounds.
    */
   private void readStream(InputStream in) throws IOException {
      byte[] lengthBytes = new byte[2];
      in.skip(3L);
      in.skip(1L);
      mapCols = (short)in.read();
      mapRows = (short)in.read();
      tileWidth = (short)in.read();
      tileHeight = (short)in.read();
      int paletteCount = in.read();
      byte[][] palettes;
      if(paletteCount > 0) {
         palettes = new byte[paletteCount][];
         
         // each palette is stored as a PLTE chunk body: type, colours and CRC
         for(int i = 0; i < paletteCount; ++i) {
            // The colour count byte n gives n RGB triples plus 4 type bytes and 4 CRC bytes, so 16
            // colours make a 56-byte entry.
            int chunkSize = in.read() * 3 + 8;
            palettes[i] = new byte[chunkSize];
            ByteCodec.writeInt(1347179589, palettes[i], 0);
            in.read(palettes[i], 4, chunkSize - 8);
            int crc = ByteCodec.crc(palettes[i], 0, chunkSize - 4);
            ByteCodec.writeInt(crc, palettes[i], chunkSize - 4);
         }
      } else {
         palettes = null;
      }
      
      int blockCount = in.read();
      byte[][][] pngData = new byte[blockCount][][];
      byte[][] paletteIndex = new byte[blockCount][];
      blockImages = new Image[blockCount][];
      
      for(int i = 0; i < blockCount; ++i) {
         int imageCount = in.read();
         boolean hasPalette = true;
         // A count of 0 means no palette indexes follow, and a single image is built without a
         // PLTE chunk.
         if(imageCount == 0) {
            hasPalette = false;
            imageCount = 1;
         }
         
         blockImages[i] = new Image[imageCount];
         pngData[i] = new byte[imageCount][];
         if(hasPalette) {
            paletteIndex[i] = new byte[imageCount];
            in.read(paletteIndex[i]);
         } else {
            paletteIndex[i] = null;
         }
         
         in.read(lengthBytes);
         short dataLength = ByteCodec.readShort(lengthBytes, 0);
         // The palette entry adds its stored bytes plus a 4-byte length field.
         int paletteSize = hasPalette ? palettes[paletteIndex[i][0]].length + 4 : 0;
         // The size of 33 covers the 8-byte signature and the 25-byte IHDR chunk. dataLength holds
         // the compressed data plus its CRC, 8 adds the IDAT length and type, and 12 is the empty
         // IEND chunk. Example: a 16-colour palette (60 bytes) with dataLength 200 gives 313
         // bytes.
         int pngSize = 33 + paletteSize + dataLength + 8 + 12;
         pngData[i][0] = new byte[pngSize];
         // rebuild a PNG file: signature, IHDR, optional PLTE, IDAT and IEND
         ByteCodec.writeInt(-1991225785, pngData[i][0], 0);
         ByteCodec.writeInt(218765834, pngData[i][0], 4);
         ByteCodec.writeInt(13, pngData[i][0], 8);
         ByteCodec.writeInt(1229472850, pngData[i][0], 12);
         ByteCodec.writeInt(tileWidth, pngData[i][0], 16);
         ByteCodec.writeInt(tileHeight, pngData[i][0], 20);
         // The 9 bytes read are IHDR's remaining five fields and its CRC, copied straight from the
         // stream.
         int offset = 24 + in.read(pngData[i][0], 24, 9);
         if(hasPalette) {
            // Only the length field is written here; offset then skips past the palette body,
            // which is copied in per image below.
            offset += ByteCodec.writeInt(palettes[paletteIndex[i][0]].length - 8, pngData[i][0], offset);
            offset += palettes[paletteIndex[i][0]].length;
         }

         offset += ByteCodec.writeInt(dataLength - 4, pngData[i][0], offset);
         offset += ByteCodec.writeInt(1229209940, pngData[i][0], offset);
         offset += in.read(pngData[i][0], offset, dataLength);
         offset += ByteCodec.writeInt(0, pngData[i][0], offset);
         offset += ByteCodec.writeInt(1229278788, pngData[i][0], offset);
         ByteCodec.writeInt(-1371381630, pngData[i][0], offset);
         // All images in a block share IHDR and IDAT and differ only in palette, giving colour
         // variants of the same pixels. Each copy starts from image 0's buffer.
         if(hasPalette) {
            for(int j = 0; j < imageCount; ++j) {
               if(j != 0) {
                  pngData[i][j] = new byte[pngSize];
                  System.arraycopy(pngData[i][0], 0, pngData[i][j], 0, pngSize);
               }

               // the palette chunk follows the IHDR chunk and its length field
               System.arraycopy(palettes[paletteIndex[i][j]], 0, pngData[i][j], 37, palettes[paletteIndex[i][j]].length);
               blockImages[i][j] = Image.createImage(pngData[i][j], 0, pngData[i][j].length);
            }
         } else {
            blockImages[i][0] = Image.createImage(pngData[i][0], 0, pngData[i][0].length);
         }

         // The PNG buffers are released once the images exist; only blockImages keeps the result.
         pngData[i] = null;
      }

      animCount = in.read();
      frameTimes = new byte[animCount][];
      frameImages = new Image[animCount][];
      frameIndex = new byte[animCount];
      frameTimer = new byte[animCount];
      frameChanged = new boolean[animCount];
      tileIndexMap = new byte[animCount];

      for(int i = 0; i < animCount; ++i) {
         frameIndex[i] = 0;
         // Stores the tile value that getTile returns for cells using this animation.
         tileIndexMap[i] = (byte)in.read();
         int frameCount = in.read();
         frameTimes[i] = new byte[frameCount];
         frameImages[i] = new Image[frameCount];

         for(int j = 0; j < frameCount; ++j) {
            frameTimes[i][j] = (byte)in.read();
            int block = in.read();
            int image;
            // A stored image number of 255 falls back to the block's first image.
            if((image = in.read()) == 255) {
               image = 0;
            }

            frameImages[i][j] = blockImages[block][image];
            if(j == 0) {
               // The countdown starts from the first frame's duration, matching frameIndex 0.
               frameTimer[i] = frameTimes[i][j];
            }
         }
      }

      int layerCount = in.read();
      layerType = new byte[layerCount];
      layerData = new byte[layerCount][];

      for(int i = 0; i < layerCount; ++i) {
         layerType[i] = (byte)in.read();
         switch(layerType[i]) {
         case 0:
            // Only type 0 carries a full mapCols * mapRows grid; other types read no bytes and
            // leave their layerData entry null, and paint draws only type 0.
            layerData[i] = new byte[mapCols * mapRows];
            in.read(layerData[i]);
         default:
            break;
         }
      }

      int frameCount = in.read();
      frameBounds = new byte[frameCount][4];
      frameInfo = new byte[frameCount][9];

      for(int i = 0; i < frameCount; ++i) {
         // Each entry is four bound bytes (start column, start row, end column, end row, as
         // initFrame reads them) followed by nine bytes kept in frameInfo.
         in.read(frameBounds[i]);
         in.read(frameInfo[i]);
      }

      System.gc();
      Thread.yield();
   }
   
   /**
    * Reads layer 0 only. Cells outside the grid and empty cells (byte -1, i.e. 255) return 0; any
    * other cell value, read unsigned, indexes tileIndexMap, so a cell holding 3 returns
    * tileIndexMap[3]. clampSprite treats a result with its high bit clear as blocking.
    */
   public final byte getTile(int col, int row) {
      byte layer = 0;
      if(row < mapRows && row >= 0 && col < mapCols && col >= 0) {
         byte tile;
         if((tile = layerData[layer][row * mapCols + col]) == -1) {
            return 0;
         } else {
            tile = tileIndexMap[tile & 255];
            return tile;
         }
      } else {
         return 0;
      }
   }
}
