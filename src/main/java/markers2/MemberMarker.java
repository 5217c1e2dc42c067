/*
 * Documented marker annotation with no elements, kept at runtime so reflection can see it, and
 * allowed on constructors, methods and fields.
 */
package markers2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.CONSTRUCTOR, ElementType.METHOD, ElementType.FIELD})
public @interface MemberMarker {
}
