/*
 * Particle decoration whose particles are drawn from ten triangle images, with one image picked at
 * random for each particle kept.
 */
package ly.img.android.pesdk.backend.text_design.decoration;

import kotlin.collections.CollectionsKt;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.text_design.TextDesignIds.DrawableIds;

/**
 * A particle decoration which renders triangle particles.
 */
public final class TriangleParticleDecoration extends ParticleDecoration {
  public TriangleParticleDecoration() {
    // Mask 6 sets bits 2 and 4, so both the 0.0 spacing and the 0 count are replaced by the
    // defaults 0.04 and 50. Frames are then 80 grid units wide, smaller than the 120 of the brush
    // and circle decorations.
    super(CollectionsKt.listOf(new ImageSource[]{ImageSource.create(DrawableIds.imgly_text_design_particle_triangle_01), ImageSource.create(DrawableIds.imgly_text_design_particle_triangle_02), ImageSource.create(DrawableIds.imgly_text_design_particle_triangle_03), ImageSource.create(DrawableIds.imgly_text_design_particle_triangle_04), ImageSource.create(DrawableIds.imgly_text_design_particle_triangle_05), ImageSource.create(DrawableIds.imgly_text_design_particle_triangle_06), ImageSource.create(DrawableIds.imgly_text_design_particle_triangle_07), ImageSource.create(DrawableIds.imgly_text_design_particle_triangle_08), ImageSource.create(DrawableIds.imgly_text_design_particle_triangle_09), ImageSource.create(DrawableIds.imgly_text_design_particle_triangle_10)}), 0.0F, 0, 6, null);
  }
}
