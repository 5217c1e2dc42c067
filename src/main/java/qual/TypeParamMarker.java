/*
 * Declares a runtime-retained annotation with no members for type uses and type parameters, with
 * an empty list in its Qualifier meta-annotation.
 */
package qual;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import meta.Qualifier;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Qualifier({})
public @interface TypeParamMarker {

}
