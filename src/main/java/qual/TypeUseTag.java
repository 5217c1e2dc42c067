package qual;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import meta.Marker;
import meta.Qualifier;
import meta.QualifierFlag;

import org.checkerframework.framework.qual.TypeUseLocation;

/**
 * Declares a runtime-retained annotation for type uses and type parameters that lists
 * TypeParamMarker in Qualifier and names two TypeUseLocation values in Marker.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Qualifier({TypeParamMarker.class})
@Marker({
        TypeUseLocation.EXCEPTION_PARAMETER,
        TypeUseLocation.UPPER_BOUND})
@QualifierFlag
public @interface TypeUseTag {

    // Defaults to an empty array, so the annotation can be written without arguments.
    String[] value() default {};
}
