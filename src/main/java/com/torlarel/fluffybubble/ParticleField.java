package com.torlarel.fluffybubble;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.Random;

/**
 * Class for drifting, spinning particles shown for some particle modes.
 */
public class ParticleField {
    /**
     * All 15 entries are filled in the constructor and never cleared, so updateParticles indexes
     * them without null checks.
     */
    public Particle[] particles = new Particle[15];
    private WallpaperSettings settings = WallpaperSettings.getInstance();
    private GameResources resources = GameResources.getInstance();
    private AppUtils animator = AppUtils.getInstance();
    private Random random = new Random();

    public ParticleField(Group parent) {
        for (int i = 0; i < 15; i++) {
            // Initialize each particle with random properties
            particles[i] = new Particle();
            particles[i].x = random.nextInt(MainActivity.screenWidth);
            particles[i].y = random.nextInt(MainActivity.screenHeight);
            particles[i].scale = 0.7f;
            particles[i].lifeFrames = random.nextInt(5) + 2;
            // Drift factor from 0.2 to 1.1 in steps of 0.1.
            particles[i].speed = random.nextInt(10) * 0.1f + 0.2f;
            // Spin speed from 40 to 80 degrees per second.
            particles[i].spinSpeed = 40 * (random.nextFloat() + 1f);
            particles[i].rotation = random.nextInt(360);
            // Gives 1 or 2. The 2 is mapped to -1 below, so each direction has even odds.
            particles[i].spinDirection = random.nextInt(2) + 1;

            // Flip the spin direction for half the particles (for variation)
            if (particles[i].spinDirection == 2) {
                particles[i].spinDirection = -1;
            }

            // Create sprite for particle texture
            particles[i].actor = new Sprite(17, 20, resources.atlasMain.get(36));
            parent.addActor(particles[i].actor);
            particles[i].actor.setScale(particles[i].scale);
            animator.scaleActor(particles[i].actor, 1.2f);

            // Cache particle dimensions
            particles[i].width = particles[i].actor.getWidth();
            particles[i].height = particles[i].actor.getHeight();

        }
    }

    // Recycle a particle's position when it goes off screen or reaches the bottom
// Randomizes X and Y coordinates depending on the position
    private Particle recycleParticle(Particle p) {
        // A particle is recycled once its right edge passes the left edge of the view or it drops
        // below the bottom. The new x runs from 300 px right of the left edge to 300 px past the
        // right edge. Particles placed past the right edge get a height from 60% of the screen
        // height up to the top; the rest start at the top.
        if (p.x + p.width < MainActivity.originX || p.y < MainActivity.originY) {
            float xR = animator.randomInt(MainActivity.originX + 300, MainActivity.screenWidth + 300 + MainActivity.originX);
            p.x = xR;
            p.y = MainActivity.screenHeight + MainActivity.originY;
            if (xR > MainActivity.screenWidth + MainActivity.originX) {
                p.y = animator.randomFloat(MainActivity.screenHeight * 0.6f, MainActivity.screenHeight + MainActivity.originY);
            } else {
                p.y = MainActivity.screenHeight + MainActivity.originY;
            }
            p.speed = random.nextInt(10) * 0.1f + 0.2f;
            p.lifeFrames = random.nextInt(5) + 2;
            p.age = 0;
        }
        return p;
    }

    // Show particles based on the game mode (adjusts the sprite accordingly)
// Hides or shows the particle actors based on the current game settings
    public void showParticlesForMode() {
        // Everything is hidden first, so a mode outside the four below leaves all particles
        // hidden.
        for (int i = 0; i < 15; i++) {
            if (particles[i] != null) {
                particles[i].actor.setVisible(false);  // Hide all particles initially
            }
        }

        // Show particles based on the current game mode
        if (settings.floatingParticles == resources.autumnLeafParticles) {
            for (int i = 0; i < 15; i++) {
                if (particles[i] != null) {
                    particles[i].actor.setVisible(true);
                    particles[i].actor.setRegion(resources.atlasMain.get(32));
                }
            }
        } else if (settings.floatingParticles == resources.petalParticles) {
            for (int i = 0; i < 15; i++) {
                if (particles[i] != null) {
                    particles[i].actor.setVisible(true);
                    particles[i].actor.setRegion(resources.atlasMain.get(36));
                }
            }

        } else if (settings.floatingParticles == resources.goldenLeafParticles) {
            for (int i = 0; i < 15; i++) {
                if (particles[i] != null) {
                    particles[i].actor.setVisible(true);
                    particles[i].actor.setRegion(resources.atlasMain.get(37));
                }
            }

        } else if (settings.floatingParticles == resources.greenLeafParticles) {
            for (int i = 0; i < 15; i++) {
                if (particles[i] != null) {
                    particles[i].actor.setVisible(true);
                    particles[i].actor.setRegion(resources.atlasMain.get(35));
                }
            }
        }
    }

    // Update the position and rotation of each particle
    public void updateParticles() {
        // Move and rotate particles only for the selected modes
        if (settings.floatingParticles == resources.autumnLeafParticles ||
                settings.floatingParticles == resources.petalParticles ||
                settings.floatingParticles == resources.goldenLeafParticles ||
                settings.floatingParticles == resources.greenLeafParticles) {

            // Only the four modes that show particles move them. In other modes the particles stay
            // where they were.
            for (int i = 0; i < 15; i++) {
                // Update position
                particles[i].x -= Gdx.graphics.getDeltaTime() * particles[i].scale * particles[i].speed * 100;
                particles[i].y -= Gdx.graphics.getDeltaTime() * particles[i].scale * 100;
                particles[i].rotation += Gdx.graphics.getDeltaTime() * particles[i].spinDirection * particles[i].spinSpeed;

                // Apply updated position to the actor
                particles[i].actor.setPosition(particles[i].x, particles[i].y);
                particles[i].actor.setRotation(particles[i].rotation);

                // Recycle particle if it's off-screen or has reached bottom
                particles[i] = recycleParticle(particles[i]);
            }
        }
    }

    // Particle class to store properties of individual particles
    public class Particle {
        float x;         // X-position of the particle
        float y;         // Y-position of the particle
        float scale;     // Particle scale (size)
        float rotation;  // Current rotation angle
        float speed;     // Speed of particle movement
        int lifeFrames;
        float age;
        float width;     // Particle width
        float height;    // Particle height
        int spinDirection; // Direction of particle spinning

        Sprite actor;    // Sprite actor used to render the particle

        float spinSpeed; // Speed of particle spinning
    }
}
