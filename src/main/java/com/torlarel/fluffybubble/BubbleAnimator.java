/*
 * Builds a bubble character's scene and plays its animations on libGDX scene2d actors. The
 * constructor puts a background sprite on the back layer, a root group on the middle layer and a
 * halo on the front layer. The root group holds a tappable banner, an effects scene, two item
 * groups and a controller. tick() is meant to run every frame: it tests the touch against the
 * banner, updates effects and the controller, then asks the shared StatusTracker about each
 * numbered status and queues timed actions on root, bubble or halo. Some sequences finish by
 * calling endStatus() on that tracker, and reset() puts root back to an unrotated, unscaled state
 * at the origin.
 */
package com.torlarel.fluffybubble;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Most fields are public so that other code can attach actors to root, leftGroup and rightGroup or
 * call into hud, effects and extras.
 */
public class BubbleAnimator {
    
    // internal stuff
    private WallpaperSettings settings = WallpaperSettings.getInstance();
    /**
     * These three singletons are fetched once, when the field is initialised, and shared with
     * every other user of getInstance().
     */
    private GameResources assets = GameResources.getInstance();
    /**
     * Every animate method polls this tracker by status number, and several action sequences call
     * endStatus() on it when they finish.
     */
    private StatusTracker sound = StatusTracker.getInstance();
    
    private float baseScale;
    /**
     * stretch is a running target height scale that animateStage builds up step by step. It is
     * reset before each use because the field keeps its last value between calls.
     */
    private float stretch;
    /**
     * Each stretch pair adds twice this step and then takes one step off, so the height target
     * climbs by one step per pair.
     */
    private float stretchStep;
    /**
     * Length in seconds of every single stretch step; with twelve steps the stretch passage lasts
     * 0.6 s.
     */
    private float stretchDuration;
    
    // references
    private Sprite bubble;
    /**
     * Every animate method except animateEntrance first sets root's origin to (400, 200), so
     * scaling and rotation pivot about that point and not the group's corner.
     */
    public Group root;
    public BubbleController hud;
    /**
     * Kept private; tick() only uses it for the touch test in isTouching.
     */
    private BannerButton button;
    public PetScene effects;
    /**
     * Stored as a Sprite although it is built as a BannerButton, so BannerButton must extend
     * Sprite.
     */
    private Sprite halo;
    /**
     * Both item groups are children of root, so every scale, rotate and move applied to root also
     * carries them.
     */
    public Group leftGroup;
    public Group rightGroup;
    public ItemDisplay extras;
    
    
    /**
     * The order of addActor calls sets the layering: bubble goes on the back layer, root on the
     * middle layer and halo on the front layer. The asset atlases must already be loaded, because
     * entries are read from them by index here.
     */
    public BubbleAnimator() {

        // instances
        AppUtils.getInstance();
        
        baseScale = 1.0f;
        stretch = 1.0f;
        stretchStep = 0.015f;
        stretchDuration = 0.05f;
        
        // create the bubble
        bubble = new Sprite(215, 186, assets.atlasMain.get(28));
        assets.layerBack.addActor(bubble);
        // The origin is set from the unscaled size before setSize triples it, so after resizing
        // the pivot sits one third of the way across and up, not at the corner.
        bubble.setOrigin(bubble.getWidth(), bubble.getHeight());
        bubble.setSize(bubble.getWidth() * 3, bubble.getHeight() * 3);
        baseScale = 1.0f;
        bubble.setScale(1.0f);
        
        // add the root
        root = new Group();
        assets.layerMid.addActor(root);
        
        // The controller receives root and adds its content there, so it moves together with root
        // during animations.
        hud = new BubbleController(root);
        
        
        // the menu button
        button = new BannerButton(148, 214, 493, 432, assets.atlasMain.get(9)) {
            @Override 
            public void onTap() {
                assets.petTapped = true;
            }
        };
        root.addActor(button);
        
        
        // visual effects
        effects = new PetScene(root);
        
        
        // the halo
        halo = new BannerButton(330, 290, assets.atlasSecond.get(2));
        assets.layerFront.addActor(halo);
        // A centred origin makes the halo grow and shrink from its middle. A scale of 0 keeps it
        // invisible until animateBurst expands it.
        halo.setOrigin(halo.getWidth() / 2, halo.getHeight() / 2);
        halo.setScale(0.0f);
        
        
        // item groups
        leftGroup = new Group();
        root.addActor(leftGroup);
        rightGroup = new Group();
        root.addActor(rightGroup);
        // ItemDisplay gets both groups inside root plus the back and front layers, so it can place
        // items either inside the moving root or on the fixed layers.
        extras = new ItemDisplay(leftGroup, rightGroup, assets.layerBack, assets.layerFront);
        
        
    }
    
    
    /**
     * Status 10: after 0.12 s, root stretches to 1.3 wide by 1.5 high in 0.05 s and holds for 0.2
     * s. It then eases back over 0.3 s and ends the status at 0.67 s.
     */
    private void animateBounce() {
        
        if (sound.isStatusOn(10)) {
            root.setOrigin(400, 200);
            root.addAction(Actions.sequence(
                
                Actions.delay(0.12f),
                Actions.scaleTo(1.3f, 1.5f, 0.05f),
                Actions.delay(0.2f),
                Actions.scaleTo(1.0f, 1.0f, 0.3f),
                Actions.run(new Runnable() {
                    public void run() {
                        sound.endStatus();
                    }
                })
            ));
        }
    }

    
    /**
     * Status 15: the halo grows from 0 to 2 between 0.1 s and 0.8 s. It plays sound 13 and
     * vanishes 0.1 s later, in 0.01 s.
     */
    private void animateBurst() {
        
        if (sound.isStatusOn(15)) {
            root.setOrigin(400, 200);
            
            halo.addAction(Actions.sequence(
                Actions.delay(0.1f),
                Actions.scaleTo(2.0f, 2.0f, 0.7f),
                Actions.run(new Runnable() {
                    public void run() {
                        SoundManager.getInstance().play(13);
                    }
                }),
                Actions.delay(0.1f),
                Actions.scaleTo(0.0f, 0.0f, 0.01f)
            ));
            // The 0.8 s delay starts root's vertical stretch exactly when the halo reaches full
            // size; exp5Out makes the return snap.
            root.addAction(Actions.sequence(
                Actions.delay(0.8f),
                Actions.scaleTo(1.0f, 1.1f, 0.1f),
                Actions.scaleTo(1.0f, 1.0f, 0.2f, Interpolation.exp5Out)
            ));
        }
    }
    
    
    /**
     * Status 14: root grows to 1.3 over 0.7 s and holds for 1 s. At 1.8 s it plays sound 7,
     * squashes to 0.9 high and springs back over 0.8 s. The status is not ended here.
     */
    private void animatePopOut() {
        
        if (sound.isStatusOn(14)) {
            root.setOrigin(400, 200);
            
            root.addAction(Actions.sequence(
                Actions.delay(0.1f),
                Actions.scaleTo(1.3f, 1.3f, 0.7f),
                Actions.delay(1.0f),
                Actions.run(new Runnable() {
                    public void run() {
                        SoundManager.getInstance().play(7);
                    }
                }),
                Actions.scaleTo(1.0f, 0.9f, 0.1f),
                Actions.scaleTo(1.0f, 1.0f, 0.8f, Interpolation.exp5Out)
            ));
        }
    }

    
    /**
     * Status 6: one vertical bounce to 1.1 after 0.17 s. The shape and delay match animatePulse
     * exactly.
     */
    private void animateTap() {
        
        if (sound.isStatusOn(6)) {
            root.setOrigin(400, 200);
            
            root.addAction(Actions.sequence(
                Actions.delay(0.17f),
                Actions.scaleTo(1.0f, 1.1f, 0.1f, Interpolation.exp5Out),
                Actions.scaleTo(1.0f, 1.0f, 0.1f)
            ));
        }
    }
    
    
    /**
     * Status 12: a jump. Root and bubble run two sequences in parallel with matching timing.
     */
    private void animateSlideOut() {
        
        if (sound.isStatusOn(12)) {
            root.setOrigin(400, 200);
            
            // The 0.4 s delay equals root's squash and recovery (0.3 s + 0.1 s), so the bubble
            // shrinks to 0.8 while root rises and returns to 1.0 while it falls.
            bubble.addAction(Actions.sequence(
                Actions.delay(0.4f),
                Actions.scaleTo(0.8f, 0.8f, 0.35f, Interpolation.exp5Out),
                Actions.scaleTo(1.0f, 1.0f, 0.35f, Interpolation.exp5In)
            ));
            // moveTo uses absolute coordinates, so root must sit at x 0 and y 0 before this
            // starts. It rises to y 150 and lands at 1.1 s, squashes again, and ends the status at
            // 1.3 s.
            root.addAction(Actions.sequence(
                Actions.scaleTo(1.0f, 0.9f, 0.3f),
                Actions.scaleTo(1.0f, 1.0f, 0.1f, Interpolation.exp10Out),
                Actions.moveTo(0, 150, 0.35f, Interpolation.exp5Out),
                Actions.moveTo(0, 0, 0.35f, Interpolation.exp5In),
                Actions.scaleTo(1.0f, 0.9f, 0.1f),
                Actions.scaleTo(1.0f, 1.0f, 0.1f),
                Actions.run(new Runnable() {
                    public void run() {
                        sound.endStatus();
                    }
                })
            ));
        }
    }
    
    /**
     * Status 2: the same 1.1 vertical bounce as a tap, but after a longer 0.38 s delay.
     */
    private void animateHop() {
        
        if (sound.isStatusOn(2)) {
            root.setOrigin(400, 200);
            root.addAction(Actions.sequence(
                Actions.delay(0.38f),
                Actions.scaleTo(1.0f, 1.1f, 0.1f, Interpolation.exp5Out),
                Actions.scaleTo(1.0f, 1.0f, 0.1f)
            ));
        }
    }
    
    
    /**
     * Status 8: a smaller 1.08 bounce that starts at once, with no delay.
     */
    private void animateSquash() {
        
        if (sound.isStatusOn(8)) {
            root.setOrigin(400, 200);
            
            root.addAction(Actions.sequence(
                
                Actions.scaleTo(1.0f, 1.08f, 0.15f, Interpolation.exp5Out),
                Actions.scaleTo(1.0f, 1.0f, 0.2f)

            ));
        }
    }
    
    
    /**
     * Status 4 is not this one; status 5 rocks root between -3 and 3 degrees. The timing is 0.1 s
     * delay, 0.2 s to -3, three full swings of 1 s each, then 0.5 s to 3 and 0.5 s back to 0,
     * which is 4.3 s in total.
     */
    private void animateWiggle() {
        
        if (sound.isStatusOn(5)) {
            root.setOrigin(400, 200);
            
            root.addAction(Actions.sequence(
                Actions.delay(0.1f),
                Actions.rotateTo(-3.0f, 0.2f, Interpolation.exp5Out),
                Actions.repeat(3, Actions.sequence(
                    Actions.rotateTo(3.0f, 0.5f, Interpolation.exp5Out),
                    Actions.rotateTo(-3.0f, 0.5f, Interpolation.exp5Out)
                )),
                Actions.rotateTo(3.0f, 0.5f, Interpolation.exp5Out),
                Actions.rotateTo(0.0f, 0.5f, Interpolation.exp5Out)
            ));
        }
    }
    
    
    /**
     * Status 1: a sway that never ends by itself, because repeat(-1) loops forever. Only the ended
     * branch below stops it.
     */
    private void animateSway() {
        
        if (sound.isStatusOn(1)) {
            // Clearing first drops whatever root was already running, such as an idle loop, so the
            // sway is not mixed with it.
            root.clearActions();
            root.setOrigin(400, 200);
            root.addAction(Actions.sequence(
                Actions.delay(0.2f),
                Actions.rotateTo(-3.0f, 0.5f),
                Actions.repeat(-1, Actions.sequence(
                    Actions.rotateTo(3.0f, 1.0f),
                    Actions.rotateTo(-3.0f, 1.0f)
                ))
            ));
        }
        
        if (sound.isStatusEndedAt(1)) {
            // Clearing removes the endless sway and every other root action. Root then eases back
            // to 0 degrees over 1 s from its current angle.
            root.clearActions();
            root.addAction(Actions.rotateTo(0.0f, 1.0f, Interpolation.exp5Out));
        }
    }
    
    
    private void animatePulse() {
        
        if (sound.isStatusOn(9)) {
            root.setOrigin(400, 200);
            root.addAction(Actions.sequence(
                Actions.delay(0.17f),
                Actions.scaleTo(1.0f, 1.1f, 0.1f, Interpolation.exp5Out),
                Actions.scaleTo(1.0f, 1.0f, 0.1f)
            ));
        }
    }
    
    
    /**
     * Status 13: an entrance. Root and bubble slide out to x -600 over 1.5 s, jump to x 650, slide
     * back in with an overshoot and settle.
     */
    private void animateEntrance() {
        
        if (sound.isStatusOn(13)) {
            
            // Unlike the other methods, the pivot here is at height 423. The spin uses it.
            root.setOrigin(400, 423);
            
            // Bubble targets are root's targets plus 196 (for example -50 + 196 = 146 and 0 + 196
            // = 196), so the bubble keeps that horizontal offset from root after the overshoot
            // phase.
            bubble.addAction(Actions.sequence(
                Actions.moveTo(-600, bubble.getY(), 1.5f, Interpolation.smooth),
                Actions.moveTo(650, bubble.getY(), 0.0f),
                Actions.moveTo(146, bubble.getY(), 1.5f, Interpolation.smooth),
                Actions.moveTo(196, bubble.getY(), 0.5f)
            ));
            root.addAction(Actions.sequence(
                Actions.moveTo(-600, root.getY(), 1.5f, Interpolation.smooth),
                Actions.moveTo(650, root.getY(), 0.0f),
                Actions.moveTo(-50, root.getY(), 1.5f, Interpolation.smooth),
                Actions.moveTo(0, root.getY(), 0.5f)
            ));
            // Actions added to the same actor run at the same time, so this spin plays alongside
            // the slide above. It turns to 360, snaps to 0, overshoots to 380 and settles at 360.
            // At 4.5 s rotation is set to 0, which looks the same as 360, and the status ends.
            root.addAction(Actions.sequence(
                Actions.rotateTo(360.0f, 1.5f, Interpolation.smooth),
                Actions.rotateTo(0.0f, 0.0f),
                Actions.rotateTo(380.0f, 1.5f, Interpolation.smooth),
                Actions.rotateTo(360.0f, 0.5f),       
                Actions.delay(1.0f),
                Actions.run(new Runnable() {
                    public void run() {
                        root.setRotation(0.0f);
                        sound.endStatus();
                    }
                })
            ));
        }
    }

    
    /**
     * Status 31 chooses a routine by settings.song, which can hold only one value, so at most one
     * of the branches for 0 to 6 runs per call. Any other value queues nothing. The ended branch
     * at the bottom resets whichever routine played.
     */
    private void animateStage() {
        
        // Song 0: a 0.1 s delay, 0.9 s to -8 degrees, then five 1.8 s swings, which is 10 s. Root
        // is left at -8 degrees until status 31 ends.
        if (sound.isStatusOn(31) && settings.song == 0) {
            
            root.setOrigin(400, 200);
            root.addAction(Actions.sequence(
                Actions.delay(0.1f),
                Actions.rotateTo(-8.0f, 0.9f, Interpolation.exp5Out),
                Actions.repeat(5, Actions.sequence(
                    Actions.rotateTo(8.0f, 0.9f, Interpolation.exp5Out),
                    Actions.rotateTo(-8.0f, 0.9f, Interpolation.exp5Out)
                ))
            ));
        }
        
        if (sound.isStatusOn(31) && settings.song == 1) {
            // Both values are reset so the targets computed below always start from 1.0. Each
            // compound assignment is evaluated while the sequence is being built, so the targets
            // are fixed numbers: 1.03, 1.015, 1.045, 1.03 and so on up to 1.105, ending at 1.09. A
            // final scaleTo brings root back to 1.0.
            stretch = 1.0f;
            stretchStep = 0.015f;
            root.setOrigin(400, 200);
            root.addAction(Actions.sequence(
                
                Actions.delay(0.1f),
                Actions.rotateTo(-8.0f, 0.9f, Interpolation.exp5Out),
                Actions.rotateTo(8.0f, 0.9f, Interpolation.exp5Out),
                Actions.rotateTo(-8.0f, 0.8f, Interpolation.exp5Out),
                Actions.rotateTo(0.0f, 0.5f, Interpolation.exp5Out),
                Actions.scaleTo(1.0f, stretch += stretchStep * 2, stretchDuration),
                Actions.scaleTo(1.0f, stretch -= stretchStep, stretchDuration),
                Actions.scaleTo(1.0f, stretch += stretchStep * 2, stretchDuration),
                Actions.scaleTo(1.0f, stretch -= stretchStep, stretchDuration),
                Actions.scaleTo(1.0f, stretch += stretchStep * 2, stretchDuration),
                Actions.scaleTo(1.0f, stretch -= stretchStep, stretchDuration),
                Actions.scaleTo(1.0f, stretch += stretchStep * 2, stretchDuration),
                Actions.scaleTo(1.0f, stretch -= stretchStep, stretchDuration),
                Actions.scaleTo(1.0f, stretch += stretchStep * 2, stretchDuration),
                Actions.scaleTo(1.0f, stretch -= stretchStep, stretchDuration),
                Actions.scaleTo(1.0f, stretch += stretchStep * 2, stretchDuration),
                Actions.scaleTo(1.0f, stretch -= stretchStep, stretchDuration),
                Actions.scaleTo(1.0f, 1.0f, 0.4f, Interpolation.exp5Out),
                Actions.rotateTo(-8.0f, 1.1f, Interpolation.exp5Out),
                Actions.rotateTo(8.0f, 1.1f, Interpolation.exp5Out),
                Actions.rotateTo(-8.0f, 1.1f, Interpolation.exp5Out),
                Actions.rotateTo(8.0f, 1.1f, Interpolation.exp5Out),
                Actions.rotateTo(0.0f, 1.1f, Interpolation.exp5Out)                            
            ));
        } 
        
        // Song 2: swings of 5 degrees at 0.62 s each, lasting 0.1 + 0.62 + 5 × 1.24 = 6.92 s.
        if (sound.isStatusOn(31) && settings.song == 2) {
            
            root.setOrigin(400, 200);
            root.addAction(Actions.sequence(
                Actions.delay(0.1f),
                Actions.rotateTo(-5.0f, 0.62f, Interpolation.exp5Out),
                Actions.repeat(5, Actions.sequence(
                    Actions.rotateTo(5.0f, 0.62f, Interpolation.exp5Out),
                    Actions.rotateTo(-5.0f, 0.62f, Interpolation.exp5Out)
                ))
            ));
        }
        
        // Song 3: an endless 5 degree sway plus two separate stretch pulses running in parallel.
        // The first pulse ends at 2.3 s, before the second begins at 4.2 s, so their scale actions
        // never overlap.
        if (sound.isStatusOn(31) && settings.song == 3) {
            root.setOrigin(400, 200);
            root.addAction(Actions.sequence(

                Actions.delay(0.2f),
                Actions.rotateTo(-3.0f, 0.7f, Interpolation.exp5Out),
                Actions.repeat(-1, Actions.sequence(
                    Actions.rotateTo(5.0f, 1.5f, Interpolation.exp5Out),
                    Actions.rotateTo(-5.0f, 1.5f, Interpolation.exp5Out)
                ))
            ));
            
            root.addAction(Actions.sequence(
                Actions.delay(1.0f),
                Actions.scaleTo(1.0f, 1.1f, 0.5f),
                Actions.delay(0.6f),
                Actions.scaleTo(1.0f, 1.0f, 0.2f)
            ));
            
            root.addAction(Actions.sequence(
                Actions.delay(4.2f),
                Actions.scaleTo(1.0f, 1.1f, 0.3f),
                Actions.delay(0.5f),
                Actions.scaleTo(1.0f, 1.0f, 0.25f)
            ));
        }
        
        // Song 4: hops and squashes. Counting 0.1 + 0.1 + 0.3 + 2.25 + 0.15 + 0.3 + 0.05 + 0.4 +
        // 0.2, it ends status 31 by itself at 3.85 s.
        if (sound.isStatusOn(31) && settings.song == 4) {
            root.setOrigin(400, 200);
            root.addAction(Actions.sequence(
                
                Actions.delay(0.1f),
                Actions.scaleTo(1.0f, 0.95f, 0.05f),
                Actions.scaleTo(1.0f, 1.0f, 0.05f),
                Actions.moveTo(0, 30, 0.15f),
                Actions.moveTo(0, 0, 0.15f),
                Actions.repeat(5, Actions.sequence(
                    Actions.scaleTo(1.0f, 0.9f, 0.1f),
                    Actions.scaleTo(1.0f, 1.0f, 0.35f, Interpolation.exp5Out)
                )),
                Actions.scaleTo(1.0f, 0.9f, 0.15f),
                Actions.delay(0.3f),
                Actions.scaleTo(1.0f, 1.0f, 0.05f),
                Actions.moveTo(0, 80, 0.2f),
                Actions.moveTo(0, 0, 0.2f),
                Actions.scaleTo(1.0f, 0.9f, 0.1f),
                Actions.scaleTo(1.0f, 1.0f, 0.1f),
                
                
                Actions.run(new Runnable() {
                    public void run() {
                        sound.endStatus();
                    }
                })
            ));
        }

        // Song 5: the first sequence owns scale from 0.1 s to 0.5 s. The second only rotates until
        // 1.58 s and waits 0.3 s more, so its stretch passage starts at 1.88 s without a clash.
        // That passage ends the status at 5.68 s.
        if (sound.isStatusOn(31) && settings.song == 5) {
            
            root.setOrigin(400, 200);
            
            // Reset for the same reason as in song 1: the targets below otherwise continue from
            // the value left by an earlier run.
            stretch = 1.0f;
            stretchStep = 0.015f;
            root.setOrigin(400, 200);
            root.addAction(Actions.sequence(
                
                Actions.delay(0.1f),
                Actions.scaleTo(1.0f, 1.1f, 0.2f, Interpolation.exp5Out),
                Actions.scaleTo(1.0f, 1.0f, 0.2f)
            ));
            
            
            root.addAction(Actions.sequence(
                
                Actions.rotateTo(-5.0f, 0.34f, Interpolation.exp5Out),
                Actions.rotateTo(5.0f, 0.62f, Interpolation.exp5Out),
                Actions.rotateTo(0.0f, 0.62f, Interpolation.exp5Out),
                Actions.delay(0.3f),
                Actions.scaleTo(1.0f, stretch += stretchStep * 2, stretchDuration),
                Actions.scaleTo(1.0f, stretch -= stretchStep, stretchDuration),
                Actions.scaleTo(1.0f, stretch += stretchStep * 2, stretchDuration),
                Actions.scaleTo(1.0f, stretch -= stretchStep, stretchDuration),
                Actions.scaleTo(1.0f, stretch += stretchStep * 2, stretchDuration),
                Actions.scaleTo(1.0f, stretch -= stretchStep, stretchDuration),
                Actions.scaleTo(1.0f, stretch += stretchStep * 2, stretchDuration),
                Actions.scaleTo(1.0f, stretch -= stretchStep, stretchDuration),
                Actions.scaleTo(1.0f, stretch += stretchStep * 2, stretchDuration),
                Actions.scaleTo(1.0f, stretch -= stretchStep, stretchDuration),
                Actions.scaleTo(1.0f, stretch += stretchStep * 2, stretchDuration),
                Actions.scaleTo(1.0f, stretch -= stretchStep, stretchDuration),
                Actions.scaleTo(1.0f, 1.0f, 0.4f, Interpolation.exp5Out),
                Actions.delay(1.0f),
                Actions.scaleTo(1.0f, 0.9f, 0.15f),
                Actions.scaleTo(1.0f, 1.0f, 0.05f),
                Actions.moveTo(0, 80, 0.2f),
                Actions.moveTo(0, 0, 0.2f),
                Actions.scaleTo(1.0f, 0.9f, 0.1f),
                Actions.scaleTo(1.0f, 1.0f, 0.1f),
                Actions.delay(1.0f),
                Actions.run(new Runnable() {
                    public void run() {
                        sound.endStatus();
                    }
                })
                
            ));
        }
        
        // Song 6: two scale sequences in parallel. The first finishes at 1.68 s and the second
        // waits until 1.9 s, so they play one after the other.
        if (sound.isStatusOn(31) && settings.song == 6) {
            root.setOrigin(400, 200);
            root.addAction(Actions.sequence(
                Actions.delay(0.6f),
                Actions.scaleTo(1.0f, 1.1f, 0.7f, Interpolation.exp5Out),
                Actions.scaleTo(1.0f, 1.0f, 0.38f)
            ));
            
            root.addAction(Actions.sequence(
                Actions.delay(1.9f),
                Actions.scaleTo(1.0f, 1.08f, 0.3f, Interpolation.exp5Out),
                Actions.scaleTo(1.0f, 1.0f, 0.2f),
                Actions.delay(0.3f),
                Actions.scaleTo(1.0f, 0.95f, 0.15f),
                Actions.scaleTo(1.0f, 1.0f, 0.05f),
                Actions.moveTo(0, 50, 0.2f),
                Actions.moveTo(0, 0, 0.2f),
                Actions.scaleTo(1.0f, 0.9f, 0.1f),
                Actions.scaleTo(1.0f, 1.0f, 0.1f)
            ));
        }
        
        // Clearing stops any endless song loop. The separate rotate and scale actions then run
        // together, both finishing in 0.5 s.
        if (sound.isStatusEndedAt(31)) {
            root.clearActions();
            root.addAction(Actions.rotateTo(0.0f, 0.5f, Interpolation.exp5Out));
            root.addAction(Actions.scaleTo(1.0f, 1.0f, 0.5f, Interpolation.exp5Out));
        }
        
    }
    
    
    /**
     * Status 3: a slow breathing loop to 1.03 high that repeats forever after a 1 s delay.
     */
    private void animateIdle() {
        
        if (sound.isStatusOn(3)) {
            root.setOrigin(400, 200);
            root.addAction(Actions.sequence(
                
                Actions.delay(1.0f),
                Actions.repeat(-1, Actions.sequence(
                    Actions.scaleTo(1.0f, 1.03f, 0.8f),
                    Actions.scaleTo(1.0f, 1.0f, 0.8f)
                ))
            ));
        }
            
        if (sound.isStatusEndedAt(3)) {
            // The clear is queued as an action, so it runs on root's next act pass. It then
            // removes the breathing loop together with all other root actions.
            root.addAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    root.clearActions();
                }
            }));
        }
    }

    
    /**
     * Status 4: clears root's actions first, which stops any endless loop in progress, then plays
     * one short 1.05 bounce.
     */
    private void animateNudge() {
        
        if (sound.isStatusOn(4)) {
            root.clearActions();
            root.setOrigin(400, 200);
            
            root.addAction(Actions.sequence(
                    
                Actions.scaleTo(1.0f, 1.05f, 0.15f),
                Actions.scaleTo(1.0f, 1.0f, 0.2f)
                
            ));
        }
    }
    
    
    /**
     * Status 11: a slower 0.4 s rise to 1.1 after 0.18 s, with a 0.2 s return.
     */
    private void animateThump() {
        if (sound.isStatusOn(11)) {
            root.setOrigin(400, 200);
            
            root.addAction(Actions.sequence(
                Actions.delay(0.18f),
                Actions.scaleTo(1.0f, 1.1f, 0.4f, Interpolation.exp5Out),
                Actions.scaleTo(1.0f, 1.0f, 0.2f)
            ));
        }
    }

    
    /**
     * Status 7: a long 0.9 s rise to 1.1 after 0.1 s, then a quick 0.1 s drop back.
     */
    private void animateFlutter() {

        if (sound.isStatusOn(7)) {
            root.setOrigin(400, 200);
            
            root.addAction(Actions.sequence(
                Actions.delay(0.1f),
                Actions.scaleTo(1.0f, 1.1f, 0.9f, Interpolation.exp5Out),
                Actions.scaleTo(1.0f, 1.0f, 0.1f)
            ));
        }
    }
    
    
    /**
     * Returns true only when the current touch is strictly inside the banner's rectangle with 50
     * cut from its right side and 80 from its top. Edges do not count, and null gives false. For a
     * banner at x 100 with width 200, touchX must lie between 100 and 250.
     */
    public boolean isTouching(BannerButton banner) {
        
        boolean result = false;
        
        if (banner == null) {
            return false;
        }
        
        float touchX = MainActivity.touchX;
        float touchY = MainActivity.touchY;
        float bannerX = banner.getX();
        // The y offset is added to the banner here, while tick() subtracts offsets from the touch
        // for the controller instead. Both put touch and content in the same frame.
        float bannerY = banner.getY() + MainActivity.offsetY;
        float m = 50;
        float n = 80;
        
        if (touchX > bannerX 
        && touchX < bannerX + banner.getWidth() - m
        && touchY > bannerY 
        && touchY < bannerY + banner.getHeight() - n) { 
            result = true;
        } 
        
        return result;
    }
    
    
    /**
     * Refreshes items, controller and face, then returns root to scale 1, rotation 0 and position
     * (0, 0). Bubble and halo are left as they are.
     */
    public void reset() {
        extras.refresh();
        hud.resetBubbles();
        effects.showIdleFace();
        // Any exception from clearing actions is ignored, so the transform reset below still runs.
        try {
            root.clearActions();
        } catch (Exception e) {}
        root.setScale(1.0f);
        root.setRotation(0.0f);
        root.setPosition(0, 0);
    }
    
    
    public void refresh() {
        // The null guard lets refresh() be called even if hud was never assigned.
        if (hud != null) {
            hud.updateOffsets();
        }
    }
    
    
    /**
     * The call order matters. Nudge, sway and the end of a stage routine clear root's actions, and
     * they run late in this list. A status handled earlier in the same tick could therefore have
     * its new actions dropped before they play.
     */
    public void tick() {
        
        // check menu button
        assets.petTouched = isTouching(button);

        // update the effects
        effects.update();
        
        // update the hud
        hud.update(MainActivity.touchX - MainActivity.offsetX, 
            MainActivity.touchY - MainActivity.offsetY);
        
        // animations
        animateBounce();
        animateThump();
        animateSlideOut();
        animateEntrance();
        animatePopOut();
        animateBurst();
        animateSquash();
        animateHop();
        animateWiggle();
        animateTap();
        animateFlutter();
        animatePulse();
        animateIdle();
        animateNudge();
        animateSway();
        animateStage();
        
        // Called last, after every animation for this tick has been queued.
        extras.release();
        
    }
    
}
