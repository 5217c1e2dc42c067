/*
 * Declares a runtime-retained method annotation that may appear several times on one method; the
 * compiler then wraps the repeats in the nested RepeatableTags.
 */
package qual;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import meta.MethodMarker;
import meta.TouchEvent;

@Retention(RetentionPolicy.RUNTIME)
@Repeatable(RepeatableTag.RepeatableTags.class)
@Target({ElementType.METHOD})
@MethodMarker
public @interface RepeatableTag {
    @TouchEvent
    String value() default "this";

    // The container's retention and target match RepeatableTag's, as Java requires for repeatable
    // annotations; its value array holds the repeats.
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.METHOD})
    @MethodMarker
    @Documented
    @interface RepeatableTags {
        RepeatableTag[] value();
    }
}
