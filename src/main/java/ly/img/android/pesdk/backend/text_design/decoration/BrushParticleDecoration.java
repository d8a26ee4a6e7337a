/*
 * Particle decoration whose particles are drawn from ten brush images, with one image picked at
 * random for each placed particle.
 */
package ly.img.android.pesdk.backend.text_design.decoration;

import kotlin.collections.CollectionsKt;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.text_design.TextDesignIds.DrawableIds;

/**
 * A particle decoration which renders brush particles.
 */
public final class BrushParticleDecoration extends ParticleDecoration {
  public BrushParticleDecoration() {
    // Defaults mask 4 sets only the particle count bit, so the 0 passed as count is replaced by
    // 50. The spacing fraction of 0.06 is kept, which gives particle frames 120 grid units wide.
    super(CollectionsKt.listOf(new ImageSource[]{ImageSource.create(DrawableIds.imgly_text_design_particle_brush_01), ImageSource.create(DrawableIds.imgly_text_design_particle_brush_02), ImageSource.create(DrawableIds.imgly_text_design_particle_brush_03), ImageSource.create(DrawableIds.imgly_text_design_particle_brush_04), ImageSource.create(DrawableIds.imgly_text_design_particle_brush_05), ImageSource.create(DrawableIds.imgly_text_design_particle_brush_06), ImageSource.create(DrawableIds.imgly_text_design_particle_brush_07), ImageSource.create(DrawableIds.imgly_text_design_particle_brush_08), ImageSource.create(DrawableIds.imgly_text_design_particle_brush_09), ImageSource.create(DrawableIds.imgly_text_design_particle_brush_10)}), 0.06F, 0, 4, null);
  }
}
