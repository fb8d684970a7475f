// Stand-in for FML's mod entry-point annotation (net.neoforged.fml.common.Mod): only what the mod calls.
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a mod's entry class; the value is the mod id. Kept at run time so a host can find it. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mod {
    String value();
}
