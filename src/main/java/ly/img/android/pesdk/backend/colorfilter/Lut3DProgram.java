package ly.img.android.pesdk.backend.colorfilter;

/**
 * Draw OpenGL textures with a 3d lut filter
 *
 * @see Lut3DBaseProgram
 */
public class Lut3DProgram extends Lut3DBaseProgram
{
}
