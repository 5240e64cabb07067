/*
 * Creates 35 bubble sprites in the given layer and animates them from update. Each frame, every
 * bubble is moved, respawned at the far edge if it has left the view, pulsed in alpha, and its
 * position copied onto its actor. Each Bubble record holds the state, and the actor only mirrors
 * it. Motion and visibility both hinge on floatingParticles equalling the shared bubbleParticles
 * value, so updateVisibility should run when that setting changes.
 */
package com.torlarel.fluffybubble;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.Random;

/**
 * Ambient bubbles that drift up or down with a sideways sway and a pulsing alpha. They move only
 * while floatingParticles equals bubbleParticles.
 */
public class BubbleSwarm {

   public Bubble[] bubbles;
   private static final int NUM = 35;
   private TextureRegion bubbleTexture;
   private Random random;
   private WallpaperSettings settings = WallpaperSettings.getInstance();


   public BubbleSwarm(Group layer) {
      GameResources.getInstance();
      random = new Random();
      bubbles = new Bubble[NUM];
      bubbleTexture = GameResources.getInstance().atlasMain.get(2);

      for (int i = 0; i < NUM; i++) {
         bubbles[i] = new Bubble();
         bubbles[i].posX = random.nextInt(MainActivity.viewWidth);
         bubbles[i].posY = random.nextInt(MainActivity.viewHeight);
         // scale lies in [0.1, 1.1); for example, scale 0.5 on a 64-wide region gives size 32 and
         // speed 1.5.
         bubbles[i].scale = random.nextFloat() + 0.1F;
         float w = bubbleTexture.getRegionWidth();
         bubbles[i].size = w * bubbles[i].scale;
         bubbles[i].speed = bubbles[i].scale * 3.0F;
         if (random.nextInt(2) == 0) bubbles[i].fadingIn = true;
         if (random.nextInt(2) == 1) bubbles[i].fadingIn = false;
         bubbles[i].alpha = random.nextFloat();
         bubbles[i].direction = random.nextInt(2);
         // Amplitude is 0 to 9.5 in steps of 0.5 and the phase starts at 1.56 to 2.55 radians;
         // direction 0 rises and 1 sinks, and swayAxis picks sine or cosine.
         bubbles[i].swayAmplitude = (float) (random.nextInt(20) * 0.5);
         bubbles[i].swayPhase = random.nextInt(100) * 0.01 + 1.56;
         bubbles[i].swayAxis = random.nextInt(2);

         bubbles[i].actor = new Sprite(bubbles[i].posX, bubbles[i].posY, bubbleTexture);
         layer.addActor(bubbles[i].actor);
         bubbles[i].actor.setScale(bubbles[i].scale);
      }
   }


   // Respawns a bubble at the opposite edge once it has drifted off screen.
   private void wrapBubble(Bubble bubble, float w, float h) {

      // The view offsets widen the off-screen bounds; the bounds given to nextInt below must stay
      // above zero, or it throws IllegalArgumentException.
      float check = MainActivity.offsetX;
      float check2 = MainActivity.offsetY;
      if (bubble.direction == 0) {
         if (bubble.posX > MainActivity.viewWidth + check || bubble.posX + w < check
                 || bubble.posY > MainActivity.viewHeight + check2) {
            bubble.posX = random.nextInt((int) (MainActivity.viewWidth - check));
            // A rising bubble restarts one size below the bottom edge, while a sinking one
            // restarts at the top less the vertical offset.
            bubble.posY = -bubble.size;
            bubble.alpha = random.nextFloat();
         }
      }
      if (bubble.direction == 1) {
         if (bubble.posX > MainActivity.viewWidth + check || bubble.posX + w < check
                 || bubble.posY + h + check2 < 0) {
            bubble.posX = random.nextInt((int) (MainActivity.viewWidth + check));
            bubble.posY = MainActivity.viewHeight - check2;
            bubble.alpha = random.nextFloat();
         }
      }
   }


   // Pulses the alpha back and forth between 0 and 1.
   private void updateAlpha(Bubble bubble) {

      // Alpha moves by one per second, so a full 0 to 1 to 0 pulse takes two seconds; the clamps
      // below reverse it at each end.
      if (bubble.fadingIn == true) bubble.alpha += Gdx.graphics.getDeltaTime();
      if (bubble.fadingIn == false) bubble.alpha -= Gdx.graphics.getDeltaTime();
      if (bubble.alpha > 1) {
         bubble.fadingIn = false;
         bubble.alpha = 1;
      }
      if (bubble.alpha < 0) {
         bubble.fadingIn = true;
         bubble.alpha = 0;
      }
      bubble.actor.setColor(1, 1, 1, bubble.alpha);
   }


   private void updateMotion(Bubble bubble) {

      if (bubble.direction == 0)
         bubble.posY += Gdx.graphics.getDeltaTime() * (bubble.speed + 30.0F);
      if (bubble.direction == 1)
         bubble.posY -= Gdx.graphics.getDeltaTime() * (bubble.speed + 30.0F);
      // The phase advances at a hundredth of the vertical speed, and sideways velocity is
      // amplitude × vertical speed × 0.25 × sin or cos of the phase, so the sway spans 50 ×
      // amplitude whatever the speed: amplitude 4 swings over 200 units.
      bubble.swayPhase += Gdx.graphics.getDeltaTime() * (bubble.speed + 30.0F) * 0.01;
      if (bubble.swayAxis == 0)
         bubble.posX += Math.sin(bubble.swayPhase) * bubble.swayAmplitude
                 * Gdx.graphics.getDeltaTime() * (bubble.speed + 30.0F) * 0.25;
      if (bubble.swayAxis == 1) {
         bubble.posX += Math.cos(bubble.swayPhase) * bubble.swayAmplitude
                 * Gdx.graphics.getDeltaTime() * (bubble.speed + 30.0F) * 0.25;
      }
   }


   public void updateVisibility() {
      for (int i = 0; i < NUM; i++) {
         if (bubbles[i] == null) continue;
         // Bubbles are hidden, not removed, and update leaves them frozen, so switching the mode
         // back shows them where they stopped.
         bubbles[i].actor.setVisible((settings.floatingParticles == GameResources.getInstance().bubbleParticles));
      }
   }


   public void update() {

      if (settings.floatingParticles == GameResources.getInstance().bubbleParticles) {
         for (int i = 0; i < NUM; i++) {
            updateMotion(bubbles[i]);
            // Wrapping runs after the move and before setPosition, so a respawned bubble is drawn
            // at its new spot in the same frame.
            wrapBubble(bubbles[i], bubbles[i].size, bubbles[i].size);
            updateAlpha(bubbles[i]);
            bubbles[i].actor.setPosition(bubbles[i].posX, bubbles[i].posY);
         }
      }
   }


   class Bubble {
      float posX;
      float posY;
      float size;
      float speed;
      float scale;
      float alpha;
      Sprite actor;
      int direction;
      boolean fadingIn;
      float swayAmplitude;
      double swayPhase;
      int swayAxis;
   }
}
