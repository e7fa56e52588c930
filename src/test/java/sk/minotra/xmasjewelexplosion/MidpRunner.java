/*
 * Keeps every setting of the standard Robolectric runner and widens only which classes its sandbox
 * class loader takes on itself.
 */
package sk.minotra.xmasjewelexplosion;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric never loads javax.* classes into its Android sandbox, but the porting layer's
 * javax.microedition classes draw on Android: this runner loads them there too.
 */
public class MidpRunner extends RobolectricTestRunner {
  public MidpRunner(Class<?> testClass) throws InitializationError {
    super(testClass);
  }

  @Override
  protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
    InstrumentationConfiguration.Builder b =
        new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
    // The copy keeps every list the default configuration built; only shouldAcquire is overridden,
    // so any name not matched falls back to Robolectric's own rule.
    return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods,
        b.instrumentedPackages, b.instrumentedClasses, b.classesToNotAcquire, b.packagesToNotAcquire,
        b.classesToNotInstrument, b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {
      @Override
      public boolean shouldAcquire(String name) {
        // Because && binds before ||, khronos classes are not forced in but left to super:
        // javax.microedition.lcdui.Graphics is acquired, javax.microedition.khronos.opengles.GL10
        // is decided by Robolectric.
        return name.startsWith("javax.microedition.") && !name.startsWith("javax.microedition.khronos.")
            || super.shouldAcquire(name);
      }
    };
  }
}
