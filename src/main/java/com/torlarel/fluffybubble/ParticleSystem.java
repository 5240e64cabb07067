/*
 * Animates a fixed pool of falling particles in a scene2d group. The constructor scatters them
 * over the screen, update moves each one down and sideways and respawns any that drop below the
 * bottom, and refresh shows or hides the whole pool. All sprites and per-particle state live in
 * the particles array, which is built once and reused. Motion follows the particle mode on every
 * update, while visibility changes only when refresh runs.
 */
package com.torlarel.fluffybubble;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.Random;

/**
 * Fixed pool of particleCount sprites that all use region 43. They move and show only while
 * settings.floatingParticles equals assets.snowParticles, the snow mode.
 */
public class ParticleSystem {
    private WallpaperSettings settings;
    private GameResources assets;

    public class Particle {
        public float posX, posY;
        private float speed;
        float scale;
        private int direction;
        private int state;
        public Sprite actor;
        private TextureRegion region;
    }
    public Particle[] particles;

    /**
     * Static and package-visible, so it sets the pool size for every instance built after a
     * change.
     */
    static int particleCount = 35;
    private float particleWidth;
    private float particleHeight;
    private Random random;

    public ParticleSystem(Group group) {
        settings = WallpaperSettings.getInstance();
        assets = GameResources.getInstance();

        random = new Random();

        particles = new Particle[particleCount];

        particleWidth = assets.atlasMain.get(43).getRegionWidth();
        particleHeight = assets.atlasMain.get(43).getRegionHeight();

        for (int i = 0;i < particleCount;i++) {
            particles[i] = new Particle();

            // Random x across the visible width shifted by screenOffsetX, while y is not shifted;
            // nextInt needs screenWidth and screenHeight above zero.
            particles[i].posX = random.nextInt(MainActivity.screenWidth) + MainActivity.screenOffsetX;
            particles[i].posY = random.nextInt(MainActivity.screenHeight);
            // Scale falls in [0.3, 1.3) and also scales the fall speed in moveParticle, so bigger
            // particles fall faster.
            particles[i].scale = random.nextFloat() + 0.3f;
            // nextInt(2) gives 0 or 1, and 0 is turned into -1, so drift is left or right with
            // equal odds.
            particles[i].direction = random.nextInt(2);

            if (particles[i].direction == 0) {
                particles[i].direction = -1;
            }

            particles[i].speed = random.nextFloat();
            particles[i].region = assets.atlasMain.get(43);
            particles[i].actor = new Sprite(0, 0, particles[i].region);
            group.addActor(particles[i].actor);
            particles[i].actor.setScale(particles[i].scale);
        }
    }

    private void respawnParticle(Particle particle, float width, float height) {
        // Respawns only once a particle is below y 0. Each of the four states is equally likely,
        // and states 1 and 2 both drop it in from the top, so half of all respawns come from the
        // top.
        if (particle.posY < 0) {
            particle.state = random.nextInt(4);

            if (particle.state == 0) {
                particle.direction = 1;
                particle.speed = random.nextFloat();
                particle.posX = -particleWidth * particle.scale + MainActivity.screenOffsetX;
                // Side entries (states 0 and 3) start in the lower half, y in [0, screenHeight/2)
                // plus screenOffsetY; the int cast needs screenHeight of at least 2.
                particle.posY = random.nextInt((int)(MainActivity.screenHeight * 0.5)) + MainActivity.screenOffsetY;
            }

            if (particle.state == 1) {
                particle.direction = random.nextInt(2);

                if (particle.direction == 0) {
                    particle.direction = -1;
                }

                // Near-zero drift, so top entries fall almost straight down.
                particle.speed = 0.001f;
                particle.posX = random.nextInt(MainActivity.screenWidth) + MainActivity.screenOffsetX;
                particle.posY = MainActivity.screenHeight + MainActivity.screenOffsetY;
            }

            if (particle.state == 2) {
                particle.direction = random.nextInt(2);

                if (particle.direction == 0) {
                    particle.direction = -1;
                }

                particle.speed = 0.001f;
                particle.posX = random.nextInt(MainActivity.screenWidth) + MainActivity.screenOffsetX;
                particle.posY = MainActivity.screenHeight + MainActivity.screenOffsetY;
            }


            if (particle.state == 3) {
                particle.direction = -1;
                particle.speed = random.nextFloat();
                particle.posX = MainActivity.screenWidth + MainActivity.screenOffsetX;
                particle.posY = random.nextInt((int)(MainActivity.screenHeight * 0.5)) + MainActivity.screenOffsetY;
            }
        }
    }

    private void moveParticle(int i) {
        // Worked step: dt 0.016, scale 1, speed 0.5 and direction -1 move x by -0.56 and y by
        // -1.12 pixels.
        particles[i].posX += Gdx.graphics.getDeltaTime() * particles[i].scale * particles[i].speed * particles[i].direction * 70;
        particles[i].posY -= Gdx.graphics.getDeltaTime() * particles[i].scale * 70;
        particles[i].actor.setPosition(particles[i].posX, particles[i].posY);
    }

    private void applyVisibility() {
        for (int i = 0;i < particleCount;i++) {
            if (particles[i] != null) {
                particles[i].actor.setVisible(false);
            }
        }

        // Every sprite is hidden first, so any mode other than snow leaves the whole pool hidden.
        if (settings.floatingParticles == assets.snowParticles) {
            for (int i = 0;i < particleCount;i++) {
                if (particles[i] != null) {
                    particles[i].actor.setVisible(true);
                }
            }
        }
    }

    public void refresh() {
        applyVisibility();
    }

    public void update() {
        if (settings.floatingParticles == assets.snowParticles) {
            for (int i = 0;i < particleCount;i++) {
                moveParticle(i);
                // Runs after the move, so a respawned particle's sprite stays at its last
                // off-screen spot until the next update applies the new position.
                respawnParticle(particles[i], particleWidth * particles[i].scale, particleHeight * particles[i].scale);
            }
        }
    }
}
