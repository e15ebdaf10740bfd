/*
 * Checks rules of Sprite on its own, without a running game: collision by
 * PhysicManager.TestColision, the order of colour channels, rendering without a texture, and the
 * texture list of an animation. Sprites are built at a position and handed to PhysicManager or
 * rendered directly.
 */
package com.altavel.planecrash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of Sprite that the planes, boxes and clouds of a game rest on. */
@RunWith(RobolectricTestRunner.class)
public class SpriteTest {
	@Test
	public void collisionsUseEachSpritesOwnCorners() {
		Sprite plane = new Sprite(0, 0);
		// A sprite at (1000, 500) is out of reach, so no collision is found.
		Sprite far = new Sprite(1000, 500);
		PhysicManager manager = new PhysicManager();
		manager.AddWorldItem(far);
		assertNull(manager.TestColision(plane));

		Sprite crossing = new Sprite(0, 0);
		// The same place alone would overlap too; the rotation makes the check use the turned
		// sprite's own corners.
		crossing.rotate(0.5f);
		manager.AddWorldItem(crossing);
		assertSame(crossing, manager.TestColision(plane));
	}

	@Test
	public void colourChannelsKeepTheirOrder() {
		Sprite sprite = new Sprite(0, 0);
		sprite.setColor(0, 64, 128, 192);
		// Each value is divided by 256 (64 gives 0.25) and the first argument ends up in the last
		// slot.
		assertArrayEquals(new float[] { 0.25f, 0.5f, 0.75f, 0 }, sprite.color, 0);
	}

	@Test
	public void aSpriteWithoutTextureStillRenders() {
		Sprite sprite = new Sprite(0, 0);
		sprite.InitRender();
		sprite.Render();
		assertNotNull(sprite.vertexBuffer);
	}

	@Test
	public void aFourthFrameReplacesTheThirdAndTheAnimationStaysInIt() {
		// GLHelper needs a context to load the drawables.
		GLHelper.getInstance().setContext(RuntimeEnvironment.getApplication());
		Sprite sprite = new Sprite(0, 0);
		sprite.SetTexture(R.drawable.hero1);
		sprite.SetTexture(R.drawable.hero2);
		sprite.SetTexture(R.drawable.hero3);
		sprite.SetTexture(R.drawable.explosion1);
		sprite.InitRender();
		// Fifty frames run the animation; the texture list must still hold three entries, with the
		// fourth texture in the third place.
		for (int i = 0; i < 50; i++) {
			sprite.Render();
		}
		assertArrayEquals(new int[] { R.drawable.hero1, R.drawable.hero2, R.drawable.explosion1 }, sprite.TextureRes);
	}
}
