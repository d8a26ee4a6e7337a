/*
 * Registers two camera operation classes against their adapter classes in the shared
 * implementation map, once, when this class is initialized.
 */
package ly.img.android.pesdk.backend.camera.registry;

import java.util.HashMap;

import ly.img.android.pesdk.backend.filter.mapping.FilterClassMap;
import ly.img.android.pesdk.backend.operator.preview.GlCameraDrawOperation;
import ly.img.android.pesdk.backend.operator.preview.GlCameraDrawOperationAdapter;
import ly.img.android.pesdk.backend.operator.preview.GlCameraInputCorrectionOperation;
import ly.img.android.pesdk.backend.operator.preview.GlCameraInputCorrectionOperationAdapter;
import ly.img.android.consumer.ImplementationRegistry;

public final class CameraClassMap
{
	/**
	 * Same HashMap instance as ImplementationRegistry.classMap, so entries put here are seen
	 * through either name.
	 */
	public static final HashMap<Class<?>, Class<?>> CLASS_MAP = ImplementationRegistry.classMap;

	static
	{
		CLASS_MAP.size();

		// Reading a static field forces FilterClassMap's static initialization to run before the
		// camera entries below are added.
		FilterClassMap.operationMap.size();

		CLASS_MAP.put(GlCameraInputCorrectionOperation.class, GlCameraInputCorrectionOperationAdapter.class);
		CLASS_MAP.put(GlCameraDrawOperation.class, GlCameraDrawOperationAdapter.class);
	}
}
