/*
 * Plays and draws frame animations whose data lives in a SpriteLoader's tables: an animation row
 * holds a frame count, a paired-timing flag, a mirror mode and frame entries; a frame row holds
 * parts and collision boxes; a module row gives a source rectangle in one image. updateAndDraw
 * advances playback through nextFrame, then draws each part of the current frame with
 * Graphics.drawRegion, recomputing part positions and transforms when the animation's mirror mode
 * is nonzero. It also stores the draw position, which collidesWith later adds to the frame's first
 * collision box, so a collision test reflects the latest draw. setAnimation picks the sequence and
 * resets playback state.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnimatedSprite
{
  public String name;
  private SpriteLoader loader;
  /**
   * Row of loader.animations in use; it stays 0 until setAnimation picks another.
   */
  private int animIndex;
  private int frame;
  /**
   * Position passed to the last updateAndDraw; collidesWith shifts box coordinates by it.
   */
  private int offsetX;
  private int offsetY;
  /**
   * Starts at -1 so the first setAnimation call always applies, even for index 0.
   */
  private int currentIndex = -1;
  private boolean timerStarted;
  /**
   * Counts updateAndDraw calls spent on the current frame; it restarts at 0 whenever timerStarted
   * is false.
   */
  private int tick;
  private boolean paused;
  // resulting drawRegion transform, indexed by [part transform][mirror mode]
  private static byte[][] transforms = {
    { 0, 1, 2, 3, 4, 5, 6, 7 }, { 1, 0, 3, 2, 5, 4, 7, 6 }, { 2, 3, 0, 1, 6, 7, 4, 5 }, { 3, 2, 1, 0, 7, 6, 5, 4 }, { 4, 6, 5, 7, 0, 2, 1, 3 }, { 5, 7, 4, 6, 1, 3, 0, 2 }, { 6, 4, 7, 5, 2, 0, 3, 1 }, { 7, 5, 6, 4, 3, 1, 2, 0 } };

  public AnimatedSprite(SpriteLoader loader, String name)
  {
    this.loader = loader;
    this.name = name;
  }

  /**
   * Maps the animation frame to a row of loader.frames. Paired entries are (frame, duration), read
   * at slot 4 + 2*frame; otherwise slot 4 + frame is read. For example, frame 2 reads slot 8 or
   * slot 6.
   */
  private int currentSprite()
  {
    if (this.usesPairedFrames())
      return this.loader.animations[this.animIndex][4 + (this.frame << 1)];
    else
      return this.loader.animations[this.animIndex][4 + this.frame];
  }


  private boolean usesPairedFrames()
  {
    // Flag value 1 in slot 2 selects paired entries, which carry a per-frame duration.
    return (this.loader.animations[this.animIndex][2] == 1);
  }

  public final boolean isLastFrame()
  {
    // With a frame count of 0 or 1 this is true at once, since frame starts at 0.
    return this.frame >= this.getFrameCount() - 1;
  }
  
  private static void drawRegion(Graphics graphics, Image image, int x1, int y1, int w, int h, int variant, int x2, int y2, int anchor)
  {
    // Anchor 20 is Graphics.TOP | Graphics.LEFT, so (x2, y2) is the top-left corner of the
    // transformed region.
    try { graphics.drawRegion(image, x1, y1, w, h, variant, x2, y2, 20); }
    catch (Exception exception)
    {
      // drawing errors are ignored
    }
  }

  public final boolean hasFinished()
  {
    return this.frame >= this.getFrameCount() - 1;
  }

  public final void rewind()
  {
    this.frame = 0;
  }
  
  /**
   * Draws any row of loader.frames at (x, y) without mirroring or touching playback state; each
   * part's stored offsets are added to x and y.
   */
  public final void drawFrame(Graphics graphics, int frame, int x, int y, Image image, boolean flip)
  {

    short partCount = this.loader.frames[frame][1];
    // parts start at index 8, four values each
    int partIndex = 8;
    for (int i = 0; i < partCount; i++)
    {
      int spriteIndex;
      int drawX;
      int drawY;
      short variant;
      // With separate images, each part draws the whole passed image and its module index is not
      // read. Otherwise the part's module row supplies the source x, y, width and height.
      if (this.loader.separateImages)
      {
        spriteIndex = 0;
        drawX = this.loader.frames[frame][partIndex + 1] + x;
        drawY = this.loader.frames[frame][partIndex + 2] + y;
        variant = this.loader.frames[frame][partIndex + 3];
        int sx = 0;
        int sy = 0;
        int sw = image.getWidth();
        int sh = image.getHeight();
        drawRegion(graphics, image, sx, sy, sw, sh, variant, drawX, drawY, 20);
      }
      else
      {
        spriteIndex = this.loader.frames[frame][partIndex + 0];
        drawX = this.loader.frames[frame][partIndex + 1] + x;
        drawY = this.loader.frames[frame][partIndex + 2] + y;
        variant = this.loader.frames[frame][partIndex + 3];
        drawRegion(graphics, image, this.loader.modules[spriteIndex][0], this.loader.modules[spriteIndex][1], this.loader.modules[spriteIndex][2], this.loader.modules[spriteIndex][3], variant, 
          drawX, drawY, 20);
      }
      partIndex += 4;
    }
  }

  public final void updateAndDraw(Graphics graphics, int x, int y, Image image)
  {
    int multiplier = 1;

    // Timing advances only while not paused; drawing below happens either way.
    if (!this.paused)
      if (this.usesPairedFrames())
      {
        if (!this.timerStarted)
        {
          this.timerStarted = true;
          this.tick = 0;
        }
        this.tick += 1;
        // Durations are divided by 50. A duration of 150 advances after 3 calls, and any duration
        // under 50 gives 0, so that frame advances on every call.
        if (this.tick >= this.loader.animations[this.animIndex][4 + (this.frame << 1) + 1] * multiplier / 50)
        {
          nextFrame();
          this.tick = 0;
        }

      }
      else
      {
        if (!this.timerStarted)
        {
          this.timerStarted = true;
          this.tick = 0;
        }
        this.tick += multiplier;
        // tick has just grown by multiplier, so this holds on every call and unpaired animations
        // advance one frame per call.
        if (this.tick >= multiplier)
        {
          nextFrame();
          this.tick = 0;
        }
      }

    // Stored after the advance, so collidesWith uses the position of the latest draw.
    this.offsetX = x;
    this.offsetY = y;

    int partW = 0;
    int partH = 0;
    short mirrorMode;
    // Mode 0 draws parts as stored. Any other mode moves each part about (x, y) and composes its
    // transform through the table.
    if ((mirrorMode = this.loader.animations[this.animIndex][3]) == 0)
    {
      int spriteIndex = currentSprite();
      short spriteParts = this.loader.frames[spriteIndex][1];
      int partOffset = 8;
      for (int i = 0; i < spriteParts; i++)
      {
        int srcX;
        int srcY;
        int spriteRef;
        int drawX;
        int drawY;
        short variant;
        if (this.loader.separateImages)
        {
          spriteRef = 0;
          drawX = this.loader.frames[spriteIndex][partOffset + 1] + x;
          drawY = this.loader.frames[spriteIndex][partOffset + 2] + y;
          variant = this.loader.frames[spriteIndex][partOffset + 3];
          srcX = 0;
          srcY = 0;
          int sw = image.getWidth();
          int sh = image.getHeight();
          drawRegion(graphics, image, srcX, srcY, sw, sh, variant, drawX, drawY, 20);
        }
        else
        {
          spriteRef = this.loader.frames[spriteIndex][partOffset + 0];
          drawX = this.loader.frames[spriteIndex][partOffset + 1] + x;
          drawY = this.loader.frames[spriteIndex][partOffset + 2] + y;
          variant = this.loader.frames[spriteIndex][partOffset + 3];
          drawRegion(graphics, image, this.loader.modules[spriteRef][0], this.loader.modules[spriteRef][1], this.loader.modules[spriteRef][2], this.loader.modules[spriteRef][3], variant, 
            drawX, drawY, 20);
        }
        partOffset += 4;
      }
    }
    else
    {
      int spriteIndex = currentSprite();
      short spriteParts = this.loader.frames[spriteIndex][1];
      int partOffset = 8;
      for (int i = 0; i < spriteParts; i++)
      {
        int spriteRef;
        int drawX;
        int drawY;
        short variant;
        if (this.loader.separateImages)
        {
          spriteRef = 0;
          drawX = this.loader.frames[spriteIndex][partOffset + 1] + x;
          drawY = this.loader.frames[spriteIndex][partOffset + 2] + y;
          variant = this.loader.frames[spriteIndex][partOffset + 3];
          int regionX = 0;
          int regionY = 0;
          int sw = image.getWidth();
          int sh = image.getHeight();
          // the part's own size after its transform, as the mirror below needs it
          if ((variant & 0x4) != 0)
          {
            partW = sh;
            partH = sw;
          }
          else
          {
            partW = sw;
            partH = sh;
          }

          // relX and relY are the negated part offsets.
          int relX = x - drawX;
          int relY = y - drawY;
          // variant and mirrorMode must both lie in 0..7, the table's size, or this lookup throws
          // ArrayIndexOutOfBoundsException outside the guarded draw.
          int transformed = transforms[variant][mirrorMode];
          // Same placement rules as the module branch below, using the whole image's transformed
          // size.
          switch (mirrorMode)
          {
          case 1:
            drawY = y - (partH - relY);
            break;
          case 2:
            drawX = x - (partW - relX);
            break;
          case 3:
            drawX = x - (partW - relX);
            drawY = y - (partH - relY);
            break;
          case 4:
            drawX = x - relY;
            drawY = y - relX;
            break;
          case 5:
            drawX = x - (partH - relY);
            drawY = y - relX;
            break;
          case 6:
            drawX = x - relY;
            drawY = y - (partW - relX);
            break;
          case 7:
            drawX = x - (partH - relY);
            drawY = y - (partW - relX);
          }

          drawRegion(graphics, image, regionX, regionY, sw, sh, transformed, drawX, drawY, 20);
        }
        else
        {
          spriteRef = this.loader.frames[spriteIndex][partOffset + 0];
          drawX = this.loader.frames[spriteIndex][partOffset + 1] + x;
          drawY = this.loader.frames[spriteIndex][partOffset + 2] + y;
          variant = this.loader.frames[spriteIndex][partOffset + 3];
          int regionX = this.loader.modules[spriteRef][0];
          int regionY = this.loader.modules[spriteRef][1];
          int sw = this.loader.modules[spriteRef][2];
          int sh = this.loader.modules[spriteRef][3];
          // Transforms with bit 0x4 set rotate by 90 or 270 degrees, so the part's on-screen width
          // and height are swapped.
          if ((variant & 0x4) != 0)
          {
            partW = sh;
            partH = sw;
          }
          else
          {
            partW = sw;
            partH = sh;
          }

          int relX = x - drawX;
          int relY = y - drawY;
          int transformed = transforms[variant][mirrorMode];
          // Each case reflects the part about (x, y). For mode 2 with offset 5 and partW 10, the
          // part spans x+5..x+15 as stored and x-15..x-5 here, since drawX = x - (10 + 5). Modes 4
          // to 7 swap the offsets between axes; mode 4, for example, draws at (x + dy, y + dx).
          switch (mirrorMode)
          {
          case 1:
            drawY = y - (partH - relY);
            break;
          case 2:
            drawX = x - (partW - relX);
            break;
          case 3:
            drawX = x - (partW - relX);
            drawY = y - (partH - relY);
            break;
          case 4:
            drawX = x - relY;
            drawY = y - relX;
            break;
          case 5:
            drawX = x - (partH - relY);
            drawY = y - relX;
            break;
          case 6:
            drawX = x - relY;
            drawY = y - (partW - relX);
            break;
          case 7:
            drawX = x - (partH - relY);
            drawY = y - (partW - relX);
          }

          drawRegion(graphics, image, regionX, regionY, sw, sh, transformed, drawX, drawY, 20);
        }
        partOffset += 4;
      }
    }
  }

  private void nextFrame()
  {
    // Wraps to 0 after the last frame. A frame count of 0 makes the modulo throw
    // ArithmeticException.
    this.frame = ((this.frame + 1) % this.getFrameCount());
    this.timerStarted = false;
  }

  public final int getFrameCount()
  {
    return this.loader.animations[this.animIndex][1];
  }

  public final void setAnimation(int animationIndex)
  {
    // Repeated calls with the current index return here, so calling this every tick does not
    // restart playback.
    if (this.currentIndex == animationIndex) {
      return;
    }
    // Valid indices are 0 to loader.animationCount - 1.
    if ((animationIndex < 0) || (animationIndex >= this.loader.animationCount))
      throw new IndexOutOfBoundsException();
    this.animIndex = animationIndex;
    this.frame = 0;
    this.timerStarted = false;
    this.tick = 0;
    this.currentIndex = animationIndex;
  }

  public final void resume(boolean playSequential)
  {
    this.paused = false;
  }

  
  // tests the first collision box of the current frame against the image's rectangle at (x, y)
  public final boolean collidesWith(Image image, int x, int y)
  {
    if (this.getBoxCount() == 0)
      return false;

    // mode 1 selects the intersection test below, and box 0 is the frame's first box.
    int mode = 1;
    int box = 0;

    int imgW = image.getWidth();
    int imgH = image.getHeight();

    if (box >= this.getBoxCount())
      return false;

    // collision boxes follow the parts, four values each
    int m = currentSprite();
    int x1;
    int y1;
    short h1;
    short w1;

    // Each box value is read from slot 8 + 4*partCount + 4*box of the current frame row; with 3
    // parts, box 0 starts at slot 20. x and y are shifted by the last draw position, while width
    // and height are used as stored.
    if ((box >= 0) && (box < this.loader.frames[m][2]))
      x1 = this.loader.frames[m][8 + (this.loader.frames[m][1] << 2) + (box << 2) + 0] + this.offsetX;
    else
      x1 = 0;
    m = currentSprite();
    if ((box >= 0) && (box < this.loader.frames[m][2]))
      y1 = this.loader.frames[m][8 + (this.loader.frames[m][1] << 2) + (box << 2) + 1] + this.offsetY;
    else
      y1 = 0;
    m = currentSprite();
    if ((box >= 0) && (box < this.loader.frames[m][2]))
      w1 = this.loader.frames[m][8 + (this.loader.frames[m][1] << 2) + (box << 2) + 2];
    else
      throw new ArrayIndexOutOfBoundsException();
    m = currentSprite();
    if ((box >= 0) && (box < this.loader.frames[m][2])) {
      h1 = this.loader.frames[m][8 + (this.loader.frames[m][1] << 2) + (box << 2) + 3];
    }
    else
    {
      throw new ArrayIndexOutOfBoundsException();
    }

    switch (mode) {
    case 1:
      return PackageResources.rectsIntersect(x1, y1, w1, h1, x, y, imgW, imgH);
    case 2:
      return PackageResources.rectContains(x1, y1, w1, h1, x, y, imgW, imgH);
    case 3:
      if ((PackageResources.rectsIntersect(x1, y1, w1, h1, x, y, imgW, imgH)) || 
        (PackageResources.rectContains(x1, y1, w1, h1, x, y, imgW, imgH)))
      {
        return true;
      }
      return false;
    }
    throw new ArithmeticException();
  }

  /**
   * The box count is slot 2 of the current frame's row.
   */
  private int getBoxCount() { return this.loader.frames[this.currentSprite()][2]; }
}
