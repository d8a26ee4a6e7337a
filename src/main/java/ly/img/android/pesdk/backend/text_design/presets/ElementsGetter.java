/*
 * A zero-argument function object that gives the element picker its owner's decoration list.
 * invoke calls getElements, which reads the list through ParticleTextDesign's static accessor each
 * time it is called.
 */
package ly.img.android.pesdk.backend.text_design.presets;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import ly.img.android.pesdk.backend.text_design.decoration.ParticleDecoration;

final class ElementsGetter
    extends Lambda
    implements Function0 {

  final ParticleTextDesign owner;

  public final List<ParticleDecoration> getElements() {
    return ParticleTextDesign.getElements(owner);
  }

  ElementsGetter(ParticleTextDesign owner) {
    super(0);
    this.owner = owner;
  }

  @Override
  public Object invoke() {
    return this.getElements();
  }
}
