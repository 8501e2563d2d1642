/*
 * A swimming fish, shark or rising item: a template built from config arrays is copied into live
 * instances that load an animated sprite. update moves the instance, handles the edges and runs
 * one-shot animations; draw renders it at camera coordinates. The direction byte is also the
 * sprite's animation index, so setDirection drives both motion and visuals. kill marks the fish
 * dead and updates FishGameCanvas's shared catch counters and per-wave type counts, while leap and
 * the leapStep, reeling and leapDir statics tie the shark's leap to the canvas.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Fish {
   private int posX;
   private int posY;
   private int speed;
   private int frameWidth;
   private int frameHeight;
   private int frameDepth;
   /**
    * Null for templates built by the first constructor and for copies without a file name; draw
    * then falls back to an outline square.
    */
   private AnimatedSprite sprite;
   /**
    * Read by update as a movement state (0 left, 1 right, 2 and 3 one-shot animations that end in
    * 0 or 1, 7 and 8 leaping) and passed to the sprite as its animation index.
    */
   private byte direction;
   private boolean dead;
   private byte type;
   private boolean frozen;
   private boolean selected = false;
   private String fileName;
   private String imageName;
   /**
    * Shared by all fish; kill adds one for every death that is not an item.
    */
   public static int caughtCount;
   /**
    * Set by leap and cleared in update when a type 8 fish reaches an edge zone.
    */
   private boolean leaping;

   /**
    * Builds a template without a sprite; only index 0 of each array is read, so every array needs
    * at least one element.
    */
   public Fish(String fileName, String imageName, byte type, short[] speed, short[] frameWidths, short[] frameHeights, short[] frameDepths) {
      this.fileName = fileName;
      this.imageName = imageName;
      this.speed = speed[0];
      this.frameWidth = frameWidths[0];
      this.frameHeight = frameHeights[0];
      this.frameDepth = frameDepths[0];
      this.type = type;
   }

   /**
    * Makes a live instance from a template: it copies the config, loads the sprite from the
    * canvas's cached sheet when a file name exists, and starts unselected, alive, unfrozen and not
    * leaping. Position and direction are not copied, so callers set them afterwards.
    */
   public Fish(Fish source) {
      this.fileName = source.fileName;
      this.imageName = source.imageName;
      if(this.fileName == null) {
         this.sprite = null;
      } else {
         this.sprite = new AnimatedSprite(FishGameCanvas.getSpriteSheet(this.fileName, FishGameCanvas.imageCache), this.imageName);
      }
      this.speed = source.speed;
      this.frameWidth = source.frameWidth;
      this.frameHeight = source.frameHeight;
      this.frameDepth = source.frameDepth;
      this.type = source.type;
      this.selected = false;
      this.dead = false;
      this.frozen = false;
      this.leaping = false;
   }

   public final void setPosition(int x, int y) {
      this.posX = x;
      this.posY = y;
   }

   /**
    * Draws at the given camera point rather than at posX/posY; without a sprite it outlines a 20
    * by 20 square centred on that point.
    */
   public final void draw(Graphics g, int camX, int camY, boolean active) {
      if(this.sprite != null) {
         this.sprite.updateAndDraw(g, camX, camY, FishGameCanvas.getImage(this.sprite.name, FishGameCanvas.imageCache));
      } else {
         g.setColor(267390735);
         g.drawRect(camX - 10, camY - 10, 20, 20);
      }
   }

   // A fish may not move while it is frozen or dead.
   private boolean isBlocked(boolean check) {
      // Passing false also counts as blocked; update always passes true, so in practice only
      // frozen or dead stop the fish.
      if(this.frozen || !check || this.dead) {
         return true;
      }
      return false;
   }

   /**
    * Items (types 14 to 19) only rise. Every other type first keeps itself inside the horizontal
    * range and then acts on its direction.
    */
   public final void update(boolean active) {
      typeSwitch:
      switch (this.type) {
         case 14:
         case 15:
         case 16:
         case 17:
         case 18:
         case 19:
            // items rise and are removed near the top
            if(this.posY < 130) {
               System.out.println("道具挂了");
               this.kill(true);
            }

            // Runs after the kill check, and kill sets dead, so a killed item stops; otherwise
            // with speed 10 posY 135 becomes 125 and the item is killed on the next call.
            if(!this.isBlocked(true)) {
               this.posY -= this.speed;
            }
            break;
         default:
            defaultCase: {
               if(!this.isBlocked(true)) {
                  switch (this.type) {
                     // While not leaping, type 8 bounces like other fish inside 10 to twice the
                     // screen width minus 20, which is 10 to 460 for a 240 wide screen.
                     case 8:
                        if(!this.leaping) {
                           if(this.posX <= 10) {
                              this.posX = 10;
                              this.setDirection((byte)1);
                           } else if(this.posX >= (FishGameCanvas.screenW << 1) - 20) {
                              this.posX = (FishGameCanvas.screenW << 1) - 20;
                              this.setDirection((byte)0);
                           }
                           break;
                        }

                        // During a leap, coming within 20 of the left side or 40 of the right
                        // limit ends the leap and resets the canvas leap state. The fish is
                        // killed, clamped, only once it is 40 beyond the range (posX -40 or 520
                        // for screenW 240). Otherwise the next update takes the non-leaping branch
                        // and clamps it back to 10 or 460.
                        if(this.posX <= 20) {
                           this.leaping = false;
                           FishGameCanvas.reeling = false;
                           FishGameCanvas.leapDir = -1;
                           if(this.posX <= -40) {
                              this.posX = -40;
                              System.out.println(" 鲨鱼移动到左边缘了");
                              this.kill(true);
                           }
                        } else if(this.posX >= (FishGameCanvas.screenW << 1) - 40) {
                           this.leaping = false;
                           FishGameCanvas.reeling = false;
                           FishGameCanvas.leapDir = -1;
                           if(this.posX >= (FishGameCanvas.screenW << 1) + 40) {
                              this.posX = (FishGameCanvas.screenW << 1) + 40;
                              System.out.println(" 鲨鱼移动到右边缘了");
                              this.kill(true);
                           }
                        }
                        break;
                     default:
                        // Other fish turn right at the left limit and left at the right limit,
                        // clamped onto that limit.
                        if(this.posX <= 10) {
                           this.posX = 10;
                           this.setDirection((byte)1);
                        } else if(this.posX >= (FishGameCanvas.screenW << 1) - 20) {
                           this.posX = (FishGameCanvas.screenW << 1) - 20;
                           this.setDirection((byte)0);
                        }
                  }
               }

               // while effect 4 is active, the speed is reduced depending on its level
               switch(this.direction) {
                  // Direction 0 swims left. With speed 10 and the effect active, it moves 6, 5 or
                  // 2 pixels for levels 0, 1 and 2 (integer arithmetic); any other level leaves it
                  // in place for this call.
                  case 0:
                     if(!this.isBlocked(true)) {
                        if(!FishGameCanvas.skillActive[4]) {
                           this.posX -= this.speed;
                        } else if(GameCanvas.shipLevels[4] == 0) {
                           this.posX -= this.speed * 3 / 5;
                        } else if(GameCanvas.shipLevels[4] == 1) {
                           this.posX -= this.speed >> 1;
                        } else if(GameCanvas.shipLevels[4] == 2) {
                           this.posX -= this.speed >> 2;
                        }
                        // Both labelled breaks leave update, because no code follows either
                        // switch.
                        break defaultCase;
                     }
                     break typeSwitch;
                  // Direction 1 swims right with other ratios: speed 10 gives 8, 7 or 2 pixels for
                  // levels 0, 1 and 2.
                  case 1:
                     if(!this.isBlocked(true)) {
                        if(!FishGameCanvas.skillActive[4]) {
                           this.posX += this.speed;
                        } else if(GameCanvas.shipLevels[4] == 0) {
                           this.posX += (this.speed << 2) / 5;
                        } else if(GameCanvas.shipLevels[4] == 1) {
                           this.posX += this.speed * 7 / 10;
                        } else if(GameCanvas.shipLevels[4] == 2) {
                           this.posX += this.speed >> 2;
                        }
                     }
                     break typeSwitch;
                  // Directions 2 and 3 play once. When the animation finishes it is rewound, and
                  // the fish swims left after 2 or right after 3. The sprite is read without a
                  // null check, so these directions need one.
                  case 2:
                  case 3:
                     if(this.sprite.hasFinished()) {
                        this.sprite.rewind();
                        if(this.direction == 2) {
                           this.setDirection((byte)0);
                        } else {
                           this.setDirection((byte)1);
                        }
                     }
                     break typeSwitch;
                  // Directions 4 and 5 act only for type 35: once its animation ends it dies, and
                  // the canvas's active enemy count drops by one but is held at zero.
                  case 4:
                  case 5:
                     if(this.type == 35 && this.sprite.hasFinished()) {
                        this.kill(true);
                        if(FishGameCanvas.activeEnemies > 0) {
                           --FishGameCanvas.activeEnemies;
                        } else {
                           FishGameCanvas.activeEnemies = 0;
                        }
                     }
                     break typeSwitch;
                  // Directions 7 and 8 are the leap. Type 8 moves four times its speed per call
                  // (speed 3 gives 12) and publishes that step to the canvas. Type 10 goes back to
                  // swimming once electricHit is off, turning 7 into 0 and any other direction
                  // into 1.
                  case 7:
                  case 8:
                     switch(this.type) {
                     case 8:
                        if(this.direction == 7) {
                           if(!this.isBlocked(true)) {
                              this.posX -= this.speed << 2;
                              FishGameCanvas.leapStep = this.speed << 2;
                           }
                        } else if(this.direction == 8 && !this.isBlocked(true)) {
                           this.posX += this.speed << 2;
                           FishGameCanvas.leapStep = this.speed << 2;
                        }
                     default:
                        break typeSwitch;
                     case 10:
                        if(!FishGameCanvas.electricHit) {
                           if(this.direction == 7) {
                              this.setDirection((byte)0);
                           } else {
                              this.setDirection((byte)1);
                           }
                        }
                        break typeSwitch;
                     }
                  default:
                     break typeSwitch;
                  }
            }
      }

   }

   public final int getPosY() {
      return this.posY;
   }

   public final int getPosX() {
      return this.posX;
   }

   public final void setPosX(int newX) {
      this.posX = newX;
   }

   public final void setPosY(int newY) {
      this.posY = newY;
   }

   /**
    * The field keeps the requested value even when the sprite throws and falls back to animation
    * 0, so update's direction logic still follows the request.
    */
   public final void setDirection(byte direction) {
      this.direction = direction;
      if(this.sprite != null) {
         try {
            this.sprite.setAnimation(direction);
         } catch (Exception e) {
            this.sprite.setAnimation(0);
            System.out.println("fish set dir error");
         }

      }
   }

   public final byte getDirection() {
      return this.direction;
   }

   public final boolean isDead() {
      return this.dead;
   }

   public final byte getType() {
      return this.type;
   }

   public final AnimatedSprite getSprite() {
      return this.sprite;
   }

   public final void setFrozen(boolean frozen) {
      this.frozen = frozen;
      if(this.sprite != null) {
         this.sprite.resume(false);
      }

   }

   public final boolean isSelected() {
      return this.selected;
   }

   public final void setSelected(boolean selected) {
      this.selected = selected;
   }

   /**
    * Always marks the fish dead and lowers its type's count for the current wave, clamped at zero.
    * Only non-items also raise the catch counters and set the canvas's fishAboard flag.
    */
   public final void kill(boolean dropItem) {
      // types 14 to 19 are items and do not count as caught fish
      boolean isItem = this.type == 17 || this.type == 19 || this.type == 16 || this.type == 18 || this.type == 15 || this.type == 14;
      if(!isItem) {
         ++caughtCount;
         ++FishGameCanvas.catchCount;
         ++FishGameCanvas.catchProgress;
         FishGameCanvas.fishAboard = true;
         System.out.println("  MainCanvas.IshaveFish === " + FishGameCanvas.fishAboard);
      }
      this.dead = true;
      FishGameCanvas.waveCounts[FishGameCanvas.waveIndex][this.type]--;
      System.out.println("第 " + FishGameCanvas.waveIndex + " 波，死亡类型  == " + this.type + " 个数 = " + FishGameCanvas.waveCounts[FishGameCanvas.waveIndex][this.type]);
      if(FishGameCanvas.waveCounts[FishGameCanvas.waveIndex][this.type] <= 0) {
         FishGameCanvas.waveCounts[FishGameCanvas.waveIndex][this.type] = 0;
      }

   }

   public final int getFrameDepth() {
      return this.frameDepth;
   }

   public final int getFrameWidth() {
      return this.frameWidth;
   }

   public final boolean isLeaping() {
      return this.leaping;
   }

   /**
    * Any call starts the leap, which switches type 8's edge handling in update from bouncing to
    * leaving the range.
    */
   public final void leap(boolean start) {
      this.leaping = true;
   }
}
