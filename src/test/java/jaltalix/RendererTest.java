/*
 * Gives an actor one part with one white material of alpha 1, runs JaltaLixRenderer.applyMorphs at
 * a chosen frame and reads back the resulting alpha. Active morphs add or multiply by their
 * weight. Inactive ones take their weight from a per-frame track and reset their materials once
 * past it. A group morph passes its sub-weights to its targets.
 */
package jaltalix;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** The alpha-morph rules of JaltaLixRenderer.applyMorphs (no GL involved). */
public class RendererTest {
	private static ModelInstance actor(Morph... morphs) {
		ModelInstance actor = new ModelInstance("Steve");
		actor.model = new ModelData();
		ArrayList<Material> materials = new ArrayList<Material>();
		materials.add(new Material(1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, false, -1, false, 0, null));
		actor.model.parts.add(new MeshData("0", new PmxVertex[0], new PmxVertex[0], new ArrayList<PmxFace>(), materials));
		actor.model.morphs.addAll(Arrays.asList(morphs));
		return actor;
	}

	/**
	 * Morph type 8 affects materials listed by index; the value's fourth slot is the alpha, and
	 * operation 0 multiplies while 1 adds.
	 */
	private static Morph alpha(int operation, float value) {
		Morph m = new Morph("alpha", 8);
		m.materialIndices.add(0);
		m.operations.add((byte) operation);
		m.values.add(new float[] { 1, 1, 1, value });
		return m;
	}

	private static float alphaOf(ModelInstance actor) {
		return actor.model.parts.get(0).materials.get(0).alpha;
	}

	@Test
	public void activeMorphsAddOrMultiplyAndNeverGoBelowZero() {
		Morph add = alpha(1, -1);
		add.active = true;
		add.weight = 0.5F;
		ModelInstance actor = actor(add);
		// Adding -1 at weight 0.5 gives 1 + (-1 * 0.5) = 0.5.
		JaltaLixRenderer.applyMorphs(actor, 0);
		assertEquals(0.5F, alphaOf(actor), 1e-6);

		Morph a = alpha(0, 0.5F), b = alpha(0, 0.5F);
		a.active = b.active = true;
		a.weight = b.weight = 1;
		actor = actor(a, b);
		// Two multiplies of 0.5 at full weight give 1 * 0.5 * 0.5.
		JaltaLixRenderer.applyMorphs(actor, 0);
		assertEquals(0.25F, alphaOf(actor), 1e-6); // multiplied ones compound

		add.weight = 2;
		actor = actor(add);
		JaltaLixRenderer.applyMorphs(actor, 0);
		// Weight 2 gives 1 + (-1 * 2) = -1, which is clamped to 0.
		assertEquals(0, alphaOf(actor), 0);
	}

	@Test
	public void inactiveMorphsFollowTheirFrameTrackAndResetPastIt() {
		Morph blend = alpha(0, 0);
		blend.faceWeights = new ArrayList<Float>(Arrays.asList(0F, 0.25F));
		ModelInstance actor = actor(blend);
		// At frame 1 the track gives weight 0.25, and multiplying toward 0 gives 1 - 0.25 = 0.75.
		JaltaLixRenderer.applyMorphs(actor, 1);
		assertEquals(0.75F, alphaOf(actor), 1e-6);

		// past the track's end a weighted morph gives the material its own alpha back
		blend.weight = 0.3F;
		// Frame 5 is past the two-entry track.
		JaltaLixRenderer.applyMorphs(actor, 5);
		assertEquals(1, alphaOf(actor), 0);
		assertEquals(0, blend.weight, 0);
	}

	@Test
	public void inactiveMorphPastItsTrackResetsEveryMaterialItNames() {
		Morph second = alpha(0, 0);
		// Points the morph at material index 1, which is added below, not at the default material.
		second.materialIndices.set(0, 1);
		second.weight = 0.3F;
		ModelInstance actor = actor(second);
		Material m = new Material(1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, false, -1, false, 0, null);
		m.alpha = 0.2F;
		actor.model.parts.get(0).materials.add(m);
		JaltaLixRenderer.applyMorphs(actor, 0);
		assertEquals(1, m.alpha, 0);
		assertEquals(0, second.weight, 0);
	}

	@Test
	public void groupMorphSwitchesItsTargetsOnlyAtFullWeight() {
		Morph target = alpha(1, -1);
		Morph group = new Morph("group", 0);
		group.subMorphIndices.add(0);
		group.subWeights.add(0.4F);
		group.active = true;
		group.weight = 1;
		ModelInstance actor = actor(target, group);
		// At full weight the group makes its target active with the sub-weight 0.4; at 0.5 the
		// target goes back to inactive.
		JaltaLixRenderer.applyMorphs(actor, 0);
		assertTrue(target.active);
		assertEquals(0.4F, target.weight, 0);
		group.weight = 0.5F;
		JaltaLixRenderer.applyMorphs(actor, 0);
		assertFalse(target.active);
	}
}
