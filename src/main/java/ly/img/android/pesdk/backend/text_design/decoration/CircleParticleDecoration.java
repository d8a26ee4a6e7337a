/*
 * Particle decoration whose particles are drawn from ten circle images, with one image picked at
 * random for each particle kept.
 */
package ly.img.android.pesdk.backend.text_design.decoration;

import kotlin.collections.CollectionsKt;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.text_design.TextDesignIds.DrawableIds;

/**
 * A particle decoration which renders circle particles.
 */
public final class CircleParticleDecoration extends ParticleDecoration {
  public CircleParticleDecoration() {
    // Mask 4 replaces the 0 particle count with the default of 50 and keeps 0.06 as the spacing
    // fraction, so the settings match the brush decoration and only the images differ.
    super(CollectionsKt.listOf(new ImageSource[]{ImageSource.create(DrawableIds.imgly_text_design_particle_circle_01), ImageSource.create(DrawableIds.imgly_text_design_particle_circle_02), ImageSource.create(DrawableIds.imgly_text_design_particle_circle_03), ImageSource.create(DrawableIds.imgly_text_design_particle_circle_04), ImageSource.create(DrawableIds.imgly_text_design_particle_circle_05), ImageSource.create(DrawableIds.imgly_text_design_particle_circle_06), ImageSource.create(DrawableIds.imgly_text_design_particle_circle_07), ImageSource.create(DrawableIds.imgly_text_design_particle_circle_08), ImageSource.create(DrawableIds.imgly_text_design_particle_circle_09), ImageSource.create(DrawableIds.imgly_text_design_particle_circle_10)}), 0.06F, 0, 4, null);
  }
}
